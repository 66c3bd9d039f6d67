/*
 * Base SDK exception that carries a Bundle of tracking parameters, which callers can add to after
 * it is created.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class VpnException extends Exception {
    /**
     * Transient, so it is left out when the exception is serialized, as happens when the provider
     * stores a failure in a Bundle.
     */
    public final transient Bundle trackingParams = new Bundle();

    public VpnException(String message) {
        super(message);
    }

    public VpnException(Throwable cause) {
        super(cause);
    }

    public static Exception addTrackingParamsToException(@Nullable Exception e, @Nullable Bundle params) {
        // Merges only into a VpnException and only when params is non-null. Any other exception,
        // or null, is returned unchanged.
        if (e instanceof VpnException && params != null) {
            ((VpnException) e).trackingParams.putAll(params);
        }
        return e;
    }
}
