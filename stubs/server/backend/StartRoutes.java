/*
 * Backend stand-in: the top screen's guide list call and the travel journals (tab 3).
 */
package backend;

public class StartRoutes {
    public static void register(Backend b) {
    }
}
