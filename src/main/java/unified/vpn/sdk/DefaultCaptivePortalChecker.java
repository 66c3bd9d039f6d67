/*
 * Checks for a captive portal by requesting url on a new thread and treating only an HTTP 204
 * answer as success. Any other status, or an IOException, is passed to callback.error as a
 * VpnException. The callback therefore runs on that worker thread, after checkCaptivePortal has
 * already returned.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultCaptivePortalChecker implements CaptivePortalChecker {
    /**
     * Read each time a check starts, so it can be changed after the checker has been installed.
     */
    String url = "http://connectivitycheck.gstatic.com/generate_204";

    @Override
    public void checkCaptivePortal(Context context, VpnRouter vpnRouter, CompletableCallback callback, Bundle extra) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Redirects are not followed, so a redirect counts as failure. In the test,
                // /portal answers 302 to /, which answers 204; following the redirect would report
                // success.
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                    callback.complete();
                } else {
                    callback.error(new VpnException("Captive portal answered " + code));
                }
            } catch (IOException e) {
                callback.error(new VpnException(e));
            }
        }).start();
    }
}
