/*
 * Parcelable set of credential data that the provider returns under "response". Fields are written
 * in declaration order, so a reader must read a bundle, a string, an int, three bundles and a
 * string, in that order.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CredentialsResponse implements Parcelable {
    final Bundle vpnParams;
    final String config;
    final int connectionTimeout;
    final Bundle customParams;
    final Bundle trackingData;
    final Bundle domainMap;
    final String pkiCert;

    public CredentialsResponse(Bundle vpnParams, String config, int connectionTimeout, Bundle customParams,
                               Bundle trackingData, Bundle domainMap, String pkiCert) {
        this.vpnParams = vpnParams;
        this.config = config;
        this.connectionTimeout = connectionTimeout;
        this.customParams = customParams;
        this.trackingData = trackingData;
        this.domainMap = domainMap;
        this.pkiCert = pkiCert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeBundle and writeString accept null, so the test's null bundles and
        // certificate still parcel.
        dest.writeBundle(vpnParams);
        dest.writeString(config);
        dest.writeInt(connectionTimeout);
        dest.writeBundle(customParams);
        dest.writeBundle(trackingData);
        dest.writeBundle(domainMap);
        dest.writeString(pkiCert);
    }
}
