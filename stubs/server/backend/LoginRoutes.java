/*
 * Backend stand-in: sign-in, user profile edits and uploads' preparation.
 */
package backend;

import com.google.gson.JsonObject;


public class LoginRoutes {
    public static void register(Backend b) {
        // the platform's user: found by platform + platform_user_id, or made a new user of ours
        b.on("POST", "/v1/users/platform_login\\.json", req -> {
            String platform = req.str("platform"), uid = req.str("platform_user_id");
            if (platform == null || platform.isEmpty() || uid == null || uid.isEmpty()) {
                throw new Backend.Refused(400, "platform and platform_user_id are required");
            }
            JsonObject user = null;
            for (JsonObject row : b.rows("users")) {
                if (platform.equals(Backend.s(row, "platform")) && uid.equals(Backend.s(row, "platform_user_id"))) {
                    user = row;
                }
            }
            if (user == null) {
                String name = req.str("name"), avatar = req.str("avatar");
                user = CommonRoutes.newUser(b, "name", name == null ? "" : name, "avatar", avatar == null ? "" : avatar,
                        "platform", platform, "platform_user_id", uid);
            }
            return Backend.obj("User", Backend.arr(java.util.List.of(user)));
        });
    }
}
