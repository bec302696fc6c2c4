/*
 * Robolectric tests that drive the guide list, the booking form, the inquiry list and its
 * timeline, and several older list screens through their real views. Network answers come from the
 * inherited backend, and each test waits for them with idleUntil. When one screen starts another
 * for a result, follow builds the started screen from the exact intent that was sent, and handBack
 * feeds the finished screen's result back to the caller. Tests that need a signed-in user call
 * loginAs first, and tests that check stored rows read backend.rows after the screen finishes.
 * Several helpers force measure and layout, because ListView and RecyclerView create row views
 * only during layout, and lookups by child index depend on that.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.data.entity.YYSubjectListEntity;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.data.entity.YYTicketListEntity;
import jp.co.zenteno.presentation.activity.BookedActivity;
import jp.co.zenteno.presentation.activity.BookedItemActivity;
import jp.co.zenteno.presentation.activity.YYCommonListActivity;
import jp.co.zenteno.presentation.activity.YYFriendTrendActivity;
import jp.co.zenteno.presentation.activity.YYGuideListActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.activity.YYSelectHotelActivity;
import jp.co.zenteno.presentation.deprecated.BookActivity;
import jp.co.zenteno.presentation.deprecated.YYSubjectListActivity;
import jp.co.zenteno.presentation.deprecated.YYTicketListActivity;
import jp.co.zenteno.presentation.view.CustomGuideListWithRadio;
import jp.co.zenteno.presentation.view.CustomListViewWithRadio;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J30–J33: guide list, booking form, my inquiries and the older screens. */
public class OtherTest extends AppTest {

    private static RecyclerView recycler(Activity activity) {
        // Both the inquiry list and the timeline screen use this id, so one helper serves both.
        return (RecyclerView) activity.findViewById(R.id.yy_recycler_view);
    }

    /** The texts of one view id in each row of a list. */
    private static List<String> column(RecyclerView list, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
        // must first lay the list out tall enough for every row, or the loop throws
        // NullPointerException.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static ListView guideList(Activity activity) {
        return (ListView) activity.findViewById(R.id.guide_list);
    }

