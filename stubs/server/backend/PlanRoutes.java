/*
 * Backend stand-in: travel plans.
 */
package backend;

public class PlanRoutes {
    public static void register(Backend b) {
    }
}
