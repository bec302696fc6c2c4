/*
 * Backend stand-in: shares and the friends' feed: a user's shares and the feed of the caller and the
 * users they follow (newest first, 10 a page, older pages below a share id), posting a share with its
 * photo upload tokens and then its photo urls, deleting one's own share, retweeting.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ShareRoutes {
    /** The favorites category under which a status share itself is favorited (the stand-in's choice). */
    static final String CATEGORY = "600";
    static final int PAGE = 10;
    static final String CDN = "http://cdn.tripnote.example/";

    public static void register(Backend b) {
        // the caller's feed: their own shares, those of the users they follow and those they retweeted
        b.on("GET", "/v1/shares/newest/\\d+\\.json", req -> feed(b, req, Long.MAX_VALUE));
        b.on("GET", "/v1/shares/past/([^/]+)\\.json", req -> feed(b, req, id(req.group(1))));
        b.on("GET", "/v1/shares/user_newest/([^/]+)/\\d+\\.json", req -> {
            String uid = req.group(1);
            return page(b, null, Long.MAX_VALUE, row -> mine(row, uid));
        });
        b.on("GET", "/v1/shares/user_past/([^/]+)/([^/]+)\\.json", req -> {
            String uid = req.group(1);
            return page(b, null, id(req.group(2)), row -> mine(row, uid));
        });
        // a new share: stored at once; exactly photo_count upload tokens for its photos
        b.on("POST", "/v1/shares/add\\.json", req -> {
            JsonObject me = req.requireMe();
            int count = req.num("photo_count", -1);
            String text = req.str("share_text");
            if (count < 0 || count > 4) {
                throw new Backend.Refused(400, "photo_count must be 0 to 4");
            }
            if (count == 0 && (text == null || text.trim().isEmpty())) {
                throw new Backend.Refused(400, "share_text is required");
            }
            String id = b.nextId("shares");
            String now = Backend.now();
            JsonObject tokens = CommonRoutes.uploadTokens(b, "share/" + id, count);
            JsonObject share = Backend.obj("id", id, "user_id", Backend.s(me, "id"), "share_text", text == null ? "" : text,
                    "content_category", CATEGORY, "content_id", id, "deleted", "0", "created", now, "modified", now,
                    "upload_keys", new ArrayList<>(tokens.keySet()));
            b.table("shares").add(share);
            JsonObject out = Backend.obj("id", id);
            out.add("upload_photo_tokens", tokens);
            return Backend.obj("Share", Backend.arr(List.of(out)));
        });
        // the photo urls of one's own share: each must be a file uploaded under one of its keys
        b.on("POST", "/v1/shares/update_photos/(\\d+)\\.json", req -> {
            JsonObject share = own(b, req, req.group(1));
            JsonArray photos = req.body.getAsJsonArray("photos");
            if (photos == null || photos.size() == 0) {
                throw new Backend.Refused(400, "photos are required");
            }
            JsonArray keys = share.getAsJsonArray("upload_keys");
            for (JsonElement url : photos) {
                String key = url.getAsString().startsWith(CDN) ? url.getAsString().substring(CDN.length()) : "";
                if (!keys.contains(new com.google.gson.JsonPrimitive(key)) || !b.files.containsKey(key)) {
                    throw new Backend.Refused(400, "not an uploaded photo of this share: " + url.getAsString());
                }
            }
            share.add("photos", photos);
            return Backend.obj("Share", Backend.arr(List.of(row(b, share, req.me()))));
        });
        b.on("POST", "/v1/shares/delete\\.json", req -> {
            b.table("shares").remove(own(b, req, req.str("share_id")));
            return Backend.obj("Status", "0", "Message", "deleted");
        });
        // a retweet: a new feed entry of the original share, retweeted by the caller
        b.on("POST", "/v1/shares/retweet/(\\d+)\\.json", req -> {
            JsonObject me = req.requireMe();
            JsonObject original = b.find("shares", "id", req.group(1));
            if (original == null) {
                throw new Backend.Refused(404, "no such share");
            }
            JsonObject retweet = original.deepCopy();
            retweet.remove("retweet_user_id");
            retweet.remove("upload_keys");
            retweet.addProperty("id", b.nextId("shares"));
            retweet.addProperty("retweet_user_id", Backend.s(me, "id"));
            retweet.addProperty("created", Backend.now());
            b.table("shares").add(retweet);
            return Backend.obj("Share", Backend.arr(List.of(row(b, retweet, me))));
        });
    }

    /** A user's own share (their retweets are in the feed only). */
    private static boolean mine(JsonObject row, String uid) {
        return uid.equals(Backend.s(row, "user_id")) && !row.has("retweet_user_id");
    }

    private static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The caller's share, or a refusal. */
    private static JsonObject own(Backend b, Backend.Req req, String shareId) throws Backend.Refused {
        JsonObject me = req.requireMe();
        JsonObject share = b.find("shares", "id", shareId);
        if (share == null) {
            throw new Backend.Refused(404, "no such share");
        }
        if (!mine(share, Backend.s(me, "id"))) {
            throw new Backend.Refused(403, "not your share");
        }
        return share;
    }

    private static Object feed(Backend b, Backend.Req req, long below) throws Backend.Refused {
        JsonObject me = req.requireMe();
        List<String> users = new ArrayList<>(List.of(Backend.s(me, "id")));
        for (JsonObject f : b.rows("follows")) {
            if (users.get(0).equals(Backend.s(f, "user_id"))) {
                users.add(Backend.s(f, "follow_user_id"));
            }
        }
        return page(b, me, below, row -> row.has("retweet_user_id") ? users.contains(Backend.s(row, "retweet_user_id"))
                : users.contains(Backend.s(row, "user_id")));
    }

    /** Up to 10 matching shares with ids below the given one, newest first. */
    private static Object page(Backend b, JsonObject me, long below, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : b.rows("shares")) {
            if (id(Backend.s(row, "id")) < below && match.test(row)) {
                found.add(row);
            }
        }
        found.sort((x, y) -> Long.compare(id(Backend.s(y, "id")), id(Backend.s(x, "id"))));
        JsonArray out = new JsonArray();
        for (JsonObject row : found.subList(0, Math.min(PAGE, found.size()))) {
            out.add(row(b, row, me));
        }
        return Backend.obj("Share", out);
    }

    /** A share as the app reads it: with its User, the Retweet's user and Favorite when the caller holds it. */
    static JsonObject row(Backend b, JsonObject share, JsonObject me) {
        JsonObject out = share.deepCopy();
        out.remove("upload_keys");
        out.remove("retweet_user_id");
        out.add("User", user(b, Backend.s(share, "user_id")));
        if (share.has("retweet_user_id")) {
            out.add("Retweet", user(b, Backend.s(share, "retweet_user_id")));
        }
        String category = Backend.s(share, "content_category"), id = Backend.s(share, "content_id");
        if (category != null && id != null && CommonRoutes.isFavorite(b, me, category, id)) {
            out.add("Favorite", Backend.obj("content_category", category, "content_id", id));
        }
        return out;
    }

    private static JsonObject user(Backend b, String id) {
        JsonObject u = b.find("users", "id", id);
        JsonObject out = Backend.obj("id", id, "name", Backend.s(u, "name"));
        String avatar = Backend.s(u, "avatar");
        if (avatar != null && !avatar.isEmpty()) {
            out.addProperty("avatar", avatar);
        }
        return out;
    }
}
