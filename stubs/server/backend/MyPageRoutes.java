/*
 * Backend stand-in: my page: follows, my lists, orders, chat.
 */
package backend;

public class MyPageRoutes {
    public static void register(Backend b) {
    }
}
