/*
 * Reports the end of an operation: complete on success, or error with a VpnException.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public interface CompletableCallback {
    void complete();

    void error(@NonNull VpnException e);
}
