/*
 * Backend stand-in: travel plans (the example plan, the areas plans can go to, and the sync of the
 * user's plans).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlanRoutes {
    public static void register(Backend b) {
        b.on("POST", "/v1/travel_plans/example_plan\\.json", req -> examplePlan(b));
        b.on("POST", "/v1/area_masters/available_areas\\.json", req -> availableAreas(b));
        b.on("POST", "/v1/TravelPlans/sync\\.json", req -> sync(b, req));
    }

    /** The example plan with its impressions by day and order, each carrying its content. */
    private static Object examplePlan(Backend b) throws Backend.Refused {
        JsonObject example = null;
        for (JsonObject row : b.rows("travel_plans")) {
            if ("1".equals(Backend.s(row, "example"))) {
                example = row;
            }
        }
        if (example == null) {
            throw new Backend.Refused(404, "no example plan");
        }
        List<JsonObject> impressions = new ArrayList<>();
        for (JsonObject row : b.rows("travel_impressions")) {
            if (Backend.s(example, "id").equals(Backend.s(row, "travel_plan_id"))) {
                impressions.add(row);
            }
        }
        impressions.sort(Comparator.comparing((JsonObject r) -> Backend.s(r, "activity_date"))
                .thenComparingInt(r -> Integer.parseInt(Backend.s(r, "travel_order"))));
        JsonArray list = new JsonArray();
        for (JsonObject row : impressions) {
            JsonObject content = b.find("base_contents", "id", Backend.s(row, "content_id"));
            if (content == null) {
                continue;
            }
            JsonArray photos = content.getAsJsonArray("photos");
            list.add(Backend.obj("travel_plan_id", Backend.s(row, "travel_plan_id"), "id", Backend.s(row, "id"),
                    "activity_date", Backend.s(row, "activity_date"), "impression", Backend.s(row, "impression"),
                    "travel_order", Backend.s(row, "travel_order"),
                    "BaseContent", Backend.obj("id", Integer.parseInt(Backend.s(content, "id")),
                            "latitude", Backend.s(content, "latitude"), "name", Backend.s(content, "name"),
                            "longitude", Backend.s(content, "longitude"),
                            "photos", photos == null || photos.size() == 0 ? "" : photos.get(0).getAsString(),
                            "category_large", Backend.s(content, "category_large"),
                            "content_category", Integer.parseInt(Backend.s(content, "content_category")))));
        }
        JsonObject plan = Backend.obj("id", Backend.s(example, "id"), "deleted", Backend.s(example, "deleted"),
                "end", Backend.s(example, "end"), "memo", Backend.s(example, "memo"), "photo", Backend.s(example, "photo"),
                "start", Backend.s(example, "start"), "title", Backend.s(example, "title"));
        plan.add("TravelImpression", list);
        JsonArray plans = new JsonArray();
        plans.add(plan);
        return Backend.obj("TravelPlan", plans);
    }

    /**
     * The areas that hold contents, with their content counts: the better-stocked half is popular,
     * the rest other (both in order of count, then of first appearance); no area master is listed
     * when no content has an area.
     */
    private static Object availableAreas(Backend b) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject row : b.rows("base_contents")) {
            String area = Backend.s(row, "area");
            if (area != null && !area.isEmpty()) {
                counts.merge(area, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> areas = new ArrayList<>(counts.entrySet());
        areas.sort((x, y) -> y.getValue() - x.getValue());
        JsonObject popular = new JsonObject(), other = new JsonObject();
        for (int i = 0; i < areas.size(); i++) {
            (i < areas.size() / 2 ? popular : other).addProperty(areas.get(i).getKey(), String.valueOf(areas.get(i).getValue()));
        }
        JsonArray list = new JsonArray();
        if (!areas.isEmpty()) {
            list.add(Backend.obj("Popular", popular, "Other", other));
        }
        return Backend.obj("AreaMaster", list);
    }

    /**
     * Stores the caller's plans as sent, by their local id: travel_plans[i][id] or [local_id] with
     * title, start, end, areas[0] and photos; [deleted]=1 removes the plan.
     */
    private static Object sync(Backend b, Backend.Req req) throws Backend.Refused {
        JsonObject me = req.requireMe();
        int i = 0;
        for (; ; i++) {
            String key = "travel_plans[" + i + "]";
            String localId = req.str(key + "[local_id]") != null ? req.str(key + "[local_id]") : req.str(key + "[id]");
            if (localId == null) {
                break;
            }
            JsonObject plan = null;
            for (JsonObject row : b.rows("travel_plans")) {
                if (Backend.s(me, "id").equals(Backend.s(row, "user_id")) && localId.equals(Backend.s(row, "local_id"))) {
                    plan = row;
                }
            }
            if ("1".equals(req.str(key + "[deleted]"))) {
                if (plan != null) {
                    b.table("travel_plans").remove(plan);
                }
                continue;
            }
            if (plan == null) {
                plan = Backend.obj("id", b.nextId("travel_plans"), "user_id", Backend.s(me, "id"), "local_id", localId);
                b.table("travel_plans").add(plan);
            }
            JsonArray areas = new JsonArray();
            areas.add(req.str(key + "[areas][0]"));
            plan.addProperty("title", req.str(key + "[title]"));
            plan.addProperty("start", req.str(key + "[start]"));
            plan.addProperty("end", req.str(key + "[end]"));
            plan.add("areas", areas);
            plan.addProperty("photo", req.str(key + "[photos]"));
            plan.addProperty("deleted", "0");
        }
        return Backend.obj("Status", "0", "Message", "synced", "Count", String.valueOf(i));
    }
}
