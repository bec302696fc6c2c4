/*
 * Backend stand-in: content details, comments and error reports.
 */
package backend;

public class DetailRoutes {
    public static void register(Backend b) {
    }
}
