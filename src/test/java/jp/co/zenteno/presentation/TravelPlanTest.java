/*
 * Robolectric tests for the travel plan screens: the plan list reached from my page, creating,
 * editing and deleting a plan, adding searched places to a day, and writing place and plan
 * comments. Screens are chained the way the app chains them: a test takes the intent one activity
 * started, often for a result, and builds the next activity from it. Data therefore moves only
 * through intent extras, DataManager's selected items and the rows behind TravelPlan,
 * TravelPlanDetail, BaseContentComment and TravelPlanComment. plan() seeds the database directly,
 * and texts() reads what a list actually shows.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.data.db.BaseContentComment;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.data.db.TravelPlanComment;
import jp.co.zenteno.data.db.TravelPlanDetail;
import jp.co.zenteno.presentation.activity.YYAddTravelCommentActivity;
import jp.co.zenteno.presentation.activity.YYAvailableAreaActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.activity.YYTopActivity;
import jp.co.zenteno.presentation.activity.YYTravelCommentListActivity;
import jp.co.zenteno.presentation.activity.YYTravelPlanDetailEditActivity;
import jp.co.zenteno.presentation.activity.YYTravelPlanSetActivity;
import jp.co.zenteno.presentation.activity.YYTravelPlanTopActivity;
import jp.co.zenteno.presentation.view.CustomListViewWithCheckBox;
import jp.co.zenteno.utils.YYDateUtils;

/** Travel plans: the list, a new plan, its days and places, and its comments (J21-J24). */
public class TravelPlanTest extends AppTest {

