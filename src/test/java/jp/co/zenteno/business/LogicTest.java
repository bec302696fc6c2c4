package jp.co.zenteno.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import backend.Backend;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.business.common.DataManager;
import org.junit.Test;

public class LogicTest extends AppTest {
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
        idleUntil(() -> results.size() == 2);
        assertEquals("ok " + RequestCode.ADD_LIKES, results.get(1));
        assertEquals("1", Backend.s(backend.rows("favorites").get(0), "user_id"));
    }

    @Test
    public void aFirstPageReplacesTheResultsAndANextPageAppends() {
        YYSearchLogic logic = new YYSearchLogic(notify, RuntimeEnvironment.getApplication());
        int[] categories = {1, 2, 4};
        logic.getSearchResultsFirst(0, categories, null, null, null, 0, 0, 0, null, null, null, null);
        idleUntil(() -> !results.isEmpty());
        assertEquals(10, DataManager.getInstance().mSearchResultData.searchResultList.size());
        logic.getSearchResults(10, 10, categories, null, null, null, 0, 0, 0, null, null, null, null);
        idleUntil(() -> results.size() == 2);
        assertEquals("ok " + RequestCode.SEARCH_RESULT, results.get(1));
        assertEquals(12, DataManager.getInstance().mSearchResultData.searchResultList.size());
        assertEquals(12, DataManager.getInstance().mMapResultData.mapSearchResult.size());

        // a new search starts over; nearby first, without the item it starts from
        logic.getSearchResultsFirst(0, new int[]{2}, null, null, null, 35.7148, 139.7966, 0, null, null, new int[]{2}, "distance");
        idleUntil(() -> results.size() == 3);
        List<YYSearchResultEntity.SearchResultItem> list = DataManager.getInstance().mSearchResultData.searchResultList;
        assertEquals(3, list.size());
        assertEquals("新宿御苑", list.get(0).name);
        assertEquals(3, DataManager.getInstance().mMapResultData.mapSearchResult.size());
    }
}
