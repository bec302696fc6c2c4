/*
 * Backend stand-in: screens from other versions: the booking form's inquiry and the caller's
 * inquiries with their status timelines. (Guides and reservation destinations are served by
 * StartRoutes and LocalRoutes.)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OtherRoutes {
    static final String[] REQUIRED = {"name", "gender", "start_date", "days", "person_number", "phone"};

    public static void register(Backend b) {
        b.on("POST", "/v1/local_product_inquiries/inquiry_reservation\\.json", req -> inquire(b, req));
        // the caller's inquiries: local ones (type 1), then medical ones (type 2)
        b.on("POST", "/v1/product_inquiries/all\\.json", req -> {
            JsonObject me = req.requireMe();
            List<JsonObject> out = new ArrayList<>();
            for (String type : new String[]{"1", "2"}) {
                for (JsonObject row : b.rows(kind(type) + "_product_inquiries")) {
                    if (Backend.s(me, "id").equals(Backend.s(row, "user_id"))) {
                        List<JsonObject> steps = steps(b, type, Backend.s(row, "id"));
                        out.add(Backend.obj("id", Backend.s(row, "id"), "type", type, "title", title(b, type, row),
                                "created", java.util.Objects.toString(Backend.s(row, "created"), ""),
                                "status", steps.isEmpty() ? "已提交" : Backend.s(steps.get(steps.size() - 1), "status")));
                    }
                }
            }
            return Backend.obj("ProductInquiry", out);
        });
        // one of the caller's inquiries with its status timeline
        b.on("POST", "/v1/product_inquiries/view/(\\d+)/(\\d+)\\.json", req -> {
            JsonObject me = req.requireMe();
            String type = req.group(1).equals("1") ? "1" : "2";
            JsonObject row = b.find(kind(type) + "_product_inquiries", "id", req.group(2));
            if (row == null || !Backend.s(me, "id").equals(Backend.s(row, "user_id"))) {
                throw new Backend.Refused(404, "no such inquiry: " + req.group(2));
            }
            String name = type.equals("1") ? "LocalProductInquiry" : "MedicalProductInquiry";
            JsonObject out = Backend.obj("id", Backend.s(row, "id"), "title", title(b, type, row));
            out.add(name + "Status", Backend.arr(steps(b, type, req.group(2))));
            return Backend.obj(name, List.of(out));
        });
    }

    /** Stores a booking inquiry of the caller (a guest gets a new account) with its first status. */
    static Object inquire(Backend b, Backend.Req req) throws Backend.Refused {
        for (String key : REQUIRED) {
            if (LocalRoutes.blank(req.str(key))) {
                return Backend.obj("Status", "1", "Message", "缺少 " + key);
            }
        }
        if (!req.str("gender").equals("1") && !req.str("gender").equals("2")) {
            return Backend.obj("Status", "1", "Message", "gender 须为 1 或 2");
        }
        if (LocalRoutes.blank(req.str("weixin")) && LocalRoutes.blank(req.str("qq"))) {
            return Backend.obj("Status", "1", "Message", "缺少 weixin 或 qq");
        }
        String product = req.str("local_product_id");
        List<String> destinations = LocalRoutes.strings(req.body.get("destinations"));
        if (product != null ? b.find("local_products", "id", product) == null : destinations.isEmpty()) {
            return Backend.obj("Status", "1", "Message", "缺少 local_product_id 或 destinations");
        }
        for (String d : destinations) {
            if (b.find("reservation_destinations", "id", d) == null) {
                return Backend.obj("Status", "1", "Message", "未知目的地 " + d);
            }
        }
        String me = req.str("me");
        JsonObject user = me == null || me.equals("null") ? LocalRoutes.newUser(b, req) : req.requireMe();
        JsonObject row = req.body.deepCopy();
        row.remove("me");
        row.remove("access_token");
        String id = b.nextId("local_product_inquiries");
        row.addProperty("id", id);
        row.addProperty("user_id", Backend.s(user, "id"));
        row.addProperty("created", Backend.now());
        b.table("local_product_inquiries").add(row);
        submitted(b, "1", id);
        JsonObject u = user.deepCopy();
        u.addProperty("age", Backend.s(user, "birthday"));
        return Backend.obj("Status", "0", "LocalProductInquiry", List.of(Backend.obj("id", id, "User", u)));
    }

    /** Gives a new inquiry (type 1 local, 2 medical) its first status step. */
    static void submitted(Backend b, String type, String id) {
        String table = kind(type) + "_product_inquiry_statuses";
        b.table(table).add(Backend.obj("id", b.nextId(table), kind(type) + "_product_inquiry_id", id, "status", "已提交",
                "message", "我们会尽快与您联系", "created", Backend.now(), "modified", Backend.now()));
    }

    static String kind(String type) {
        return type.equals("1") ? "local" : "medical";
    }

    /** The status steps of one inquiry, oldest first. */
    static List<JsonObject> steps(Backend b, String type, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : b.rows(kind(type) + "_product_inquiry_statuses")) {
            if (id.equals(Backend.s(s, kind(type) + "_product_inquiry_id"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** A local inquiry is named by its product or its destinations, a medical one by its kind. */
    static String title(Backend b, String type, JsonObject row) {
        if (type.equals("2")) {
            return "1".equals(Backend.s(row, "medical_type_master_id")) ? "美容咨询" : "体检咨询";
        }
        JsonObject product = b.find("local_products", "id", Backend.s(row, "local_product_id"));
        if (product != null) {
            return Backend.s(product, "title");
        }
        StringBuilder areas = new StringBuilder("定制");
        for (JsonElement d : row.has("destinations") ? row.getAsJsonArray("destinations") : new JsonArray()) {
            areas.append(" ").append(Backend.s(b.find("reservation_destinations", "id", d.getAsString()), "area"));
        }
        return areas.toString();
    }
}
