/*
 * Tests the business logic classes against the Backend. Each logic call reports through notify,
 * which appends "ok CODE" or "failed CODE" to results in arrival order, and a test waits with
 * idleUntil for the expected number of entries before checking DataManager or the backend rows.
 * The tests cover the version check, a favorite that needs a stored user, search paging, comment
 * photo uploads, history, plan sync and the local split of plans by end date.
 */
package jp.co.zenteno.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import backend.Backend;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.business.logic.YYTravelPlanLogic;
import jp.co.zenteno.data.db.TravelPlan;
import com.google.gson.JsonObject;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.business.common.DataManager;
import org.junit.Test;

public class LogicTest extends AppTest {
    /**
     * Fresh for each test, since JUnit makes a new instance per test method; indexes into it
     * follow the order of the calls.
     */
    private final List<String> results = new ArrayList<>();
    private final IRequestCompleted notify = new IRequestCompleted() {
        @Override
        public void RequestSuccessed(RequestCode code) {
            results.add("ok " + code);
        }

        @Override
        public void RequestFailed(RequestCode code, String errorMessage) {
            results.add("failed " + code);
        }
    };

    @Test
    public void versionCheckReadsTheBackend() {
        new YYCommonLogic(notify, RuntimeEnvironment.getApplication()).getAppVersion("1.3");
        idleUntil(() -> !results.isEmpty());
        assertEquals("ok " + RequestCode.VERSION_CHECK, results.get(0));
        // The parsed reply is read from the shared DataManager, which AppTest replaces before each
        // test.
        assertEquals("1.3", DataManager.getInstance().mAppVersionData.appVersionList.get(0).latestVersion);
    }

    @Test
    public void theBodyCarriesTheStoredUserAndARefusalFails() {
        YYCommentLogic logic = new YYCommentLogic(notify, RuntimeEnvironment.getApplication());
        // no user stored: no me/access_token, so the stand-in refuses the favorite
        logic.addLikes(0, "", 1, 3);
        idleUntil(() -> !results.isEmpty());
        assertEquals("failed " + RequestCode.ADD_LIKES, results.get(0));
        assertTrue(backend.rows("favorites").isEmpty());

        loginAs("1");
        logic.addLikes(0, "", 1, 3);
        // Waits for size 2 rather than for a non-empty list, because the first failure is already
        // in results.
        idleUntil(() -> results.size() == 2);
        assertEquals("ok " + RequestCode.ADD_LIKES, results.get(1));
        // The favorite row carries the stored user's id, which shows the request body was built
        // from the login state.
        assertEquals("1", Backend.s(backend.rows("favorites").get(0), "user_id"));
    }

    @Test
    public void aFirstPageReplacesTheResultsAndANextPageAppends() {
        YYSearchLogic logic = new YYSearchLogic(notify, RuntimeEnvironment.getApplication());
        int[] categories = {1, 2, 4};
        logic.getSearchResultsFirst(0, categories, null, null, null, 0, 0, 0, null, null, null, null);
        idleUntil(() -> !results.isEmpty());
        assertEquals(10, DataManager.getInstance().mSearchResultData.searchResultList.size());
        // Asks for the next 10 from offset 10; the assert of 12 shows this page was added to the
        // first 10, and the map results grew with it.
        logic.getSearchResults(10, 10, categories, null, null, null, 0, 0, 0, null, null, null, null);
        idleUntil(() -> results.size() == 2);
        assertEquals("ok " + RequestCode.SEARCH_RESULT, results.get(1));
        assertEquals(12, DataManager.getInstance().mSearchResultData.searchResultList.size());
        assertEquals(12, DataManager.getInstance().mMapResultData.mapSearchResult.size());

        // a new search starts over; nearby first, without the item it starts from
        logic.getSearchResultsFirst(0, new int[]{2}, null, null, null, 35.7148, 139.7966, 0, null, null, new int[]{2}, "distance");
        idleUntil(() -> results.size() == 3);
        List<YYSearchResultEntity.SearchResultItem> list = DataManager.getInstance().mSearchResultData.searchResultList;
        // The first-page call replaced the earlier 12 with its own 3 rows, and the map list was
        // reset to the same 3.
        assertEquals(3, list.size());
        assertEquals("新宿御苑", list.get(0).name);
        assertEquals(3, DataManager.getInstance().mMapResultData.mapSearchResult.size());

        // a chosen prefecture: the next page keeps to it, as the first page does
        String[] tokyo = {"东京都"}, gion = {"祇园"};
        logic.getSearchResultsFirst(0, new int[]{0}, null, tokyo, gion, 0, 0, 0, null, null, null, null);
        idleUntil(() -> results.size() == 4);
        logic.getSearchResults(10, 10, new int[]{0}, null, tokyo, gion, 0, 0, 0, null, null, null, null);
        idleUntil(() -> results.size() == 5);
        list = DataManager.getInstance().mSearchResultData.searchResultList;
        // 13 in all after the second page, and every row still has the chosen prefecture.
        assertEquals(13, list.size());
        for (YYSearchResultEntity.SearchResultItem item : list) {
            assertEquals("东京都", item.prefecture);
        }
    }

