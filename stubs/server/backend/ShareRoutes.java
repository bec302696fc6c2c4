/*
 * Backend stand-in: shares and the friends' feed.
 */
package backend;

public class ShareRoutes {
    public static void register(Backend b) {
    }
}
