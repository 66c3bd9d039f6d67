/*
 * Contract for checking for a captive portal, with the outcome reported through a
 * CompletableCallback.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

public interface CaptivePortalChecker {
    void checkCaptivePortal(Context context, VpnRouter vpnRouter, CompletableCallback callback, Bundle extra);
}
