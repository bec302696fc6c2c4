/*
 * Backend stand-in: content details, want-to-go / been-to marks, comments, error reports and
 * histories. A detail is the shared base_contents row (contents.json) with the marks and comments
 * kept here (detail.json).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailRoutes {
    /** Path segment → category id and the reply's root key. */
    private static final String[][] KINDS = {
            {"restaurants", "1", "Restaurant"}, {"sightseeings", "2", "Sightseeing"}, {"shoppings", "3", "Shopping"},
            {"hotels", "4", "Hotel"}, {"onsens", "5", "Onsen"}};
    /** The category under which comments are liked (favorites). */
    static final String COMMENT_CATEGORY = "50000";
    static final String PHOTO_DOMAIN = "http://cdn.tripnote.example";

    public static void register(Backend b) {
        b.on("POST", "/v1/(restaurants|sightseeings|shoppings|hotels|onsens)/view/(\\d+)\\.json", req -> {
            for (String[] kind : KINDS) {
                if (kind[0].equals(req.group(1))) {
                    return Backend.obj(kind[2], List.of(detail(b, kind[1], req.group(2), req.num("comment_count", 2))));
                }
            }
            throw new Backend.Refused(404, "no such kind");
        });
        b.on("POST", "/v1/want_to_gos/(add|delete)\\.json", req -> mark(b, req, "want_to_gos"));
        b.on("POST", "/v1/been_tos/(add|delete)\\.json", req -> mark(b, req, "been_tos"));
        b.on("POST", "/v1/histories/add\\.json", req -> {
            JsonObject me = req.requireMe();
            JsonObject row = Backend.obj("id", b.nextId("histories"), "user_id", Backend.s(me, "id"),
                    "content_category", required(req, "content_category"), "content_id", required(req, "content_id"), "created", Backend.now());
            b.table("histories").add(row);
            return Backend.obj("Status", "0", "Message", "added");
        });
        b.on("POST", "/v1/comments/index/(\\d+)/(\\d+)/(\\d+)\\.json", req -> {
            List<JsonObject> all = comments(b, req.group(1), req.group(2));
            int offset = Integer.parseInt(req.group(3));
            List<JsonObject> page = new ArrayList<>();
            for (int i = offset; i < Math.min(all.size(), offset + 10); i++) {
                page.add(comment(b, all.get(i)));
            }
            return Backend.obj("Comment", page, "Count", String.valueOf(all.size()));
        });
        b.on("POST", "/v1/comments/add\\.json", req -> {
            JsonObject me = req.requireMe();
            String comment = req.str("comment");
            if (comment == null || comment.isEmpty()) {
                throw new Backend.Refused(400, "comment is required");
            }
            String time = Backend.now();
            JsonObject row = Backend.obj("id", b.nextId("comments"), "user_id", Backend.s(me, "id"), "flag", "0",
                    "rating", req.str("rating"), "comment", comment, "photos", null, "created", time, "modified", time,
                    "deleted", "0", "content_id", required(req, "content_id"), "content_category", required(req, "content_category"));
            b.table("comments").add(row);
            JsonObject reply = row.deepCopy();
            int photos = req.num("photo_count", 0);
            reply.addProperty("upload_photo_domain", PHOTO_DOMAIN);
            reply.add("upload_photo_tokens", photos > 0
                    ? CommonRoutes.uploadTokens(b, "comments/" + Backend.s(row, "id"), photos) : null);
            return Backend.obj("Comment", List.of(reply));
        });
        b.on("POST", "/v1/comments/update_photos/(\\d+)\\.json", req -> {
            JsonObject me = req.requireMe();
            JsonObject row = b.find("comments", "id", req.group(1));
            if (row == null || !Backend.s(me, "id").equals(Backend.s(row, "user_id"))) {
                throw new Backend.Refused(404, "no such comment of yours");
            }
            List<String> urls = new ArrayList<>();
            JsonElement photos = req.body.get("photos");
            if (photos != null && photos.isJsonArray()) {
                for (JsonElement e : photos.getAsJsonArray()) {
                    urls.add(e.getAsString());
                }
            }
            row.addProperty("photos", urls.isEmpty() ? null : String.join(",", urls));
            row.addProperty("modified", Backend.now());
            return Backend.obj("Comment", List.of(comment(b, row)));
        });
        b.on("POST", "/v1/correction_reports/add\\.json", req -> {
            String message = req.str("report_message");
            if (message == null || message.isEmpty()) {
                throw new Backend.Refused(400, "report_message is required");
            }
            JsonObject me = req.me();
            b.table("correction_reports").add(Backend.obj("id", b.nextId("correction_reports"),
                    "user_id", me == null ? null : Backend.s(me, "id"), "table_name", required(req, "table_name"),
                    "table_record_id", required(req, "table_record_id"), "report_type", req.str("report_type"),
                    "report_from", req.str("report_from"), "report_message", message, "created", Backend.now()));
            return Backend.obj("Status", "0", "Message", "reported");
        });
    }

    /** One content's detail: its row, extra fields, marks, comment count and newest comments. */
    private static JsonObject detail(Backend b, String category, String id, int commentCount) throws Backend.Refused {
        JsonObject base = null;
        for (JsonObject row : b.rows("base_contents")) {
            if (id.equals(Backend.s(row, "id")) && category.equals(Backend.s(row, "content_category"))) {
                base = row;
            }
        }
        if (base == null) {
            throw new Backend.Refused(404, "no such content");
        }
        JsonObject out = base.deepCopy();
        out.add("Favorite", marks(b, "favorites", category, id));
        out.add("BeenTo", marks(b, "been_tos", category, id));
        out.add("WantToGo", marks(b, "want_to_gos", category, id));
        List<JsonObject> comments = comments(b, category, id);
        out.addProperty("comment_count", comments.size());
        JsonArray newest = new JsonArray();
        for (int i = 0; i < Math.min(commentCount, comments.size()); i++) {
            newest.add(comment(b, comments.get(i)));
        }
        out.add("Comment", newest);
        return out;
    }

    /** {user_id, content_id} of every row of a mark table for the content. */
    private static JsonArray marks(Backend b, String table, String category, String id) {
        JsonArray out = new JsonArray();
        for (JsonObject row : b.rows(table)) {
            if (category.equals(Backend.s(row, "content_category")) && id.equals(Backend.s(row, "content_id"))) {
                out.add(Backend.obj("user_id", Backend.s(row, "user_id"), "content_id", id));
            }
        }
        return out;
    }

    /** Adds or removes the caller's want-to-go or been-to mark; answers with the new count. */
    private static Object mark(Backend b, Backend.Req req, String table) throws Backend.Refused {
        JsonObject me = req.requireMe();
        String category = required(req, "content_category"), id = required(req, "content_id");
        JsonObject mine = null;
        for (JsonObject row : b.rows(table)) {
            if (Backend.s(me, "id").equals(Backend.s(row, "user_id")) && category.equals(Backend.s(row, "content_category"))
                    && id.equals(Backend.s(row, "content_id"))) {
                mine = row;
            }
        }
        boolean add = req.group(1).equals("add");
        if (add && mine == null) {
            b.table(table).add(Backend.obj("id", b.nextId(table), "user_id", Backend.s(me, "id"),
                    "content_category", category, "content_id", id, "created", Backend.now()));
        } else if (!add && mine != null) {
            b.table(table).remove(mine);
        }
        return Backend.obj("Status", "0", "Message", add ? "added" : "deleted",
                "Count", String.valueOf(marks(b, table, category, id).size()));
    }

    /** The content's comments that are not deleted, newest first. */
    private static List<JsonObject> comments(Backend b, String category, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : b.rows("comments")) {
            if (category.equals(Backend.s(row, "content_category")) && id.equals(Backend.s(row, "content_id"))
                    && !"1".equals(Backend.s(row, "deleted"))) {
                out.add(row);
            }
        }
        Collections.sort(out, (x, y) -> (Backend.s(y, "created") + String.format("%08d", Integer.parseInt(Backend.s(y, "id"))))
                .compareTo(Backend.s(x, "created") + String.format("%08d", Integer.parseInt(Backend.s(x, "id")))));
        return out;
    }

    /** A comment as the app reads it: the row with its likers' ids and its writer. */
    private static JsonObject comment(Backend b, JsonObject row) {
        JsonObject out = row.deepCopy();
        JsonArray likers = new JsonArray();
        for (JsonObject fav : b.rows("favorites")) {
            if (COMMENT_CATEGORY.equals(Backend.s(fav, "content_category")) && Backend.s(row, "id").equals(Backend.s(fav, "content_id"))) {
                likers.add(Backend.s(fav, "user_id"));
            }
        }
        out.add("Favorite", likers);
        JsonObject user = b.find("users", "id", Backend.s(row, "user_id"));
        out.add("User", Backend.obj("id", Backend.s(user, "id"), "name", Backend.s(user, "name"), "avatar", Backend.s(user, "avatar")));
        return out;
    }

    private static String required(Backend.Req req, String key) throws Backend.Refused {
        String v = req.str(key);
        if (v == null || v.isEmpty()) {
            throw new Backend.Refused(400, key + " is required");
        }
        return v;
    }

}
