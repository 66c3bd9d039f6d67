/*
 * Empty class. The test passes a fresh instance each time it loads credentials.
 */
package unified.vpn.sdk;

public class AppPolicy {
}
