/*
 * Supplies credentials for a virtual location. Anything it throws is caught by the provider and
 * returned under "exception".
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface CredentialsSource {
    @NonNull
    CredentialsResponse load(@NonNull String virtualLocation, @NonNull Bundle params) throws Exception;
}
