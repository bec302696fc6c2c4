/*
 * Backend stand-in: app version, search criteria and the uploads that the qiniu stand-in sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

public class CommonRoutes {
    public static void register(Backend b) {
        b.on("GET", "/v1/app_versions/android/versionName\\.json",
                req -> Backend.obj("AppVersion", b.table("app_versions")));
        b.on("POST", "/v1/base_contents/search_criteria\\.json",
                req -> Backend.obj("SearchCriteria", b.state.get("search_criteria")));
        // qiniu stand-in: keeps the file when the token is the one handed out for its key
        b.on("POST", "/upload", req -> {
            String key = req.query.get("key");
            JsonObject token = b.find("upload_tokens", "token", req.query.get("token"));
            if (token == null || !key.equals(Backend.s(token, "key"))) {
                throw new Backend.Refused(401, "bad upload token");
            }
            if (req.rawBody.length == 0) {
                throw new Backend.Refused(400, "empty file");
            }
            b.files.put(key, req.rawBody);
            token.addProperty("uploaded", true);
            return Backend.obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(req.rawBody)));
        });
    }

    /** Hands out one upload token per key for the given prefix; the keys in the order they were made. */
    public static JsonObject uploadTokens(Backend b, String prefix, int count) {
        JsonObject tokens = new JsonObject();
        JsonArray table = b.table("upload_tokens");
        for (int i = 0; i < count; i++) {
            String key = prefix + "/" + UUID.randomUUID().toString().substring(0, 8) + "_" + i + ".jpg";
            String token = UUID.randomUUID().toString();
            table.add(Backend.obj("key", key, "token", token, "uploaded", false));
            tokens.addProperty(key, token);
        }
        return tokens;
    }
}