    /** Starts the screen a screen started for a result; it has to be of the given type. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivityForResult consumes the queued request, so each call sees the next
        // screen that was started. The same intent object is reused below, and receiveResult in
        // handBack matches it to find the request code.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails at once if the caller started a different screen than the one the test expects.
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands what a finished screen returned back to the screen that started it. */
    private static void handBack(Activity to, Activity screen) {
        // A result is handed back only after the screen has set it and finished, so an unfinished
        // screen fails here instead of delivering an empty result.
        assertTrue(screen.isFinishing());
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The guide list, its first page shown. */
    private YYGuideListActivity guides() {
        // setup runs create, start and resume. The first page then arrives asynchronously, so the
        // adapter is absent until the response is handled.
        YYGuideListActivity guides = Robolectric.buildActivity(YYGuideListActivity.class).setup().get();
        idleUntil(() -> guideList(guides).getAdapter() != null);
        return guides;
    }

    /** Lays a list out again at its size (a selection moves it only on layout). */
    private static void relayout(ListView list) {
        // EXACTLY specs at the current width and height keep the list's bounds unchanged. The
        // following layout call then rebuilds the children around the new selection; without it,
        // getChildAt would still return the rows from before setSelection.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(list.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(list.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Checks the radio of a shown row. */
    private static void pick(ListView list, int row) {
        ((CustomGuideListWithRadio) list.getChildAt(row)).mRadioButton.performClick();
    }

    @Test
    public void guideListPagesAndAPickedGuideComesBack() {
        YYGuideListActivity guides = guides();
        ListView list = guideList(guides);
        // The footer row is subtracted so that only guides are counted; the first page holds 10.
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        // reaching the last row asks for the next page: the last two guides
        list.setSelection(9);
        // Only the relayout makes row 9 visible to the list's scroll handling, which is what
        // triggers the request; 12 is the 10 first-page guides plus the 2 from page two.
        relayout(list);
        idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 12);

        // Back at the top, the child index equals the adapter position, so children 0 and 2 are
        // the first and third guides.
        list.setSelection(0);
        relayout(list);
        pick(list, 0);
        pick(list, 2);
        // The radios are exclusive: picking row 2 must clear the check on row 0.
        assertFalse(((CustomGuideListWithRadio) list.getChildAt(0)).isChecked());
        guides.findViewById(R.id.add_item).performClick();
        // Backend row index 2 is the third guide, and the expected id "3" below shows that ids
        // follow list order from 1.
        JsonObject third = backend.rows("guides").get(2);
        // Picking from the guide list finishes with result code 2 and the guide's nickname and id
        // as string extras.
        assertEquals(2, shadowOf(guides).getResultCode());
        assertEquals(third.get("nickname").getAsString(), shadowOf(guides).getResultIntent().getStringExtra("guide_name"));
        assertEquals("3", shadowOf(guides).getResultIntent().getStringExtra("guide_id"));
        assertTrue(guides.isFinishing());
    }

    /** Presses a dialog's OK (its handler runs on the main looper). */
    private static void confirm(AlertDialog dialog) {
        // The button is pressed through the dialog itself, so the screen's own positive listener
        // runs rather than a simulated outcome.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs everything queued on the main looper, so assertions made after confirm
        // already see the dialog's effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void bookingWithTheRequiredFieldsReachesTheStandInAndStoresTheReturnedUser() {
        // There is no loginAs here, so the form is used without a stored user; the checks on
        // UserItemModel at the end rely on that.
        Intent intent = new Intent().putExtra("draft", "false").putExtra("from", "contact");
        BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // destinations from the stand-in: 大阪 and 冲绳
        book.findViewById(R.id.district).performClick();
        // The destination list is fetched before the dialog is built, so the test waits for the
        // dialog to exist.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog destinations = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking items 1 and 3 checks two destinations; they are later stored as ids "2" and
        // "4", so each id is the item index plus one.
        shadowOf(destinations).clickOnItem(1);
        shadowOf(destinations).clickOnItem(3);
        confirm(destinations);
        assertEquals("[大阪, 冲绳]", ((TextView) book.findViewById(R.id.location)).getText().toString());

        book.findViewById(R.id.date).performClick();
        // Accepting the date picker as it opens keeps its default date, which is enough to fill
        // the required field.
        confirm((DatePickerDialog) ShadowDialog.getLatestDialog());
        type(book, R.id.date_edit, "3");
        type(book, R.id.people_edit, "2");
        type(book, R.id.contact_edit, "王芳");
        // The mrs choice is what produces gender "2" in both the stored inquiry and the stored
        // user.
        book.findViewById(R.id.mrs).performClick();
        type(book, R.id.phone_edit, "13800000000");
        type(book, R.id.wechat_edit, "wangfang");

        // the hotel from the search results, the guide from the guide list
        book.findViewById(R.id.hotel_btn).performClick();
        YYSearchResultActivity hotels = follow(book, YYSearchResultActivity.class);
        // display_type 1 makes the results screen a single-choice radio list for picking a hotel.
        assertEquals(1, hotels.getIntent().getIntExtra("display_type", 0));
        ListView hotelList = (ListView) hotels.findViewById(R.id.result_list);
        idleUntil(() -> hotelList.getAdapter() != null);
        ((CustomListViewWithRadio) hotelList.getChildAt(0)).mRadioButton.performClick();
        hotels.findViewById(R.id.add_item).performClick();
        handBack(book, hotels);
        // The hotel id is taken from the returned intent, so the stored row is compared with
        // whichever hotel was shown first, without fixing a value.
        String hotelId = shadowOf(hotels).getResultIntent().getStringExtra("hotel_id");

        book.findViewById(R.id.guide_btn).performClick();
        YYGuideListActivity guides = follow(book, YYGuideListActivity.class);
        idleUntil(() -> guideList(guides).getAdapter() != null);
        // Guide row 1 is the second guide, which is returned as guide_id "2" and checked in the
        // stored row.
        pick(guideList(guides), 1);
        guides.findViewById(R.id.add_item).performClick();
        handBack(book, guides);
        // The form shows the picked guide's nickname, read here from the same backend row index 1.
        assertEquals(backend.rows("guides").get(1).get("nickname").getAsString(),
                ((TextView) book.findViewById(R.id.guide)).getText().toString());

        book.findViewById(R.id.submit).performClick();
        // The form finishes only after the server accepts the inquiry, so waiting on isFinishing
        // also waits for the response.
        idleUntil(book::isFinishing);
        // Index 3 is the fourth row: the backend already holds three inquiries, and the new one is
        // appended after them, as the tests that expect size 3 also show.
        JsonObject stored = backend.rows("local_product_inquiries").get(3);
        // The destinations go out as a JSON array of id strings, in the order they were checked.
        assertEquals("[\"2\",\"4\"]", stored.get("destinations").toString());
        assertEquals(hotelId, stored.get("hotel_id").getAsString());
        assertEquals("2", stored.get("guide_id").getAsString());
        assertEquals("2", stored.get("gender").getAsString());
        // a guest: the stand-in made an account, and the app keeps it as the stored user
        List<UserItemModel> users = new Select().from(UserItemModel.class).execute();
        // Exactly one local user must exist: the account the server created for this guest
        // booking, with no duplicate made.
        assertEquals(1, users.size());
        assertEquals(stored.get("user_id").getAsString(), users.get(0).id);
        assertEquals("王芳", users.get(0).name);
        // The token kept locally must equal the one the backend holds for that user id, so later
        // requests authenticate as this user.
        assertEquals(backend.find("users", "id", users.get(0).id).get("access_token").getAsString(), users.get(0).access_token);
        assertEquals("2", users.get(0).gender);
        // the next booking, as that user, shows the weixin given
        BookActivity again = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // A second form opened with the same intent fills the weixin field from the stored user.
        assertEquals("wangfang", ((EditText) again.findViewById(R.id.wechat_edit)).getText().toString());
    }

    @Test
    public void bookingWithoutWeixinOrQqIsNotSent() {
        // With a stored user, the inquiry is sent under that user's id, which is checked at the
        // end.
        loginAs("1");
        // from "webview" together with local_id and title ties the booking to one product instead
        // of free destinations.
        Intent intent = new Intent().putExtra("draft", "false").putExtra("from", "webview")
                .putExtra("local_id", "1").putExtra("title", "东京经典一日游");
        BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        book.findViewById(R.id.date).performClick();
        confirm((DatePickerDialog) ShadowDialog.getLatestDialog());
        type(book, R.id.date_edit, "1");
        type(book, R.id.people_edit, "2");
        type(book, R.id.contact_edit, "小林");
        book.findViewById(R.id.mr).performClick();
        type(book, R.id.phone_edit, "09000000001");
        book.findViewById(R.id.submit).performClick();
        // The check is synchronous, so the toast can be read right after the click. It asks the
        // user to fill in either weixin or QQ, and nothing is sent.
        assertEquals("微信和QQ请任选其一输入~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // with a weixin it goes out for the product, as the stored user
        type(book, R.id.wechat_edit, "koba");
        // With a weixin filled in, the same form now passes its check and sends the inquiry.
        book.findViewById(R.id.submit).performClick();
        idleUntil(book::isFinishing);
        // The new inquiry is again the fourth row, after the three the backend starts with.
        JsonObject stored = backend.rows("local_product_inquiries").get(3);
        // The product id stored on the inquiry comes from the local_id extra, and the user id from
        // the stored login.
        assertEquals("1", stored.get("local_product_id").getAsString());
        assertEquals("1", stored.get("user_id").getAsString());
    }

    @Test
    public void storedUsersInquiriesListAndOneOpensItsTimeline() {
        loginAs("1");
        BookedActivity booked = Robolectric.buildActivity(BookedActivity.class).setup().get();
        idleUntil(() -> recycler(booked).getAdapter() != null);
        // measure and layout give the RecyclerView a 1600 px high area, tall enough for every row
        // to get a view holder, which column needs.
        recycler(booked).measure(0, 0);
        recycler(booked).layout(0, 0, 480, 1600);
        // user 1's two inquiries (user 2's is not among them), each with its latest status
        assertEquals(List.of("东京经典一日游", "定制 大阪 北海道"), column(recycler(booked), R.id.title));
        // Each row shows only its latest status, and the timeline later lists all of them.
        assertEquals(List.of("已付款", "已提交"), column(recycler(booked), R.id.status));
        // The created column shows the full timestamp, with seconds, as the server returned it.
        assertEquals("2027-01-05 09:30:00", column(recycler(booked), R.id.created).get(0));

        recycler(booked).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click is an ordinary start, not one for a result, so getNextStartedActivity is
        // used here.
        Intent opened = shadowOf(booked).getNextStartedActivity();
        assertEquals(BookedItemActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen is told the inquiry's type and id as strings, taken from the tapped
        // row.
        assertEquals("1", opened.getStringExtra("type"));
        assertEquals("1", opened.getStringExtra("id"));

        BookedItemActivity item = Robolectric.buildActivity(BookedItemActivity.class, opened).setup().get();
        idleUntil(() -> recycler(item).getAdapter() != null);
        // The timeline is only laid out, not measured first; a 1600 px layout is still enough for
        // its three rows.
        recycler(item).layout(0, 0, 480, 1600);
        assertEquals("东京经典一日游", ((TextView) item.findViewById(R.id.locateText)).getText().toString());
        // The timeline lists every status in order, ending with the one the list screen showed as
        // the latest.
        assertEquals(List.of("已提交", "已确认", "已付款"), column(recycler(item), R.id.status));
        assertEquals("导游阿明已确认行程", column(recycler(item), R.id.message).get(1));
    }

    @Test
    public void myInquiriesOpenedLoggedOutAskForLogin() {
        // Both screens receive the same extras, so BookedItemActivity has a type and an id and
        // fails only on the missing login.
        for (Class<? extends Activity> screen : List.of(BookedActivity.class, BookedItemActivity.class)) {
            Activity opened = Robolectric.buildActivity(screen, new Intent().putExtra("type", "1").putExtra("id", "1")).setup().get();
            // Without a stored user, each screen opens the login screen and closes itself instead
            // of loading anything.
            assertEquals(YYLoginActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
            assertTrue(opened.isFinishing());
        }
    }

    @Test
    public void remainingScreensOpenAndFillFromWhatTheyRead() {
        // This only checks that the screen can be created and resumed without throwing.
        Robolectric.buildActivity(YYFriendTrendActivity.class).setup();
        YYCommonListActivity common = Robolectric.buildActivity(YYCommonListActivity.class,
                new Intent().putExtra("parent_cond", "x")).setup().get();
        assertEquals(common.getString(R.string.comment_list_title), common.getSupportActionBar().getTitle().toString());

        Gson gson = new Gson();
        // The screen reads this DataManager singleton field, so the data must be set before the
        // activity is built.
        DataManager.getInstance().mSubjectListData = gson.fromJson(
                "{\"Subject\":[{\"id\":\"1\",\"title\":\"樱花季\",\"url\":\"http://x.example/1\"}]}", YYSubjectListEntity.class);
        YYSubjectListActivity subjects = Robolectric.buildActivity(YYSubjectListActivity.class).setup().get();
        assertEquals("专题列表", subjects.getSupportActionBar().getTitle().toString());
        // Calling RequestSuccessed directly with the first-page code makes the screen fill its
        // list from mSubjectListData without any network round trip.
        subjects.RequestSuccessed(RequestCode.SUBJECT_LIST_FIRST);
        ListView topics = (ListView) subjects.findViewById(R.id.topic_list);
        // Laying the list out creates its row views, so getChildAt(0) is not null.
        topics.layout(0, 0, 480, 1600);
        assertEquals("樱花季", ((TextView) topics.getChildAt(0).findViewById(R.id.frame_title)).getText().toString());

        DataManager.getInstance().mTicketData = gson.fromJson("{\"BaseContent\":[{\"id\":\"1\",\"name\":\"东京塔\","
                + "\"rating\":\"4.5\",\"category_large\":\"观光\",\"Ticket\":[{\"title\":\"成人票\",\"price\":\"1200円\"},"
                + "{\"title\":\"儿童票\",\"price\":\"700円\"}]}]}", YYTicketListEntity.class);
        YYTicketListActivity tickets = Robolectric.buildActivity(YYTicketListActivity.class).setup().get();
        assertEquals("门票", tickets.getSupportActionBar().getTitle().toString());
        tickets.RequestSuccessed(RequestCode.TICKET_LIST_FIRST);
        ListView list = (ListView) tickets.findViewById(R.id.ticket_list);
        list.layout(0, 0, 480, 1600);
        // Each ticket row holds one child view per ticket of its entry, so the entry with two
        // tickets gives 2.
        LinearLayout ticketRows = (LinearLayout) list.getChildAt(0).findViewById(R.id.ticket_item);
        assertEquals(2, ticketRows.getChildCount());
        assertEquals("儿童票", ((TextView) ticketRows.getChildAt(1).findViewById(R.id.ticket_name)).getText().toString());
    }

    @Test
    public void ticketRowsShowTheirOwnTicketsWhileScrolling() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten entries with one ticket each; the separator is skipped for i = 0 so the built
            // JSON array stays valid.
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"景点").append(i)
                    .append("\",\"rating\":\"4\",\"category_large\":\"观光\",\"Ticket\":[{\"title\":\"成人票\",\"price\":\"1200円\"}]}");
        }
        DataManager.getInstance().mTicketData = new Gson().fromJson("{\"BaseContent\":[" + rows + "]}", YYTicketListEntity.class);
        YYTicketListActivity tickets = Robolectric.buildActivity(YYTicketListActivity.class).setup().get();
        tickets.RequestSuccessed(RequestCode.TICKET_LIST_FIRST);
        ListView list = (ListView) tickets.findViewById(R.id.ticket_list);
        // At 400 px only a few rows fit, so scrolling has to reuse row views for other entries.
        list.layout(0, 0, 480, 400);
        // Fifteen scrolls of 100 px move about 1500 px down, far enough for the first visible
        // position to pass 0.
        for (int i = 0; i < 15; i++) {
            list.scrollListBy(100);
        }
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A reused row must show only its current entry's ticket: 1 child, not 1 more for each
            // time it was bound.
            assertEquals(1, ((LinearLayout) list.getChildAt(i).findViewById(R.id.ticket_item)).getChildCount());
        }
    }

