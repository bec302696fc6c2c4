/*
 * Backend stand-in: the top screen's guide list call and the travel journals (tab 3).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class StartRoutes {
    public static void register(Backend b) {
        // a page of journals from the offset; with user_id, Favorite.me tells whether that user holds it
        b.on("GET", "/v1/travel_journal_strategies/index/(\\d+)\\.json", req -> {
            JsonObject user = b.find("users", "id", req.query.get("user_id"));
            JsonArray page = new JsonArray();
            for (JsonObject row : page(b.rows("travel_journal_strategies"), Integer.parseInt(req.group(1)), 10)) {
                String id = Backend.s(row, "id");
                JsonObject item = row.deepCopy();
                item.remove("contents");
                item.remove("history");
                item.addProperty("History", Backend.s(row, "history"));
                item.add("Favorite", Backend.obj("me", CommonRoutes.isFavorite(b, user, "200", id) ? "1" : "0",
                        "count", String.valueOf(CommonRoutes.favoriteCount(b, "200", id))));
                page.add(item);
            }
            return Backend.obj("TravelJournalStrategy", page);
        });
        // the journal's places, each with its day
        b.on("POST", "/v1/TravelJournalStrategies/copy/(\\d+)\\.json", req -> {
            JsonObject journal = journal(b, req.group(1));
            JsonArray days = new JsonArray();
            for (JsonElement e : journal.getAsJsonArray("contents")) {
                JsonObject content = e.getAsJsonObject().deepCopy();
                JsonElement day = content.remove("day");
                days.add(Backend.obj("BaseContent", content, "TravelJournalContent", Backend.obj("day", day)));
            }
            return Backend.obj("TravelJournalStrategy", days);
        });
        // the journal page the app shows in its web view; each view counts
        b.on("GET", "/v1/travel_journal_strategies/view/(\\d+)\\.html", req -> {
            JsonObject journal = journal(b, req.group(1));
            journal.addProperty("history", journal.get("history").getAsInt() + 1);
            StringBuilder html = new StringBuilder("<html><body><h1>" + Backend.s(journal, "title") + "</h1><p>"
                    + Backend.s(journal, "introduction") + "</p><p>" + Backend.s(journal, "writer_name") + "</p><ol>");
            for (JsonElement e : journal.getAsJsonArray("contents")) {
                JsonObject content = e.getAsJsonObject();
                html.append("<li>第").append(Backend.s(content, "day")).append("天 ").append(Backend.s(content, "name")).append("</li>");
            }
            return html.append("</ol></body></html>").toString();
        });
        b.on("GET", "/v1/guides/view/(\\d+)\\.html", req -> {
            JsonObject guide = b.find("guides", "id", req.group(1));
            if (guide == null) {
                throw new Backend.Refused(404, "no such guide: " + req.group(1));
            }
            return "<html><body><h1>" + Backend.s(guide, "nickname") + "</h1><p>" + Backend.s(guide, "work") + " "
                    + Backend.s(guide, "destinations") + "</p><p>" + Backend.s(guide, "watchword") + "</p></body></html>";
        });
        // guides from the offset, 10 a page unless a limit is given
        b.on("POST", "/v1/guides/index/(\\d+)(?:/(\\d+))?\\.json", req -> Backend.obj("Guide", Backend.arr(
                page(b.rows("guides"), Integer.parseInt(req.group(1)), req.group(2) == null ? 10 : Integer.parseInt(req.group(2))))));
    }

    private static List<JsonObject> page(List<JsonObject> rows, int offset, int limit) {
        return rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()));
    }

    private static JsonObject journal(Backend b, String id) throws Backend.Refused {
        JsonObject journal = b.find("travel_journal_strategies", "id", id);
        if (journal == null) {
            throw new Backend.Refused(404, "no such journal: " + id);
        }
        return journal;
    }
}
