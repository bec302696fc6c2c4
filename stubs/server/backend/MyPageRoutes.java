/*
 * Backend stand-in: my page: profile edits and the avatar's upload tokens, follows, one user's lists
 * (want to go, been to, favorites, comments, history), who marked a content, and the customer
 * service to chat with. The orders page is LocalRoutes'.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MyPageRoutes {
    /** Profile fields the edit form sends, as body key → users column. */
    private static final String[][] EDITABLE = {{"name", "name"}, {"email", "email"}, {"password", "password"},
            {"avatar", "avatar"}, {"background", "background"}, {"weixin", "weixin"}, {"qq", "qq"}, {"gender", "gender"},
            {"age", "birthday"}, {"introduction", "introduction"}, {"phone", "phone"}, {"residence", "residence"}};

    public static void register(Backend b) {
        b.on("POST", "/v1/users/edit/(\\d+)\\.json", req -> {
            JsonObject me = req.requireMe();
            if (!req.group(1).equals(Backend.s(me, "id"))) {
                throw new Backend.Refused(403, "only your own profile");
            }
            for (String[] field : EDITABLE) {
                String v = req.str(field[0]);
                if (v != null) {
                    me.addProperty(field[1], v);
                }
            }
            me.addProperty("modified", Backend.now());
            JsonObject user = me.deepCopy();
            user.addProperty("age", Backend.s(me, "birthday"));
            return Backend.obj("User", List.of(user));
        });
        // a token for each key asked for (under the caller's user/<id>/), kept where the qiniu stand-in checks it
        b.on("POST", "/v1/uploads/qiniu_prepare_upload\\.json", req -> {
            JsonObject me = req.requireMe();
            JsonElement keys = req.body.get("keys");
            if (keys == null || !keys.isJsonArray() || keys.getAsJsonArray().size() == 0) {
                throw new Backend.Refused(400, "keys are required");
            }
            JsonObject tokens = new JsonObject();
            for (JsonElement k : keys.getAsJsonArray()) {
                String key = k.getAsString();
                if (!key.startsWith("user/" + Backend.s(me, "id") + "/")) {
                    throw new Backend.Refused(403, "not your key: " + key);
                }
                String token = UUID.randomUUID().toString();
                b.table("upload_tokens").add(Backend.obj("key", key, "token", token, "uploaded", false));
                tokens.addProperty(key, token);
            }
            return Backend.obj("UploadPrepare", List.of(Backend.obj("tokens", tokens)));
        });
        b.on("GET", "/v1/users/(followers|followings)/(\\d+)/(\\d+)\\.json", req -> {
            checkMe(req);
            boolean followers = req.group(1).equals("followers");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject f : b.rows("follows")) {
                if (req.group(2).equals(Backend.s(f, followers ? "follow_user_id" : "user_id"))) {
                    users.add(b.find("users", "id", Backend.s(f, followers ? "user_id" : "follow_user_id")));
                }
            }
            return Backend.obj("User", page(users, req.group(3), MyPageRoutes::person));
        });
        b.on("GET", "/v2/users/view/(\\d+)\\.json", req -> {
            JsonObject me = checkMe(req), user = b.find("users", "id", req.group(1));
            if (user == null) {
                throw new Backend.Refused(404, "no such user");
            }
            JsonObject out = person(user);
            out.addProperty("followed_by_me", me != null && follow(b, Backend.s(me, "id"), req.group(1)) != null ? "1" : "0");
            return Backend.obj("User", List.of(out));
        });
        b.on("POST", "/v1/follows/(add|delete)\\.json", req -> {
            JsonObject me = req.requireMe();
            String follower = req.str("follower_id"), following = req.str("following_id");
            if (!Backend.s(me, "id").equals(follower)) {
                throw new Backend.Refused(403, "follower_id must be you");
            }
            JsonObject other = b.find("users", "id", following);
            if (other == null || following.equals(follower)) {
                throw new Backend.Refused(400, "no such user to follow");
            }
            JsonObject row = follow(b, follower, following);
            if (req.group(1).equals("add") && row == null) {
                b.table("follows").add(Backend.obj("id", b.nextId("follows"), "user_id", follower, "follow_user_id", following));
            } else if (req.group(1).equals("delete") && row != null) {
                b.table("follows").remove(row);
            }
            count(b, me);
            count(b, other);
            return Backend.obj("Status", "0", "Message", req.group(1).equals("add") ? "followed" : "unfollowed");
        });
        // one user's marks, newest first, 10 a page, each with the content it marks
        b.on("GET", "/v1/(been_tos|want_to_gos|favorites|comments|histories)/user/(\\w+)/(\\d+)\\.json", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : b.rows(req.group(1))) {
                if (req.group(2).equals(Backend.s(row, "user_id")) && !"1".equals(Backend.s(row, "deleted"))) {
                    JsonObject out = listRow(b, row);
                    if (out != null) {
                        rows.add(out);
                    }
                }
            }
            Collections.reverse(rows);
            String key = req.group(1).equals("been_tos") ? "BeenTo" : req.group(1).equals("want_to_gos") ? "WantToGo"
                    : req.group(1).equals("favorites") ? "Favorite" : req.group(1).equals("comments") ? "comment" : "History";
            return Backend.obj(key, page(rows, req.group(3), r -> r));
        });
        // the users who marked a content
        b.on("GET", "/v1/(been_tos|want_to_gos)/content/(\\d+)/(\\d+)/(\\d+)\\.json", req -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject row : b.rows(req.group(1))) {
                if (req.group(2).equals(Backend.s(row, "content_category")) && req.group(3).equals(Backend.s(row, "content_id"))) {
                    users.add(b.find("users", "id", Backend.s(row, "user_id")));
                }
            }
            return Backend.obj("User", page(users, req.group(4), MyPageRoutes::person));
        });
        // the customer-service users (cs_type 1)
        b.on("GET", "/v1/chat_services/available_cs\\.json", req -> {
            req.requireMe();
            List<JsonObject> cs = new ArrayList<>();
            for (JsonObject user : b.rows("users")) {
                if ("1".equals(Backend.s(user, "cs_type"))) {
                    cs.add(Backend.obj("cs_user_id", Backend.s(user, "id")));
                }
            }
            return cs.isEmpty() ? Backend.obj("Status", "1", "Message", "暂无客服在线")
                    : Backend.obj("Status", "0", "Message", "", "ChatService", cs);
        });
    }

    /** The caller when me/access_token are sent (refused when they don't match), else null. */
    private static JsonObject checkMe(Backend.Req req) throws Backend.Refused {
        return req.str("me") == null && req.str("access_token") == null ? null : req.requireMe();
    }

    private static JsonObject follow(Backend b, String follower, String following) {
        for (JsonObject f : b.rows("follows")) {
            if (follower.equals(Backend.s(f, "user_id")) && following.equals(Backend.s(f, "follow_user_id"))) {
                return f;
            }
        }
        return null;
    }

    /** Sets the user's follower and following counts from the follows table. */
    private static void count(Backend b, JsonObject user) {
        int followers = 0, followings = 0;
        for (JsonObject f : b.rows("follows")) {
            followers += Backend.s(user, "id").equals(Backend.s(f, "follow_user_id")) ? 1 : 0;
            followings += Backend.s(user, "id").equals(Backend.s(f, "user_id")) ? 1 : 0;
        }
        user.addProperty("follower_count", String.valueOf(followers));
        user.addProperty("following_count", String.valueOf(followings));
    }

    private static JsonObject person(JsonObject user) {
        return Backend.obj("id", Backend.s(user, "id"), "name", Backend.s(user, "name"), "avatar", Backend.s(user, "avatar"),
                "follower_count", Backend.s(user, "follower_count"), "following_count", Backend.s(user, "following_count"));
    }

    private static JsonArray page(List<JsonObject> rows, String offset, java.util.function.Function<JsonObject, JsonObject> shape) {
        JsonArray out = new JsonArray();
        int from = Integer.parseInt(offset);
        for (int i = from; i < Math.min(rows.size(), from + 10); i++) {
            out.add(shape.apply(rows.get(i)));
        }
        return out;
    }

    /**
     * A mark row as the lists read it: the row's own fields and the content it marks under the key
     * of its kind (BaseContent, TravelJournal, LocalProduct, MedicalMaster, Share); null when that
     * content is not known.
     */
    private static JsonObject listRow(Backend b, JsonObject row) {
        String category = Backend.s(row, "content_category"), id = Backend.s(row, "content_id");
        String created = Backend.s(row, "created");
        JsonObject out = Backend.obj("id", Backend.s(row, "id"), "user_id", Backend.s(row, "user_id"), "deleted", "0",
                "created", created, "modified", Backend.s(row, "modified") == null ? created : Backend.s(row, "modified"),
                "content_category", category, "content_id", id);
        if (category == null) {
            return null;
        } else if (category.equals("200")) {
            JsonObject j = b.find("travel_journal_strategies", "id", id);
            if (j == null) {
                return null;
            }
            out.add("TravelJournal", Backend.obj("id", id, "title", Backend.s(j, "title"),
                    "cover_photo", Backend.s(j, "cover_photo"), "url", Backend.s(j, "url")));
        } else if (category.equals(LocalRoutes.CATEGORY)) {
            JsonObject p = b.find("local_products", "id", id);
            if (p == null) {
                return null;
            }
            out.add("LocalProduct", Backend.obj("id", id, "title", Backend.s(p, "title"),
                    "cover_photo", Backend.s(p, "cover_photo"), "url", Backend.s(p, "url")));
        } else if (category.equals(ShareRoutes.CATEGORY)) {
            JsonObject share = b.find("shares", "id", id);
            if (share == null) {
                return null;
            }
            out.add("Share", ShareRoutes.row(b, share, null));
        } else if (category.equals(MedicalRoutes.CATEGORY)) {
            JsonObject m = b.find("medical_masters", "id", id);
            if (m == null) {
                return null;
            }
            out.add("MedicalMaster", Backend.obj("id", id, "title", Backend.s(m, "title"), "cover_photo", Backend.s(m, "cover_photo"),
                    "url", Backend.s(m, "url"), "type_id", Backend.s(m, "type_id"), "MedicalProductMaster", m.get("MedicalProductMaster")));
        } else {
            JsonObject c = null;
            for (JsonObject base : b.rows("base_contents")) {
                if (category.equals(Backend.s(base, "content_category")) && id.equals(Backend.s(base, "id"))) {
                    c = base;
                }
            }
            if (c == null) {
                return null;
            }
            JsonElement photos = c.get("photos");
            String photo = photos != null && photos.isJsonArray() && photos.getAsJsonArray().size() > 0
                    ? photos.getAsJsonArray().get(0).getAsString() : "";
            out.add("BaseContent", Backend.obj("id", id, "content_category", category, "name", Backend.s(c, "name"),
                    "category_large", Backend.s(c, "category_large"), "photos", photo, "rating", Backend.s(c, "rating")));
        }
        return out;
    }
}
