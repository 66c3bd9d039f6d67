/*
 * VpnException subclass that wraps the cause of a failed credentials load.
 */
package unified.vpn.sdk;

public class CredentialsLoadException extends VpnException {
    public CredentialsLoadException(Throwable cause) {
        super(cause);
    }
}
