/*
 * Backend stand-in: screens from other versions: guides, bookings, inquiries.
 */
package backend;

public class OtherRoutes {
    public static void register(Backend b) {
    }
}