    /**
     * Formats the current date as yyyy-MM-dd in the default time zone and moves it by the given
     * number of days; today(0) is today and today(10) is ten days ahead.
     */
    private static String today(int days) {
        return YYDateUtils.getNextDateByDay(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), days);
    }

    /**
     * Stores a plan that runs from start for the given number of days, under a random plan_id so
     * each call gets its own id; a plan of 3 days from 2030-05-01 shows three day headers below.
     */
    private TravelPlan plan(String title, String start, int days) {
        TravelPlan plan = new TravelPlan();
        plan.plan_id = UUID.randomUUID().toString();
        plan.title = title;
        // Areas are kept as one string with a space in front of each name, the same form the set
        // screen stores (" 新宿 浅草").
        plan.areas = " 新宿";
        plan.start = start;
        plan.end = YYDateUtils.getNextDateByDay(start, days);
        plan.created = plan.modified = today(0);
        plan.save();
        return plan;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns, in depth-first order, the text of every visible view with this id under root; for a
     * list this follows the order of its laid-out rows.
     */
    private List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private void collect(View v, int id, List<String> out) {
        // Hidden views are skipped, so labels a row hides are not counted; every visible match
        // must be a TextView or the cast throws.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void planListShowsSampleAndUpcomingPlansAndSyncsOnBack() {
        // One plan starts ten days ahead and one ended in 2016: only the first should show in the
        // default list, and the second only under old_btn.
        loginAs("1");
        plan("京都之旅", today(10), 3);
        plan("去年的旅行", "2016-05-01", 2);
        // from my page's travel entry
        YYTopActivity myPage = Robolectric.buildActivity(YYTopActivity.class, new Intent().putExtra("current_tab", 3)).setup().get();
        // The my page fragment inflates after setup, so the test waits for its travel entry before
        // clicking it.
        idleUntil(() -> myPage.findViewById(R.id.travel_layout) != null);
        myPage.findViewById(R.id.travel_layout).performClick();
        Intent entry = shadowOf(myPage).getNextStartedActivity();
        YYTravelPlanTopActivity top = Robolectric.buildActivity(YYTravelPlanTopActivity.class, entry).setup().get();
        RecyclerView list = (RecyclerView) top.findViewById(R.id.plan_list);
        // Two rows are expected: the user's upcoming plan and a sample plan that this test did not
        // store, in that order.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals(Arrays.asList("京都之旅", "东京经典三日游"), texts(list, R.id.plan_name));
        assertEquals(Arrays.asList("我的行程单", "示例行程单"), texts(list, R.id.plan_type));

        // past plans and back again
        top.findViewById(R.id.old_btn).performClick();
        // Each old_btn click switches between past and upcoming plans; idling lets the list rebind
        // before it is read.
        idle();
        assertEquals(Arrays.asList("去年的旅行"), texts(list, R.id.plan_name));
        top.findViewById(R.id.old_btn).performClick();
        idle();
        assertEquals(2, list.getChildCount());

        // Going back uploads the plans: the wait ends once the backend's travel_plans holds three
        // rows, and index 1 must be the upcoming plan under user 1.
        top.findViewById(R.id.back_layout).performClick();
        idleUntil(() -> backend.rows("travel_plans").size() == 3);
        JsonObject synced = backend.rows("travel_plans").get(1);
        assertEquals("1", synced.get("user_id").getAsString());
        assertEquals("京都之旅", synced.get("title").getAsString());
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(YYTopActivity.class.getName(), next.getComponent().getClassName());
        // Back returns to the top screen on tab 3, the my page tab the list was opened from, and
        // closes the list.
        assertEquals(3, next.getIntExtra("current_tab", 0));
        assertTrue(top.isFinishing());
    }

    @Test
    public void newPlanFromTwoAreasIsStoredThenEditedAndDeleted() {
        YYAvailableAreaActivity areas = Robolectric.buildActivity(YYAvailableAreaActivity.class).setup().get();
        ViewGroup popular = (ViewGroup) areas.findViewById(R.id.hot_city);
        // The popular cities arrive asynchronously, and this test expects exactly one.
        idleUntil(() -> popular.getChildCount() == 1);
        popular.getChildAt(0).performClick();
        assertTrue(popular.getChildAt(0).findViewById(R.id.area_name).isSelected());
        ListView other = (ListView) areas.findViewById(R.id.area_list);
        // Idling lets area_list lay out its rows, since performItemClick needs the child view at
        // position 0.
        idle();
        other.performItemClick(other.getChildAt(0), 0, 0);
        assertEquals(2, ((ViewGroup) areas.findViewById(R.id.add_place)).getChildCount());
        areas.findViewById(R.id.next_step).performClick();
        // This first start is consumed so that the next read returns the start made by the second
        // click.
        shadowOf(areas).getNextStartedActivity();
        // going back and on again sends the same two areas
        areas.findViewById(R.id.next_step).performClick();
        Intent set = shadowOf(areas).getNextStartedActivity();
        assertEquals(Arrays.asList("新宿", "浅草"), Arrays.asList(set.getStringArrayExtra("area_name")));

        YYTravelPlanSetActivity setScreen = Robolectric.buildActivity(YYTravelPlanSetActivity.class, set).setup().get();
        // The suggested name is the stored areas string, leading spaces included, followed by a
        // fixed suffix.
        assertEquals(" 新宿 浅草之旅", ((TextView) setScreen.findViewById(R.id.plan_name)).getText().toString());
        ((TextView) setScreen.findViewById(R.id.travel_days)).setText("4");
        ((TextView) setScreen.findViewById(R.id.start_day)).setText("2030-05-01");
        setScreen.findViewById(R.id.finish_step).performClick();
        TravelPlan stored = new Select().from(TravelPlan.class).executeSingle();
        assertEquals(" 新宿 浅草", stored.areas);
        // Four days from 2030-05-01 give an end of 2030-05-05, and getDayCount turns that pair
        // back into 4.
        assertEquals("2030-05-05", stored.end);
        assertEquals(4, YYDateUtils.getDayCount(stored.start, stored.end));
        // Finishing a new plan also stores a TravelPlanComment row keyed by its plan_id; plans
        // made with plan() have none, which the comment test relies on.
        assertNotNull(new Select().from(TravelPlanComment.class).where("travel_plan_id=?", stored.plan_id).executeSingle());
        assertEquals(YYTravelPlanTopActivity.class.getName(),
                shadowOf(setScreen).getNextStartedActivity().getComponent().getClassName());

        // Passing plan_id instead of area_name opens the same screen as an editor of the stored
        // plan.
        Intent edit = new Intent().putExtra("plan_id", stored.plan_id);
        YYTravelPlanSetActivity editScreen = Robolectric.buildActivity(YYTravelPlanSetActivity.class, edit).setup().get();
        assertEquals("4", ((TextView) editScreen.findViewById(R.id.travel_days)).getText().toString());
        ((TextView) editScreen.findViewById(R.id.plan_name)).setText("银座购物");
        ((TextView) editScreen.findViewById(R.id.travel_days)).setText("2");
        // In edit mode add_btn saves; the start stays 2030-05-01, so 2 days move the end to
        // 2030-05-03.
        editScreen.findViewById(R.id.add_btn).performClick();
        TravelPlan edited = new Select().from(TravelPlan.class).executeSingle();
        assertEquals("银座购物", edited.title);
        assertEquals("2030-05-03", edited.end);

        editScreen = Robolectric.buildActivity(YYTravelPlanSetActivity.class, edit).setup().get();
        // The delete is made on a freshly built editor, and no dialog is answered before the row
        // is gone.
        editScreen.findViewById(R.id.delete_btn).performClick();
        assertNull(new Select().from(TravelPlan.class).executeSingle());
    }

    @Test
    public void nextWithoutAnyAreaStaysOnTheScreen() {
        YYAvailableAreaActivity areas = Robolectric.buildActivity(YYAvailableAreaActivity.class).setup().get();
        // The wait ensures the click comes after loading, so a missing start means no area was
        // chosen rather than data still missing.
        idleUntil(() -> ((ViewGroup) areas.findViewById(R.id.hot_city)).getChildCount() == 1);
        areas.findViewById(R.id.next_step).performClick();
        assertNull(shadowOf(areas).getNextStartedActivity());
    }

    private YYTravelPlanDetailEditActivity openDetail(TravelPlan plan) {
        // The plan's id is passed in the travel_detail_id extra.
        Intent intent = new Intent().putExtra("travel_detail_id", plan.plan_id).putExtra("position", 0);
        YYTravelPlanDetailEditActivity detail = Robolectric.buildActivity(YYTravelPlanDetailEditActivity.class, intent)
                .setup().get();
        idle();
        return detail;
    }

    /** The places that the plan's comment list shows, opened from the plan editor. */
    private List<String> comments(YYTravelPlanDetailEditActivity detail) {
        // Consumes the start made by comment_btn and builds the comment list from it, so each call
        // shows the state at that moment.
        detail.findViewById(R.id.comment_btn).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        YYTravelCommentListActivity comments = Robolectric.buildActivity(YYTravelCommentListActivity.class, intent).setup().get();
        idle();
        return texts(comments.findViewById(R.id.comment_list), R.id.place_name);
    }

    @Test
    public void placesPickedInSearchResultsAreAddedToADayAndARemovalCanBeUndone() {
        TravelPlan plan = plan("东京", "2030-05-01", 3);
        YYTravelPlanDetailEditActivity detail = openDetail(plan);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.detail_list);
        assertEquals(Arrays.asList("第1天", "第2天", "第3天"), texts(list, R.id.day_title));

        detail.findViewById(R.id.add_place_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The search screen is started for a result under request code 20000, the code the result
        // is later delivered with.
        assertEquals(20000, pick.requestCode);
        assertEquals(YYSearchResultActivity.class.getName(), pick.intent.getComponent().getClassName());
        YYSearchResultActivity search = Robolectric.buildActivity(YYSearchResultActivity.class, pick.intent).setup().get();
        ListView results = (ListView) search.findViewById(R.id.result_list);
        // More than two rows must be laid out so that the first two can be checked.
        idleUntil(() -> results.getAdapter() != null && results.getChildCount() > 2);
        ((CustomListViewWithCheckBox) results.getChildAt(0)).mCheckBox.performClick();
        ((CustomListViewWithCheckBox) results.getChildAt(1)).mCheckBox.performClick();
        // add_item sets RESULT_OK but leaves the chosen places in DataManager.mSelectedItems,
        // which is why the result below carries null data.
        search.findViewById(R.id.add_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        List<String> picked = new ArrayList<>();
        for (YYSearchResultEntity.SearchResultItem item : DataManager.getInstance().mSelectedItems) {
            picked.add(item.name);
        }
        assertEquals(2, picked.size());
        // Delivering the result makes the editor ask for a day in a MaterialDialog.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, null);
        MaterialDialog days = (MaterialDialog) ShadowDialog.getLatestDialog();
        idle();
        // Item 1 is the second day, so both places get activity_date 2030-05-02, and the editor
        // then finishes.
        days.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(detail.isFinishing());
        List<TravelPlanDetail> rows = new Select().from(TravelPlanDetail.class).where("travel_plan_id=?", plan.plan_id).execute();
        assertEquals(2, rows.size());
        assertEquals("2030-05-02", rows.get(0).activity_date);

        detail = openDetail(plan);
        list = (RecyclerView) detail.findViewById(R.id.detail_list);
        assertEquals(picked, texts(list, R.id.place_title));
        // Child 2 is the row of the first picked place, as the remaining title shows.
        list.getChildAt(2).findViewById(R.id.remove_btn).performClick();
        idle();
        assertEquals(picked.subList(1, 2), texts(list, R.id.place_title));
        // Removing marks the row deleted=1 instead of deleting it, which is what lets the snackbar
        // bring it back.
        assertEquals(1, new Select().from(TravelPlanDetail.class).where("deleted=?", 1).execute().size());
        // The comment list already leaves the removed place out while the removal can still be
        // undone.
        assertEquals(picked.subList(1, 2), comments(detail));
        // The snackbar's action restores the place: it is listed again, the flag is cleared and
        // its comment returns.
        detail.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals(picked, texts(list, R.id.place_title));
        assertEquals(0, new Select().from(TravelPlanDetail.class).where("deleted=?", 1).execute().size());
        assertEquals(picked, comments(detail));
    }

    @Test
    public void samplePlacesStayAndCommentsOpenForThePlan() {
        TravelPlan plan = plan("示例", "2017-04-01", 1);
        // The second save updates the same row, since the first save gave the object its Id.
        plan.is_sample = 1;
        plan.save();
        TravelPlanDetail row = new TravelPlanDetail();
        row.travel_impression_id = "s1";
        row.travel_plan_id = plan.plan_id;
        row.activity_date = "2017-04-01";
        row.content_id = 9;
        row.save();
        YYTravelPlanDetailEditActivity detail = openDetail(plan);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.detail_list);
        // Child 1 is the place under the single day's header.
        list.getChildAt(1).findViewById(R.id.remove_btn).performClick();
        idle();
        // On a sample plan, removing only shows a dialog and the place stays: the list still holds
        // the header plus one place.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getChildCount() - 1);
        detail.findViewById(R.id.comment_btn).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(YYTravelCommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(plan.plan_id, comments.getStringExtra("plan_id"));
    }

    @Test
    public void placeCommentWithRatingIsStoredAndListedAndPlanCommentSavedWhenNoneExisted() {
        TravelPlan plan = plan("东京", "2030-05-01", 1);
        // One place comment with rating 5 and no text or photo, tied to the plan by plan_id.
        BaseContentComment place = new BaseContentComment();
        place.comment_id = "c1";
        place.plan_id = plan.plan_id;
        place.content_id = 104;
        place.content_name = "浅草寺";
        place.activite_date = "2030-05-01";
        place.comment = "";
        place.image_path = "";
        place.rating = 5;
        place.save();
        Intent intent = new Intent().putExtra("plan_id", plan.plan_id);
        YYTravelCommentListActivity comments = Robolectric.buildActivity(YYTravelCommentListActivity.class, intent).setup().get();
        idle();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comment_list);
        assertEquals(Arrays.asList("浅草寺"), texts(list, R.id.place_name));
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult add = shadowOf(comments).getNextStartedActivityForResult();
        // Tapping a place opens the editor for a result, passing that row's comment_id.
        assertEquals("c1", add.intent.getStringExtra("comment_id"));

        YYAddTravelCommentActivity write = Robolectric.buildActivity(YYAddTravelCommentActivity.class, add.intent).setup().get();
        ((RatingBar) write.findViewById(R.id.comment_rating)).setRating(4);
        ((EditText) write.findViewById(R.id.edit_text)).setText("雷门前人很多，早上去比较好");
        // header_text saves and closes the editor; the single row read back holds the new rating
        // of 4.
        write.findViewById(R.id.header_text).performClick();
        assertTrue(write.isFinishing());
        BaseContentComment saved = new Select().from(BaseContentComment.class).executeSingle();
        assertEquals(4f, saved.rating, 0);
        comments = Robolectric.buildActivity(YYTravelCommentListActivity.class, intent).setup().get();
        idle();
        list = (RecyclerView) comments.findViewById(R.id.comment_list);
        assertEquals(Arrays.asList("雷门前人很多，早上去比较好"), texts(list, R.id.item_detail));
        assertEquals(4f, ((RatingBar) list.getChildAt(0).findViewById(R.id.item_rating)).getRating(), 0);

        // the plan had no comment row: an empty one is saved
        comments.findViewById(R.id.add_btn).performClick();
        // Saving the plan's comments stores empty strings, not nulls, for comment and advice, and
        // then closes the list.
        TravelPlanComment planComment = new Select().from(TravelPlanComment.class).where("travel_plan_id=?", plan.plan_id).executeSingle();
        assertEquals("", planComment.comment);
        assertEquals("", planComment.advice);
        assertTrue(comments.isFinishing());
    }

    @Test
    public void removingEveryPhotoOfAPlaceCommentIsSaved() {
        BaseContentComment place = new BaseContentComment();
        place.comment_id = "c2";
        place.comment = "已经写过的点评，十个字以上";
        // image_path holds photo URIs joined by commas, so these two entries give two thumbnails.
        place.image_path = "content://media/1,content://media/2";
        place.rating = 3;
        place.save();
        YYAddTravelCommentActivity write = Robolectric.buildActivity(YYAddTravelCommentActivity.class,
                new Intent().putExtra("comment_id", "c2")).setup().get();
        ViewGroup photos = (ViewGroup) write.findViewById(R.id.add_layout);
        List<View> thumbnails = new ArrayList<>();
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (photos.getChildAt(i).getId() != R.id.add_photo) {
                thumbnails.add(photos.getChildAt(i));
            }
        }
        assertEquals(2, thumbnails.size());
        for (View thumbnail : thumbnails) {
            // One click on each thumbnail is enough to drop it; no dialog is answered.
            thumbnail.performClick();
        }
        write.findViewById(R.id.header_text).performClick();
        // With every photo gone, the saved path is an empty string, not null.
        assertEquals("", new Select().from(BaseContentComment.class).executeSingle().image_path);
    }

    @Test
    public void aCameraPhotoWhoseResultHasNoDataIsKept() {
        YYTravelPlanSetActivity set = Robolectric.buildActivity(YYTravelPlanSetActivity.class,
                new Intent().putExtra("area_name", new String[]{"新宿"})).setup().get();
        set.findViewById(R.id.add_subject_img).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(set).getNextStartedActivityForResult();
        // The chooser's first initial intent is the camera one, and its EXTRA_OUTPUT URI is where
        // the photo is to be written.
        Uri output = ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0])
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result is an empty intent with no data URI, so the screen must fall back to
        // the EXTRA_OUTPUT it handed out.
        shadowOf(set).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        ((TextView) set.findViewById(R.id.travel_days)).setText("2");
        ((TextView) set.findViewById(R.id.start_day)).setText("2030-05-01");
        set.findViewById(R.id.finish_step).performClick();
        assertEquals(output.toString(), new Select().from(TravelPlan.class).executeSingle().photo);

        BaseContentComment place = new BaseContentComment();
        place.comment_id = "c3";
        place.comment = "已经写过的点评，十个字以上";
        place.save();
        YYAddTravelCommentActivity write = Robolectric.buildActivity(YYAddTravelCommentActivity.class,
                new Intent().putExtra("comment_id", "c3")).setup().get();
        write.findViewById(R.id.add_photo).performClick();
        chooser = shadowOf(write).getNextStartedActivityForResult();
        output = ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0])
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(write).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        write.findViewById(R.id.header_text).performClick();
        // The comment editor keeps the camera's output URI in the same way, as the whole
        // image_path.
        assertEquals(output.toString(), new Select().from(BaseContentComment.class).where("comment_id=?", "c3").executeSingle().image_path);
    }

    @Test
    public void areasOpenWhenTheServerListsNoArea() {
        // The backend's base_contents is replaced by an empty array, so the server lists no area
        // at all.
        backend.state.add("base_contents", new com.google.gson.JsonArray());
        YYAvailableAreaActivity areas = Robolectric.buildActivity(YYAvailableAreaActivity.class).setup().get();
        ListView other = (ListView) areas.findViewById(R.id.area_list);
        // The list adapter is set even with no areas, so the screen still opens.
        idleUntil(() -> other.getAdapter() != null);
        idle();
        areas.findViewById(R.id.next_step).performClick();
        assertNull(shadowOf(areas).getNextStartedActivity());
    }
}
