/*
 * Backend stand-in: sign-in, user profile edits and uploads' preparation.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.UUID;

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
                String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
                String name = req.str("name"), avatar = req.str("avatar");
                user = Backend.obj("id", b.nextId("users"), "name", name == null ? "" : name, "email", "", "password", "",
                        "phone", "", "weixin", "", "qq", "", "gender", "0", "birthday", "", "introduction", "",
                        "access_token", UUID.randomUUID().toString(), "device_token", "", "cs_type", "0",
                        "last_login", now, "logout", "0", "status", "1", "created", now, "modified", now,
                        "residence", "", "follower_count", "0", "following_count", "0",
                        "avatar", avatar == null ? "" : avatar, "background", "", "rank", "1",
                        "platform", platform, "platform_user_id", uid);
                b.table("users").add(user);
            }
            return Backend.obj("User", Backend.arr(java.util.List.of(user)));
        });
    }
}
