/*
 * Empty interface. The test builds ServiceCredentials with an anonymous instance of it.
 */
package unified.vpn.sdk;

public interface VpnRouter {
}
