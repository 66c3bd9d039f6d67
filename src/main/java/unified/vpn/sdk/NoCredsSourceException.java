/*
 * VpnException for a credentials answer that carries nothing. The private constructor leaves the
 * two factories, which differ only in their message, as the only way to build one.
 */
package unified.vpn.sdk;

public class NoCredsSourceException extends VpnException {
    private NoCredsSourceException(String message) {
        super(message);
    }

    public static NoCredsSourceException returnEmpty() {
        return new NoCredsSourceException("No credentials: empty answer");
    }

    public static NoCredsSourceException returnNull() {
        return new NoCredsSourceException("No credentials: null answer");
    }
}
