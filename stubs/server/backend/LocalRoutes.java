/*
 * Backend stand-in: local tour products (tab 1).
 */
package backend;

public class LocalRoutes {
    public static void register(Backend b) {
    }
}
