/*
 * Backend stand-in: search, hot keywords and the map. Rows are the base_contents of contents.json
 * (the detail endpoints read the same rows).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchRoutes {
    /** The keys of a search row (BaseContent of the search and map replies). */
    private static final String[] ROW_KEYS = {"id", "name", "photos", "rating", "prefecture", "region", "area",
            "latitude", "longitude", "category_large", "content_category", "created", "modified"};

    public static void register(Backend b) {
        // first page (and the map): default page size 10
        b.on("POST", "/v1/base_contents/search/(\\d+)\\.json",
                req -> search(b, req, Integer.parseInt(req.group(1)), 10));
        b.on("POST", "/v1/base_contents/search/(\\d+)/(\\d+)\\.json",
                req -> search(b, req, Integer.parseInt(req.group(1)), Integer.parseInt(req.group(2))));
        b.on("POST", "/v1/hot_keywords/index/(\\d+)\\.json", req -> hotKeywords(b, req));
    }

    /**
     * content_categories (0 = every category), keyword (in name, category or place), places from
     * regions/prefectures/areas ("全部" = any), category_larges, excludes; with a point (latitude and
     * longitude not 0) each row gets its distance in km, distance > 0 keeps the rows within it and
     * order_by "distance" sorts by it.
     */
    private static Object search(Backend b, Backend.Req req, int offset, int limit) {
        Set<String> categories = strings(req.body.get("content_categories"));
        boolean allCategories = categories.contains("0");
        Set<String> places = strings(req.body.get("regions"));
        places.addAll(strings(req.body.get("prefectures")));
        places.addAll(strings(req.body.get("areas")));
        places.remove("全部");
        Set<String> larges = strings(req.body.get("category_larges"));
        Set<String> excludes = strings(req.body.get("excludes"));
        String keyword = req.str("keyword");
        double lat = number(req.str("latitude")), lng = number(req.str("longitude"));
        double within = number(req.str("distance"));
        boolean point = lat != 0 || lng != 0;

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : b.rows("base_contents")) {
            if ((!allCategories && !categories.contains(Backend.s(row, "content_category")))
                    || (!places.isEmpty() && !places.contains(Backend.s(row, "region"))
                        && !places.contains(Backend.s(row, "prefecture")) && !places.contains(Backend.s(row, "area")))
                    || (!larges.isEmpty() && !larges.contains(Backend.s(row, "category_large")))
                    || excludes.contains(Backend.s(row, "id"))
                    || (keyword != null && !keyword.isEmpty() && !matches(row, keyword))) {
                continue;
            }
            JsonObject out = new JsonObject();
            for (String key : ROW_KEYS) {
                out.add(key, row.get(key));
            }
            if (point) {
                double km = km(lat, lng, number(Backend.s(row, "latitude")), number(Backend.s(row, "longitude")));
                if (within > 0 && km > within) {
                    continue;
                }
                out.addProperty("distance", String.format(java.util.Locale.US, "%.3f", km));
            }
            found.add(out);
        }
        if (point && "distance".equals(req.str("order_by"))) {
            found.sort((x, y) -> Double.compare(number(Backend.s(x, "distance")), number(Backend.s(y, "distance"))));
        }
        List<JsonObject> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
        return Backend.obj("Status", "0", "Count", String.valueOf(found.size()), "BaseContent", Backend.arr(page));
    }

    /** The hot keywords of the asked categories (0 or none = all), each with how many rows it finds there. */
    private static Object hotKeywords(Backend b, Backend.Req req) {
        Set<String> categories = strings(req.body.get("contentCategories[]"));
        boolean all = categories.isEmpty() || categories.contains("0");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject hot : b.rows("hot_keywords")) {
            String category = Backend.s(hot, "content_category");
            if (!all && !categories.contains(category)) {
                continue;
            }
            int count = 0;
            for (JsonObject row : b.rows("base_contents")) {
                if ((all || categories.contains(Backend.s(row, "content_category"))) && matches(row, Backend.s(hot, "keyword"))) {
                    count++;
                }
            }
            out.add(Backend.obj("keyword", Backend.s(hot, "keyword"), "count", count));
        }
        out.sort((x, y) -> y.get("count").getAsInt() - x.get("count").getAsInt());
        return Backend.obj("Status", "0", "HotKeyword", Backend.arr(out));
    }

    private static boolean matches(JsonObject row, String keyword) {
        for (String key : new String[]{"name", "name_all", "category_large", "area", "prefecture"}) {
            String value = Backend.s(row, key);
            if (value != null && value.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** The non-empty strings of a JSON array (or of a single value). */
    private static Set<String> strings(JsonElement e) {
        Set<String> out = new HashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                if (!x.isJsonNull() && !x.getAsString().isEmpty()) {
                    out.add(x.getAsString());
                }
            }
        } else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
