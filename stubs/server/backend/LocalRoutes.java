/*
 * Backend stand-in: local tour products (tab 1): the product list, its search and recommend rows, the
 * filter criteria, copying a product's day routes into a plan, customized-trip requests, and the
 * product and order pages that TripWebViewActivity shows.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocalRoutes {
    /** The favorites category of local products (LocalSwipeAdapter sends it). */
    static final String CATEGORY = "4000000";
    static final int PAGE = 10;
    static final String[] REQUIRED = {"name", "phone", "email", "departure_place", "days", "adult_number"};

    public static void register(Backend b) {
        // the list: 10 a page from the offset; user_id (optional) gives the caller's own marks
        b.on("GET", "/v1/local_products/search/(\\d+)\\.json", req -> Backend.obj("LocalProduct",
                products(b, b.rows("local_products"), Integer.parseInt(req.group(1)), PAGE,
                        b.find("users", "id", req.query.get("user_id")))));
        // the filter: /search/<offset>/<limit>/<n>.json with the chosen type values and destination keys
        b.on("POST", "/v1/local_products/search/(\\d+)/(\\d+)/(\\d+)\\.json", req -> {
            List<String> types = strings(req.body.get("types")), destinations = strings(req.body.get("destinations"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : b.rows("local_products")) {
                if ((types.isEmpty() || types.contains(Backend.s(row, "type")))
                        && (destinations.isEmpty() || destinations.contains(Backend.s(row, "destination")))) {
                    found.add(row);
                }
            }
            return Backend.obj("Status", "0", "LocalProduct",
                    products(b, found, Integer.parseInt(req.group(1)), Integer.parseInt(req.group(2)), req.me()));
        });
        b.on("GET", "/v1/local_products/recommend/(\\d+)\\.json", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : b.rows("local_products")) {
                if (row.get("recommend").getAsBoolean()) {
                    out.add(Backend.obj("id", Backend.s(row, "id"), "title", Backend.s(row, "title"),
                            "cover_photo", Backend.s(row, "cover_photo"), "url", Backend.s(row, "url")));
                }
            }
            return Backend.obj("LocalProduct", out);
        });
        // types by label -> value; destinations by key -> label, keys equal to labels (the filter
        // dialog shows the labels and matches the keys)
        b.on("GET", "/v1/local_products/search_criteria\\.json", req -> {
            JsonObject types = new JsonObject(), destinations = new JsonObject();
            for (JsonObject t : b.rows("local_product_types")) {
                types.addProperty(Backend.s(t, "label"), Backend.s(t, "value"));
            }
            for (JsonObject row : b.rows("local_products")) {
                destinations.addProperty(Backend.s(row, "destination"), Backend.s(row, "destination"));
            }
            JsonArray out = new JsonArray();
            out.add(Backend.obj("types", types, "destinations", destinations));
            return Backend.obj("LocalProduct", out);
        });
        // the product's day routes, in the shape of YYTravelPlanFromGuideEntity, ordered by day
        b.on("POST", "/v1/local_products/copy/(\\d+)\\.json", req -> {
            req.requireMe();
            JsonObject product = b.find("local_products", "id", req.group(1));
            if (product == null) {
                throw new Backend.Refused(404, "no such product");
            }
            List<JsonObject> routes = new ArrayList<>();
            for (JsonElement r : product.getAsJsonArray("routes")) {
                routes.add(r.getAsJsonObject());
            }
            routes.sort(Comparator.comparingInt(r -> r.get("day").getAsInt()));
            JsonArray out = new JsonArray();
            for (JsonObject r : routes) {
                out.add(Backend.obj("BaseContent", r.get("BaseContent"), "LocalProductDayRoute", Backend.obj("day", r.get("day"))));
            }
            return Backend.obj("LocalProduct", out);
        });
        b.on("GET", "/v1/reservation_destinations/destinations\\.json",
                req -> Backend.obj("ReservationDestination", b.table("reservation_destinations")));
        b.on("POST", "/v1/customized_requests/add\\.json", req -> addCustomizedRequest(b, req));

        // pages (html) shown in TripWebViewActivity
        b.on("GET", "/v1/local_products/view/(\\d+)\\.html", req -> {
            JsonObject product = b.find("local_products", "id", req.group(1));
            if (product == null) {
                throw new Backend.Refused(404, "no such product");
            }
            product.addProperty("history", String.valueOf(Integer.parseInt(Backend.s(product, "history")) + 1));
            StringBuilder body = new StringBuilder("<p>" + Backend.s(product, "price") + "</p><p>"
                    + Backend.s(product, "description") + "</p><ul>");
            for (JsonElement r : product.getAsJsonArray("routes")) {
                body.append("<li>").append(Backend.s(r.getAsJsonObject(), "title")).append("</li>");
            }
            JsonObject me = req.me();
            return page(Backend.s(product, "title"), body + "</ul>" + (me == null ? "" : "<p>" + esc(Backend.s(me, "name")) + "</p>"));
        });
        b.on("GET", "/v1/orders/input/(\\d+)\\.html", req -> {
            JsonObject me = req.me(), product = b.find("local_products", "id", req.group(1));
            if (me == null || product == null) {
                return page("预订", "<p>请先登录</p>");
            }
            return page("预订 " + Backend.s(product, "title"), "<form method=\"get\" action=\"/v1/orders/add/" + req.group(1) + ".html\">"
                    + "<input type=\"hidden\" name=\"me\" value=\"" + Backend.s(me, "id") + "\">"
                    + "<input type=\"hidden\" name=\"access_token\" value=\"" + esc(req.str("access_token")) + "\">"
                    + "<p>出发日期 <input name=\"date\" type=\"date\"></p><p>人数 <input name=\"people\" type=\"number\"></p>"
                    + "<p><button type=\"submit\">确认预订</button></p></form>");
        });
        b.on("GET", "/v1/orders/add/(\\d+)\\.html", req -> {
            JsonObject me = req.me();
            if (me == null || b.find("local_products", "id", req.group(1)) == null || blank(req.str("date")) || blank(req.str("people"))) {
                return page("预订", "<p>预订信息不完整</p>");
            }
            b.table("orders").add(Backend.obj("id", b.nextId("orders"), "user_id", Backend.s(me, "id"),
                    "local_product_id", req.group(1), "people", req.str("people"), "date", req.str("date"), "status", "待确认"));
            return orders(b, me);
        });
        b.on("GET", "/v1/orders/index\\.html", req -> {
            JsonObject me = req.me();
            return me == null ? page("我的订单", "<p>请先登录</p>") : orders(b, me);
        });
    }

    /** Rows from the offset (at most limit) in the list's shape, with favorite counts and the user's own marks. */
    static JsonArray products(Backend b, List<JsonObject> rows, int offset, int limit, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))) {
            String id = Backend.s(row, "id");
            JsonArray routes = new JsonArray();
            for (JsonElement r : row.getAsJsonArray("routes")) {
                routes.add(Backend.obj("title", Backend.s(r.getAsJsonObject(), "title")));
            }
            out.add(Backend.obj("id", id, "title", Backend.s(row, "title"), "cover_photo", Backend.s(row, "cover_photo"),
                    "price", Backend.s(row, "price"), "description", Backend.s(row, "description"),
                    "url", Backend.s(row, "url"), "History", Backend.s(row, "history"),
                    "Favorite", Backend.obj("count", String.valueOf(CommonRoutes.favoriteCount(b, CATEGORY, id)),
                            "me", CommonRoutes.isFavorite(b, user, CATEGORY, id) ? "1" : "0"),
                    "DayRoute", routes));
        }
        return out;
    }

    /** Stores a customized-trip request; a guest (me "null") gets a new user made from the form. */
    static Object addCustomizedRequest(Backend b, Backend.Req req) throws Backend.Refused {
        for (String key : REQUIRED) {
            if (blank(req.str(key))) {
                return Backend.obj("Status", "1", "Message", "缺少 " + key);
            }
        }
        JsonElement destinations = req.body.get("destinations");
        if (destinations == null || !destinations.isJsonArray() || destinations.getAsJsonArray().size() == 0) {
            return Backend.obj("Status", "1", "Message", "缺少 destinations");
        }
        if (blank(req.str("earliest_departure_date")) && blank(req.str("latest_departure_date"))) {
            return Backend.obj("Status", "1", "Message", "缺少出发日期");
        }
        if (!Set.of("1", "2").contains(req.str("destination_option")) || !Set.of("1", "2").contains(req.str("days_changable"))) {
            return Backend.obj("Status", "1", "Message", "destination_option / days_changable 须为 1 或 2");
        }
        String me = req.str("me");
        JsonObject user = me == null || me.equals("null") ? newUser(b, req) : req.requireMe();
        JsonObject row = req.body.deepCopy();
        row.remove("me");
        row.remove("access_token");
        row.addProperty("id", b.nextId("customized_requests"));
        row.addProperty("user_id", Backend.s(user, "id"));
        row.addProperty("created", Backend.now());
        b.table("customized_requests").add(row);
        JsonObject out = row.deepCopy();
        JsonObject u = user.deepCopy();
        u.addProperty("age", Backend.s(user, "birthday"));
        out.add("User", u);
        JsonArray list = new JsonArray();
        list.add(out);
        return Backend.obj("Status", "0", "Message", "ok", "CustomizedRequest", list);
    }

    static JsonObject newUser(Backend b, Backend.Req req) {
        return CommonRoutes.newUser(b, "name", req.str("name"), "email", req.str("email"), "phone", req.str("phone"),
                "weixin", req.str("weixin"), "qq", req.str("qq"), "gender", req.str("gender"));
    }

    /** The user's orders and customized requests. */
    static String orders(Backend b, JsonObject me) {
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonObject o : b.rows("orders")) {
            if (Backend.s(me, "id").equals(Backend.s(o, "user_id"))) {
                JsonObject p = b.find("local_products", "id", Backend.s(o, "local_product_id"));
                body.append("<li>").append(Backend.s(p, "title")).append(" ").append(esc(Backend.s(o, "date")))
                        .append(" ").append(esc(Backend.s(o, "people"))).append("人 ").append(Backend.s(o, "status")).append("</li>");
            }
        }
        for (JsonObject r : b.rows("customized_requests")) {
            if (Backend.s(me, "id").equals(Backend.s(r, "user_id"))) {
                body.append("<li>定制 ").append(esc(Backend.s(r, "destinations"))).append(" ")
                        .append(esc(Backend.s(r, "days"))).append("天</li>");
            }
        }
        return page("我的订单", body + "</ul>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static List<String> strings(JsonElement e) {
        Set<String> out = new LinkedHashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return new ArrayList<>(out);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

}
