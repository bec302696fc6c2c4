/*
 * Backend stand-in: medical products and inquiries (tab 2).
 */
package backend;

public class MedicalRoutes {
    public static void register(Backend b) {
    }
}
