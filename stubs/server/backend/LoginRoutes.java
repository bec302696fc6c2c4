/*
 * Backend stand-in: sign-in, user profile edits and uploads' preparation.
 */
package backend;

public class LoginRoutes {
    public static void register(Backend b) {
    }
}
