/*
 * Backend stand-in: app version, search criteria and the uploads that the qiniu stand-in sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

public class CommonRoutes {
    public static void register(Backend b) {
        // the row of the version that asks
        b.on("GET", "/v1/app_versions/android/([^/]+)\\.json", req -> {
            JsonObject row = b.find("app_versions", "version", req.group(1));
            if (row == null) {
                throw new Backend.Refused(404, "no such version: " + req.group(1));
            }
            return Backend.obj("AppVersion", Backend.arr(java.util.List.of(row)));
        });
        b.on("POST", "/v1/base_contents/search_criteria\\.json",
                req -> Backend.obj("SearchCriteria", b.state.get("search_criteria")));
        b.on("POST", "/v1/favorites/add\\.json", req -> favorite(b, req, true));
        b.on("POST", "/v1/favorites/delete\\.json", req -> favorite(b, req, false));
        // qiniu stand-in: keeps the file when the token is the one handed out for its key
        b.on("POST", "/upload", req -> {
            String key = req.query.get("key");
            JsonObject token = b.find("upload_tokens", "token", req.query.get("token"));
            // A token is accepted only if it was stored by uploadTokens for exactly this key;
            // Qiniu instead checks the signature of a token made from the account's keys and its
            // upload policy.
            if (token == null || !key.equals(Backend.s(token, "key"))) {
                throw new Backend.Refused(401, "bad upload token");
            }
            if (req.rawBody.length == 0) {
                throw new Backend.Refused(400, "empty file");
            }
            b.files.put(key, req.rawBody);
            token.addProperty("uploaded", true);
            // The hash returned here is the hex of Arrays.hashCode over the uploaded bytes, unlike
            // Qiniu, whose upload reply gives the file's content etag in "hash", so a client that
            // checks the hash against its own etag of the file will not match here.
            return Backend.obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(req.rawBody)));
        });
    }

    /** Adds or removes the caller's favorite of one item (any category); answers with its new count. */
    private static Object favorite(Backend b, Backend.Req req, boolean add) throws Backend.Refused {
        JsonObject me = req.requireMe();
        String category = req.str("content_category"), id = req.str("content_id");
        if (category == null || id == null) {
            throw new Backend.Refused(400, "content_category and content_id are required");
        }
        JsonArray favorites = b.table("favorites");
        JsonObject mine = null;
        for (JsonObject row : b.rows("favorites")) {
            if (Backend.s(me, "id").equals(Backend.s(row, "user_id")) && category.equals(Backend.s(row, "content_category"))
                    && id.equals(Backend.s(row, "content_id"))) {
                mine = row;
            }
        }
        if (add && mine == null) {
            favorites.add(Backend.obj("id", b.nextId("favorites"), "user_id", Backend.s(me, "id"),
                    "content_category", category, "content_id", id));
        } else if (!add && mine != null) {
            favorites.remove(mine);
        }
        return Backend.obj("Status", "0", "Message", add ? "added" : "deleted", "Count", String.valueOf(favoriteCount(b, category, id)));
    }

    /** How many users hold the item among their favorites. */
    public static int favoriteCount(Backend b, String category, String id) {
        int n = 0;
        for (JsonObject row : b.rows("favorites")) {
            if (category.equals(Backend.s(row, "content_category")) && id.equals(Backend.s(row, "content_id"))) {
                n++;
            }
        }
        return n;
    }

    /** Whether the user (may be null) holds the item among their favorites. */
    public static boolean isFavorite(Backend b, JsonObject user, String category, String id) {
        for (JsonObject row : b.rows("favorites")) {
            if (user != null && Backend.s(user, "id").equals(Backend.s(row, "user_id"))
                    && category.equals(Backend.s(row, "content_category")) && id.equals(Backend.s(row, "content_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Stores a new user (new id and access_token): the given field/value pairs (null: not given) over blank defaults. */
    public static JsonObject newUser(Backend b, String... fields) {
        String now = Backend.now();
        JsonObject user = Backend.obj("id", b.nextId("users"), "name", "", "email", "", "password", "", "phone", "",
                "weixin", "", "qq", "", "gender", "0", "birthday", "", "introduction", "",
                "access_token", UUID.randomUUID().toString(), "device_token", "", "cs_type", "0",
                "last_login", now, "logout", "0", "status", "1", "created", now, "modified", now, "residence", "",
                "follower_count", "0", "following_count", "0", "avatar", "", "background", "", "rank", "1",
                "platform", "", "platform_user_id", "");
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                user.addProperty(fields[i], fields[i + 1]);
            }
        }
        b.table("users").add(user);
        return user;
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
