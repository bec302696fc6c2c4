/*
 * Robolectric tests for the search results screen and the screens it hands off to: keyword search,
 * detail conditions, content detail and the map. Each test opens results from an intent whose
 * content_categories extra selects categories, and an optional display_type selects the pick mode.
 * The test then waits for the first page. Refinement screens are started for a result and chained
 * through follow and handBack, after which the reloaded list is compared by names. Conditions
 * loaded by YYSearchLogic, and choices kept in DataManager's shared state (mTempCondition,
 * mSelectedItems), link the screens, so some tests load conditions first and read picks from
 * DataManager.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;
import jp.co.zenteno.presentation.activity.YYDetailConditionActivity;
import jp.co.zenteno.presentation.activity.YYKeywordSearchActivity;
import jp.co.zenteno.presentation.activity.YYMapActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.view.CustomListViewWithCheckBox;
import jp.co.zenteno.presentation.view.CustomListViewWithRadio;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J25: search results, refined by keyword and by condition; picking for the booking form and the plan editor. */
public class SearchTest extends AppTest {

    private YYSearchResultActivity open(Intent intent) {
        YYSearchResultActivity activity = Robolectric.buildActivity(YYSearchResultActivity.class, intent).setup().get();
        // A non-null adapter means the first page has arrived and the list has been filled.
        idleUntil(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private Intent results(int... categories) {
        // The categories go in as an int array extra, so results(0) asks for category 0 and
        // results(1, 2, 4) for three categories at once.
        return new Intent().putExtra("content_categories", categories);
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.result_list);
    }

    /** The names the list holds (the footer row aside). */
    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        ListView list = list(activity);
        // Items are read from the adapter, not from row views, so rows outside the screen count as
        // well; the footer row is left out.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((YYSearchResultEntity.SearchResultItem) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** Starts the screen the results screen started for a result, and hands its result back. */
    private <T extends Activity> T follow(YYSearchResultActivity results, Class<T> type) {
        Intent request = shadowOf(results).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        // This only builds the started screen; each test calls handBack itself once that screen
        // has finished.
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands what the screen returned back to the results screen. */
    private static void handBack(YYSearchResultActivity results, Activity screen) {
        assertTrue(screen.isFinishing());
        // receiveResult matches screen.getIntent() to the original request, so the results screen
        // gets the request code it used.
        shadowOf(results).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void resultsComePageByPageAndOpenTheirItem() {
        YYSearchResultActivity activity = open(results(1, 2, 4));
        assertEquals("美食", ((TextView) activity.findViewById(R.id.locateText)).getText().toString());
        // Three categories together give a first page of 10, the same page size as the guide list.
        assertEquals(10, names(activity).size());
        assertEquals("新宿拉面一番", names(activity).get(0));

        ListView list = list(activity);
        // Selecting the last position, which is the footer, triggers the next page; 12 is 10 plus
        // the 2 remaining items.
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> names(activity).size() == 12);
        assertEquals("新宿格拉斯丽酒店", names(activity).get(11));

        // a row opens its item
        list.performItemClick(null, 11, 11);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YYContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("category", 0));
        assertEquals(16, detail.getIntExtra("content_id", 0));
    }

    @Test
    public void aKeywordNarrowsTheResults() {
        YYSearchResultActivity activity = open(results(1));
        // With category 1 alone, only four items are found before any keyword is applied.
        assertEquals(4, names(activity).size());

        activity.findViewById(R.id.keyword_area).performClick();
        YYKeywordSearchActivity keyword = follow(activity, YYKeywordSearchActivity.class);
        // The keyword screen receives the single category of the results as content_category.
        assertEquals(1, keyword.getIntent().getIntExtra("content_category", 0));
        // hot keywords of every category, the one that finds the most rows first
        idleUntil(() -> ((ViewGroup) keyword.findViewById(R.id.hot_cond)).getChildCount() == 8);
        TextView first = (TextView) ((ViewGroup) keyword.findViewById(R.id.hot_cond)).getChildAt(0).findViewById(R.id.area_name);
        assertEquals("新宿", first.getText().toString());

        EditText edit = (EditText) keyword.findViewById(R.id.edit_keyword);
        edit.setText("寿司");
        // The IME search action submits the typed keyword and finishes the keyword screen with it
        // as its result.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        handBack(activity, keyword);
        // The results screen reloads with the keyword, and only one item matches.
        idleUntil(() -> names(activity).size() == 1);
        assertEquals("浅草寿司清", names(activity).get(0));

        // the keyword is kept in the history that the keyword screen lists
        activity.findViewById(R.id.keyword_area).performClick();
        YYKeywordSearchActivity again = follow(activity, YYKeywordSearchActivity.class);
        ListView history = (ListView) again.findViewById(R.id.cond_list);
        // the list is shown before the history is read, when the hot keywords arrive
        idleUntil(() -> history.getAdapter() != null && history.getVisibility() == View.VISIBLE);
        // The keyword just used is kept and listed first when the keyword screen opens again.
        assertEquals("寿司", history.getAdapter().getItem(0));
    }

    @Test
    public void aConditionNarrowsTheResults() {
        List<RequestCode> loaded = new ArrayList<>();
        // Conditions are loaded directly through YYSearchLogic before any screen opens, so the
        // condition screen's spinners have data.
        new YYSearchLogic(new IRequestCompleted() {
            @Override
            public void RequestSuccessed(RequestCode code) {
                loaded.add(code);
            }

            @Override
            public void RequestFailed(RequestCode code, String errorMessage) {
            }
        }, RuntimeEnvironment.getApplication()).getSearchCondition();
        idleUntil(() -> !loaded.isEmpty());

        YYSearchResultActivity activity = open(results(2));
        assertEquals(4, names(activity).size());

        activity.findViewById(R.id.detail_search).performClick();
        YYDetailConditionActivity condition = follow(activity, YYDetailConditionActivity.class);
        Spinner area = (Spinner) condition.findViewById(R.id.area_cond);
        Spinner subArea = (Spinner) condition.findViewById(R.id.sub_area_cond);
        area.setSelection(1);   // 东京都
        // Choosing a prefecture refills the sub-area spinner; this one has 3 entries.
        idleUntil(() -> subArea.getAdapter() != null && subArea.getAdapter().getCount() == 3);
        subArea.setSelection(2);   // 浅草
        // Spinner choices reach mTempCondition through posted callbacks, so each one is awaited
        // before the next step.
        idleUntil(() -> DataManager.getInstance().mTempCondition.subPrefIndex == 2);
        ((Spinner) condition.findViewById(R.id.spot_cond)).setSelection(2);   // 景点
        idleUntil(() -> DataManager.getInstance().mTempCondition.categoryIndex == 2);
        condition.findViewById(R.id.search_btn).performClick();
        handBack(activity, condition);

        idleUntil(() -> names(activity).size() == 1);
        assertEquals("浅草寺", names(activity).get(0));
        // After a condition search, the header shows the chosen category instead of the original
        // one.
        assertEquals("景点", ((TextView) activity.findViewById(R.id.locateText)).getText().toString());

        // a prefecture with its first sub-area: that prefecture's places of every category
        activity.findViewById(R.id.detail_search).performClick();
        YYDetailConditionActivity kyoto = follow(activity, YYDetailConditionActivity.class);
        Spinner kyotoSub = (Spinner) kyoto.findViewById(R.id.sub_area_cond);
        ((Spinner) kyoto.findViewById(R.id.area_cond)).setSelection(2);   // 京都府
        // This prefecture has 2 sub-areas; leaving index 0 selected searches the whole prefecture.
        idleUntil(() -> kyotoSub.getAdapter() != null && kyotoSub.getAdapter().getCount() == 2);
        kyoto.findViewById(R.id.search_btn).performClick();
        handBack(activity, kyoto);
        // The wait ends on any change from the previous single result, and then the exact five
        // names are compared in order.
        idleUntil(() -> names(activity).size() != 1);
        assertEquals(List.of("祇园豆腐料理", "八坂神社", "祇园花见小路", "祇园畑中旅馆", "京都祇园温泉"), names(activity));
    }

    @Test
    public void afterANestedSearchARowTheMapAndThePickAreThisScreens() {
        // display_type 2 makes the rows checkbox rows, which allow several picks.
        YYSearchResultActivity places = open(results(2).putExtra("display_type", 2));
        // The names are captured now, so the pick can later be checked against this screen's own
        // rows.
        List<String> shown = names(places);
        // the first row's detail searches hotels near it, in a results screen of their own
        list(places).performItemClick(null, 0, 0);
        YYContentDetailActivity detail = Robolectric.buildActivity(YYContentDetailActivity.class,
                shadowOf(places).getNextStartedActivity()).setup().get();
        // The detail lists five related entries, and the wait covers both the view existing and it
        // being filled.
        idleUntil(() -> detail.findViewById(R.id.related_content) != null
                && ((ViewGroup) detail.findViewById(R.id.related_content)).getChildCount() == 5);
        ((ViewGroup) detail.findViewById(R.id.related_content)).getChildAt(1).performClick();
        // Opening the nested results screen replaces shared state with a second search, which the
        // rest of the test must not see.
        open(shadowOf(detail).getNextStartedActivity());

        // back on the first screen, a row opens the item it shows
        list(places).performItemClick(null, 1, 1);
        YYSearchResultEntity.SearchResultItem second = (YYSearchResultEntity.SearchResultItem) list(places).getAdapter().getItem(1);
        // The started detail carries the tapped row's own id, parsed from its string id, not an id
        // from the nested search.
        assertEquals(Integer.parseInt(second.id), shadowOf(places).getNextStartedActivity().getIntExtra("content_id", 0));
        // the map shows its category
        places.findViewById(R.id.map_view).performClick();
        YYMapActivity map = Robolectric.buildActivity(YYMapActivity.class, shadowOf(places).getNextStartedActivity()).setup().get();
        // The map opens with the spot toggle checked, matching category 2 of this screen.
        assertTrue(((ToggleButton) map.findViewById(R.id.spot_btn)).isChecked());
        // and the picks are its rows
        idleUntil(() -> list(places).getChildCount() > 2);
        ((CustomListViewWithCheckBox) list(places).getChildAt(2)).mCheckBox.performClick();
        places.findViewById(R.id.add_item).performClick();
        // The pick recorded in DataManager is this screen's third row.
        assertEquals(shown.get(2), DataManager.getInstance().mSelectedItems.get(0).name);
    }

    @Test
    public void pickingAHotelOrPlaces() {
        YYSearchResultActivity hotels = open(results(4).putExtra("display_type", 1));
        ListView list = list(hotels);
        idleUntil(() -> list.getChildCount() > 1);
        // the second row's radio picks its hotel
        ((CustomListViewWithRadio) list.getChildAt(1)).mRadioButton.performClick();
        hotels.findViewById(R.id.add_item).performClick();
        // Radio mode finishes with result code 1 and the hotel's name and id as string extras; row
        // 1 here has id "14".
        assertEquals(1, shadowOf(hotels).getResultCode());
        assertEquals("浅草豪景酒店", shadowOf(hotels).getResultIntent().getStringExtra("hotel_name"));
        assertEquals("14", shadowOf(hotels).getResultIntent().getStringExtra("hotel_id"));

        YYSearchResultActivity places = open(results(2).putExtra("display_type", 2));
        ListView placeList = list(places);
        idleUntil(() -> placeList.getChildCount() > 2);
        ((CustomListViewWithCheckBox) placeList.getChildAt(0)).mCheckBox.performClick();
        ((CustomListViewWithCheckBox) placeList.getChildAt(2)).mCheckBox.performClick();
        places.findViewById(R.id.add_item).performClick();
        // Checkbox mode finishes with RESULT_OK and leaves the picks in
        // DataManager.mSelectedItems, in row order, instead of in the intent.
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        List<YYSearchResultEntity.SearchResultItem> picked = DataManager.getInstance().mSelectedItems;
        assertEquals(2, picked.size());
        assertEquals("浅草寺", picked.get(0).name);
        assertEquals("八坂神社", picked.get(1).name);
    }

    @Test
    public void aPickedPlaceShowsCheckedOnItsOwnRowOnlyWhileScrolling() {
        ListView list = list(open(results(0).putExtra("display_type", 2)));
        idleUntil(() -> list.getChildCount() > 2);
        ((CustomListViewWithCheckBox) list.getChildAt(0)).mCheckBox.performClick();
        // down past the first page and back: each row shows its own place's pick
        for (int dy : new int[]{100, -100}) {
            for (int i = 0; i < 15; i++) {
                list.scrollListBy(dy);
                // Running posted work after each step lets the list finish any update the scroll
                // started before it moves again.
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                // The instanceof check skips the footer row, which has no checkbox.
                if (list.getChildAt(i) instanceof CustomListViewWithCheckBox) {
                    // A row's box is checked only when its adapter position, first visible plus i,
                    // is 0, the only place picked.
                    assertEquals(list.getFirstVisiblePosition() + i == 0,
                            ((CustomListViewWithCheckBox) list.getChildAt(i)).mCheckBox.isChecked());
                }
            }
        }
    }

    @Test
    public void aCategoryWithoutSubCategoriesDropsTheEarlierOne() {
        // shops have no sub-categories on this server
        backend.state.getAsJsonArray("search_criteria").get(0).getAsJsonObject().getAsJsonArray("category")
                .get(3).getAsJsonObject().remove("subMenu");
        // Conditions are loaded after the change, so the app sees the shops category with no
        // sub-categories.
        List<RequestCode> loaded = new ArrayList<>();
        new YYSearchLogic(new IRequestCompleted() {
            @Override
            public void RequestSuccessed(RequestCode code) {
                loaded.add(code);
            }

            @Override
            public void RequestFailed(RequestCode code, String errorMessage) {
            }
        }, RuntimeEnvironment.getApplication()).getSearchCondition();
        idleUntil(() -> !loaded.isEmpty());
        // The plain shops search gives the reference list that the condition search must
        // reproduce.
        List<String> shops = names(open(results(3)));

        YYSearchResultActivity activity = open(results(1));
        List<String> food = names(activity);
        activity.findViewById(R.id.detail_search).performClick();
        YYDetailConditionActivity condition = follow(activity, YYDetailConditionActivity.class);
        Spinner type = (Spinner) condition.findViewById(R.id.spot_cond);
        Spinner subType = (Spinner) condition.findViewById(R.id.sub_spot_cond);
        type.setSelection(1);   // 美食
        // Choosing a category with sub-categories fills the sub-category spinner; this one shows 3
        // entries.
        idleUntil(() -> subType.getAdapter() != null && subType.getAdapter().getCount() == 3);
        subType.setSelection(1);   // 拉面
        idleUntil(() -> DataManager.getInstance().mTempCondition.subCategoryIndex == 1);
        // Switching to a category without sub-categories must clear the sub-category chosen
        // before, or the search would still filter by it.
        type.setSelection(3);   // 购物
        idleUntil(() -> DataManager.getInstance().mTempCondition.categoryIndex == 3);
        condition.findViewById(R.id.search_btn).performClick();
        handBack(activity, condition);
        // The wait ends once the list differs from the earlier results, and then it must equal the
        // plain shops search exactly.
        idleUntil(() -> !names(activity).equals(food));
        assertEquals(shops, names(activity));
    }
}
