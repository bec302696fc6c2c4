/*
 * Backend stand-in: search, hot keywords and the map.
 */
package backend;

public class SearchRoutes {
    public static void register(Backend b) {
    }
}