    @Test
    public void eachSavedCommentGetsOnlyItsOwnUploadedPhotos() throws Exception {
        loginAs("1");
        YYCommentLogic logic = new YYCommentLogic(notify, RuntimeEnvironment.getApplication());
        // Three saves in turn, each waited on before the next starts, so each callback and the
        // newest comments row belong to that save.
        for (int i = 1; i <= 3; i++) {
            File photo = File.createTempFile("comment", ".png");
            Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            if (i == 3) {
                // the third photo is gone before its upload
                photo.delete();
            }
            logic.saveComment(1, "", 1, 3, "第" + i + "条点评，写够十个字。", 4, 1, new String[]{photo.getPath()}, null);
            // A copy of i, since the lambda needs an effectively final variable.
            int done = i;
            idleUntil(() -> results.size() == done);
            JsonObject stored = backend.rows("comments").get(backend.rows("comments").size() - 1);
            if (i < 3) {
                assertEquals("ok " + RequestCode.UPLOAD_PHOTOS, results.get(i - 1));
                String url = Backend.s(stored, "photos");
                // The photo url must contain this comment's own id, so a photo attached to an
                // earlier comment would fail the match.
                assertTrue(url, url.matches("http://cdn\\.tripnote\\.example/comments/" + Backend.s(stored, "id") + "/[^,]+"));
            } else {
                assertEquals("failed " + RequestCode.UPLOAD_PHOTOS, results.get(2));
                // The deleted file makes the upload report failure, and the stored comment has no
                // photos value.
                assertNull(Backend.s(stored, "photos"));
            }
        }
    }

    @Test
    public void aFailedHistoryIsReportedAsHistory() {
        // no user stored: the stand-in refuses the history
        new YYCommonLogic(notify, RuntimeEnvironment.getApplication()).AddHistory(0, "", 1, 3);
        idleUntil(() -> !results.isEmpty());
        assertEquals("failed " + RequestCode.ADD_HISTORY, results.get(0));
    }

    @Test
    public void aPlanSyncReportsItsSuccess() {
        loginAs("1");
        TravelPlan plan = new TravelPlan();
        plan.plan_id = "local-1";
        plan.title = "大阪两日";
        plan.start = "2030-05-01";
        plan.end = "2030-05-03";
        plan.areas = "大阪";
        plan.created = plan.modified = "2030-04-01";
        // The plan is passed in directly, without first being saved to the local table.
        new YYTravelPlanLogic(notify, RuntimeEnvironment.getApplication()).syncTravelPlan(1, "", Arrays.asList(plan));
        idleUntil(() -> !results.isEmpty());
        assertEquals("ok " + RequestCode.SYNC_TRAVEL_PLAN, results.get(0));
        // The backend keeps the local plan_id as local_id, which is how the row is found here.
        assertEquals("大阪两日", Backend.s(backend.find("travel_plans", "local_id", "local-1"), "title"));
    }

    @Test
    public void plansAreSplitByTheirEndDate() {
        for (String end : new String[]{"2000-01-03", "2999-01-03"}) {
            TravelPlan plan = new TravelPlan();
            plan.plan_id = end;
            plan.end = end;
            // Only plan_id and end are set, which is enough for getTravelPlanByTime in this test.
            plan.save();
        }
        YYTravelPlanLogic logic = new YYTravelPlanLogic(notify, RuntimeEnvironment.getApplication());
        // Type 0 returns only the plan that ends far ahead, and type 1 only the one that ended
        // long ago, one row each.
        assertEquals("2999-01-03", logic.getTravelPlanByTime(0).get(0).end);
        assertEquals(1, logic.getTravelPlanByTime(0).size());
        assertEquals("2000-01-03", logic.getTravelPlanByTime(1).get(0).end);
        assertEquals(1, logic.getTravelPlanByTime(1).size());
    }
}