    @Test
    public void aTapOnTheSelectHotelFooterOpensNothing() {
        YYSelectHotelActivity hotels = Robolectric.buildActivity(YYSelectHotelActivity.class,
                new Intent().putExtra("content_categories", new int[]{4})).setup().get();
        ListView list = (ListView) hotels.findViewById(R.id.result_list);
        // The wait needs more than one child so that a real row exists besides the footer.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
        tap(list, list.getChildAt(0));
        assertEquals(YYContentDetailActivity.class.getName(), shadowOf(hotels).getNextStartedActivity().getComponent().getClassName());
        // the footer follows the 4 hotels
        list.layout(0, 0, 480, 4000);
        tap(list, list.getChildAt(4));
        // The footer tap must start nothing, so the queue of started screens is empty.
        assertEquals(null, shadowOf(hotels).getNextStartedActivity());
    }

    /** Taps a row of a list as a finger would. */
    private static void tap(ListView list, android.view.View row) {
        // The touch point is 5 px inside the row's left edge and at its vertical middle, so it
        // falls inside the row.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Down at 0 ms and up at 50 ms is a short press, which the list treats as a tap rather
        // than a long press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second lets the list's delayed tap handling run, including the posted item
        // click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Fills the booking form's required fields but the destinations. */
    private static void fillBooking(BookActivity book) {
        // These are the same values as the first booking test, so any refusal is caused by the
        // destinations or the server, not by the other fields.
        book.findViewById(R.id.date).performClick();
        confirm((DatePickerDialog) ShadowDialog.getLatestDialog());
        type(book, R.id.date_edit, "3");
        type(book, R.id.people_edit, "2");
        type(book, R.id.contact_edit, "王芳");
        book.findViewById(R.id.mrs).performClick();
        type(book, R.id.phone_edit, "13800000000");
        type(book, R.id.wechat_edit, "wangfang");
    }

    @Test
    public void bookingConfirmedWithNoDestinationAsksForOne() {
        BookActivity book = Robolectric.buildActivity(BookActivity.class,
                new Intent().putExtra("draft", "false").putExtra("from", "contact")).setup().get();
        book.findViewById(R.id.district).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming with nothing checked leaves the destinations empty.
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        fillBooking(book);
        book.findViewById(R.id.submit).performClick();
        assertEquals("请选择目的地~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The count is still the three rows the backend starts with, so nothing was sent.
        assertEquals(3, backend.rows("local_product_inquiries").size());
    }

    @Test
    public void bookingRefusedByTheServerEndsTheProgress() {
        UserItemModel user = loginAs("1");
        // The stored user keeps id 1 but sends a token that the backend does not accept, so the
        // request is refused.
        user.access_token = "expired";
        user.save();
        BookActivity book = Robolectric.buildActivity(BookActivity.class, new Intent().putExtra("draft", "false")
                .putExtra("from", "webview").putExtra("local_id", "1").putExtra("title", "东京经典一日游")).setup().get();
        fillBooking(book);
        book.findViewById(R.id.submit).performClick();
        // The progress view is shown as soon as submit is clicked, before any answer arrives.
        assertEquals(android.view.View.VISIBLE, book.findViewById(R.id.progress).getVisibility());
        idleUntil(() -> book.findViewById(R.id.progress).getVisibility() == android.view.View.GONE);
        // On refusal, the progress view is hidden again and the form stays open for another try.
        assertFalse(book.isFinishing());
        assertEquals(3, backend.rows("local_product_inquiries").size());
    }

    @Test
    public void myInquiriesAreAskedForOverHttps() {
        loginAs("1");
        List<String> asked = java.util.Collections.synchronizedList(new ArrayList<>());
        // The listener is added before either screen is built, so it sees both requests from the
        // start.
        VolleyController.getInstance().getRequestQueue().addRequestFinishedListener(r -> asked.add(r.getUrl()));
        BookedActivity booked = Robolectric.buildActivity(BookedActivity.class).setup().get();
        idleUntil(() -> recycler(booked).getAdapter() != null);
        BookedItemActivity item = Robolectric.buildActivity(BookedItemActivity.class,
                new Intent().putExtra("title", "t").putExtra("type", "1").putExtra("id", "1")).setup().get();
        idleUntil(() -> recycler(item).getAdapter() != null);
        // One request comes from the list and one from the timeline, with no retries or extra
        // calls.
        assertEquals(2, asked.size());
        for (String url : asked) {
            // The URL is passed as the message, so a failing check names the address that was
            // actually requested.
            assertTrue(url, url.startsWith("https://api.example/v1/product_inquiries/") && url.contains("access_token=token-1"));
        }
    }
}
