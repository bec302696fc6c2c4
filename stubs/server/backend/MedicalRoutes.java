/*
 * Backend stand-in: medical products, their pages and inquiries (tab 2).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MedicalRoutes {
    static final String CATEGORY = "5000000";

    public static void register(Backend b) {
        // a page of 10 products from the offset; with user_id, "Favorite.me" tells that user's favorite
        b.on("GET", "/v1/medical_masters/search/(\\d+)\\.json", req -> {
            JsonObject user = b.find("users", "id", req.query.get("user_id"));
            return Backend.obj("MedicalMaster", page(b, b.rows("medical_masters"), Integer.parseInt(req.group(1)), user));
        });
        b.on("GET", "/v1/medical_masters/recommend/(\\d+)\\.json", req -> {
            List<JsonObject> recommended = new ArrayList<>();
            for (JsonObject m : b.rows("medical_masters")) {
                if (m.get("recommend").getAsBoolean()) {
                    recommended.add(m);
                }
            }
            return Backend.obj("MedicalMaster", page(b, recommended, Integer.parseInt(req.group(1)), null));
        });
        b.on("GET", "/v1/medical_masters/plastic_surgery\\.json",
                req -> Backend.obj("PlasticSurgery", List.of(b.table("plastic_surgery"))));
        b.on("GET", "/v1/medical_masters/physical_examination\\.json",
                req -> Backend.obj("PhysicalExamination", List.of(b.table("physical_examination"))));
        // the product's page (html) shown in TripWebViewActivity, as local_products/view is served
        b.on("GET", "/v1/medical_masters/view/(\\d+)\\.html", req -> {
            JsonObject m = b.find("medical_masters", "id", req.group(1));
            if (m == null) {
                throw new Backend.Refused(404, "no such product");
            }
            m.addProperty("history", String.valueOf(Integer.parseInt(Backend.s(m, "history")) + 1));
            StringBuilder body = new StringBuilder("<p>" + Backend.s(m, "price") + "</p><p>" + Backend.s(m, "description") + "</p><ul>");
            for (JsonElement p : m.getAsJsonArray("MedicalProductMaster")) {
                body.append("<li>").append(Backend.s(p.getAsJsonObject(), "title")).append("</li>");
            }
            return LocalRoutes.page(Backend.s(m, "title"), body + "</ul>");
        });
        b.on("POST", "/v1/medical_product_inquiries/inquiry_reservation\\.json", req -> inquire(b, req));
        // the app says its photos are up: each of the inquiry's keys must have been uploaded and kept
        b.on("POST", "/v1/medical_product_inquiries/photo_uploaded/(\\d+)\\.json", req -> {
            JsonObject me = req.requireMe();
            JsonObject inquiry = b.find("medical_product_inquiries", "id", req.group(1));
            if (inquiry == null || !Backend.s(me, "id").equals(Backend.s(inquiry, "user_id"))) {
                throw new Backend.Refused(404, "no such inquiry");
            }
            for (JsonElement key : inquiry.getAsJsonArray("photo_keys")) {
                JsonObject token = b.find("upload_tokens", "key", key.getAsString());
                if (!token.get("uploaded").getAsBoolean() || !b.files.containsKey(key.getAsString())) {
                    throw new Backend.Refused(400, "photo not uploaded: " + key.getAsString());
                }
            }
            inquiry.addProperty("photos_uploaded", true);
            return Backend.obj("Status", "0", "MedicalProductInquiry", List.of(inquiry));
        });
    }

    /** The products from the offset, 10 at most, in the shape the list reads. */
    private static List<JsonObject> page(Backend b, List<JsonObject> masters, int offset, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = offset; i < masters.size() && i < offset + 10; i++) {
            JsonObject m = masters.get(i), row = m.deepCopy();
            String id = Backend.s(m, "id");
            row.remove("history");
            row.remove("recommend");
            row.addProperty("History", Backend.s(m, "history"));
            row.add("Favorite", Backend.obj("count", String.valueOf(CommonRoutes.favoriteCount(b, CATEGORY, id)),
                    "me", CommonRoutes.isFavorite(b, user, CATEGORY, id) ? "1" : "0"));
            out.add(row);
        }
        return out;
    }

    /**
     * Stores an inquiry of the caller (a guest gets a new account) with its first status and hands
     * out photo_count upload tokens.
     */
    private static Object inquire(Backend b, Backend.Req req) throws Backend.Refused {
        for (String field : new String[]{"name", "gender", "age", "phone", "email", "medical_type_master_id", "photo_count"}) {
            if (req.str(field) == null || req.str(field).isEmpty()) {
                throw new Backend.Refused(400, field + " is required");
            }
        }
        if ((req.str("weixin") == null ? "" : req.str("weixin")).isEmpty() && (req.str("qq") == null ? "" : req.str("qq")).isEmpty()) {
            throw new Backend.Refused(400, "weixin or qq is required");
        }
        String type = req.str("medical_type_master_id");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Backend.Refused(400, "unknown medical_type_master_id");
        }
        int photos = req.num("photo_count", -1);
        if (photos < 0 || photos > 2) {
            throw new Backend.Refused(400, "photo_count must be 0 to 2");
        }
        JsonObject user;
        if ("null".equals(req.str("me"))) {
            user = CommonRoutes.newUser(b, "name", req.str("name"), "email", req.str("email"), "phone", req.str("phone"),
                    "weixin", req.str("weixin"), "qq", req.str("qq"), "gender", req.str("gender"), "birthday", req.str("age"));
        } else {
            user = req.requireMe();
        }
        String id = b.nextId("medical_product_inquiries");
        JsonObject tokens = CommonRoutes.uploadTokens(b, "medical/" + id, photos);
        JsonObject inquiry = Backend.obj("id", id, "user_id", Backend.s(user, "id"), "medical_type_master_id", type,
                "name", req.str("name"), "gender", req.str("gender"), "age", req.str("age"), "phone", req.str("phone"),
                "email", req.str("email"), "weixin", req.str("weixin"), "qq", req.str("qq"), "note", req.str("note"),
                "allergy", req.str("allergy"), "had_surgery_before", req.str("had_surgery_before"),
                "items", req.str("items"), "photos_uploaded", photos == 0, "created", Backend.now());
        inquiry.add("medical_product_ids", req.body.has("medical_product_ids") ? req.body.get("medical_product_ids") : new JsonArray());
        inquiry.add("photo_keys", Backend.GSON.toJsonTree(tokens.keySet()));
        b.table("medical_product_inquiries").add(inquiry);
        OtherRoutes.submitted(b, "2", id);
        JsonObject u = user.deepCopy();
        u.addProperty("age", Backend.s(user, "birthday"));
        return Backend.obj("Status", "0", "MedicalProductInquiry",
                List.of(Backend.obj("id", id, "User", u, "upload_photo_tokens", tokens)));
    }
}
