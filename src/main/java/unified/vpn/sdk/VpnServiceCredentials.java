/*
 * Holds the credentials for one connection attempt: every field of CredentialsResponse, plus the
 * app policy and the attempt id. The test reads config and trackingData from the instances that
 * loadCredentials returns. The constructor is package-private, so only code in this package builds
 * one.
 */
package unified.vpn.sdk;

import android.os.Bundle;

public class VpnServiceCredentials {
    final AppPolicy appPolicy;
    final Bundle vpnParams;
    final String config;
    final int connectionTimeout;
    final Bundle customParams;
    final ConnectionAttemptId connectionAttemptId;
    final Bundle trackingData;
    final Bundle domainMap;
    final String pkiCert;

    VpnServiceCredentials(AppPolicy appPolicy, Bundle vpnParams, String config, int connectionTimeout,
                          Bundle customParams, ConnectionAttemptId connectionAttemptId,
                          Bundle trackingData, Bundle domainMap, String pkiCert) {
        this.appPolicy = appPolicy;
        this.vpnParams = vpnParams;
        this.config = config;
        this.connectionTimeout = connectionTimeout;
        this.customParams = customParams;
        this.connectionAttemptId = connectionAttemptId;
        this.trackingData = trackingData;
        this.domainMap = domainMap;
        this.pkiCert = pkiCert;
    }
}
