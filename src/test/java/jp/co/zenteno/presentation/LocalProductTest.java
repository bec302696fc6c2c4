/*
 * Drives the top screen's first tab end to end with Robolectric: the product list with its banner
 * and paging, the filter dialog, favorites that need a login, product pages that carry the user's
 * credentials and copy a product's routes into a local plan, and the customized-request form. Each
 * test builds its activities, clicks views directly and waits with idleUntil until the
 * asynchronous work shows up. Results are checked both on screen and in what the inherited backend
 * recorded (rows, state, pending requests) or in the ActiveAndroid tables. Some tests hold the
 * backend's monitor so that a request stays in flight while the screen is paused or left.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TabHost;

import com.activeandroid.query.Select;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.data.db.TravelPlanDetail;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.LocalConsultActivity;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYTopActivity;
import jp.co.zenteno.presentation.adapter.LocalSwipeAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 1, local tour products (J3–J7), against the backend stand-in. */
public class LocalProductTest extends AppTest {
    /**
     * Set by openTab; row depends on list, so every test that reads rows must call openTab first,
     * or assign list itself as the last test does.
     */
    private FragmentActivity activity;
    private RecyclerView list;

    /** Opens the top screen (its first tab) and waits for the list: the banner row and the first page. */
    private void openTab() {
        activity = Robolectric.buildActivity(YYTopActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.product_list);
        // The count must exceed 1 because the banner row alone makes a count of 1; more than 1
        // means the first page of products has been appended.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
    }

    /**
     * Returns the bound view holder at an adapter position, or null if that row was not laid out,
     * in which case callers fail with a NullPointerException on its fields.
     */
    private LocalSwipeAdapter.ViewHolder row(int position) {
        list.scrollToPosition(position);
        // Without idling the main looper the scroll is not laid out, and
        // findViewHolderForAdapterPosition finds no holder for rows that were off screen.
        shadowOf(Looper.getMainLooper()).idle();
        return (LocalSwipeAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listShowsBannerAndLoadsTheNextPage() {
        openTab();
        // 11 is the banner row plus a first page of 10 products.
        assertEquals(11, list.getAdapter().getItemCount());
        // The banner view wraps its ViewPager as child 0; the pager's adapter holds one page per
        // banner image.
        ViewPager pages = (ViewPager) ((ViewGroup) row(0).banner).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("东京经典一日游", row(1).title.getText().toString());

        // Scrolling to the last row triggers the next page; 13 is the 11 rows already shown plus 2
        // more products.
        list.smoothScrollToPosition(10);
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("东京温泉之旅", row(12).title.getText().toString());
    }

    @Test
    public void filterNarrowsTheList() {
        openTab();
        activity.findViewById(R.id.search).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // types first (一日游, 包车, 温泉之旅), then destinations (东京, 大阪, 北海道)
        assertEquals("包车  (*服务类型)", dialog.getListView().getAdapter().getItem(1).toString());
        // Index 1 is the second service type; index 3 is the first destination, since the three
        // types come before the destinations.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 3 is the banner row plus the two products matching both the chosen type and the chosen
        // destination.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("东京包车游", row(1).title.getText().toString());
        assertEquals("银座购物包车", row(2).title.getText().toString());
    }

    @Test
    public void favoriteNeedsLoginThenFlipsMarkAndCount() {
        openTab();
        // With no user stored, the mark opens the login screen instead of sending a favorite.
        row(1).mark.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(YYLoginActivity.class.getName(), login.getComponent().getClassName());

        // back from the login screen with result 1: the list reloads with the user's marks
        loginAs("1");
        // The old adapter is kept so the reload can be detected by identity: the item count alone
        // would not change.
        RecyclerView.Adapter before = list.getAdapter();
        // Result code 1 is what the login screen returns on success, as LoginTest asserts.
        shadowOf(activity).receiveResult(login, 1, null);
        idleUntil(() -> list.getAdapter() != before);

        row(1).mark.performClick();
        // The count text changes only after the backend answers, so the test polls it instead of
        // asserting right away.
        idleUntil(() -> "1".equals(row(1).mark_count.getText().toString()));
        assertEquals(1, backend.rows("favorites").size());
        assertEquals("4000000", backend.rows("favorites").get(0).get("content_category").getAsString());
        // getCreatedFromResId tells which drawable resource the mark now shows.
        assertEquals(R.drawable.btn_14, shadowOf(row(1).mark.getDrawable()).getCreatedFromResId());
        // each rebind shows the product's three route lines once
        assertEquals(3, row(1).district.getChildCount());

        // A second tap removes the favorite, bringing the count back to 0 and emptying the
        // favorites rows.
        row(1).mark.performClick();
        idleUntil(() -> "0".equals(row(1).mark_count.getText().toString()));
        assertTrue(backend.rows("favorites").isEmpty());
        // Still 3 after a second rebind: the route lines are replaced, not appended to those of
        // the previous bind.
        assertEquals(3, row(1).district.getChildCount());
    }

    @Test
    public void productPageCarriesCredentialsAndCopiesRoutes() {
        // The user is stored before the tab opens, so the product page's URL is built with that
        // user's id and token.
        loginAs("1");
        openTab();
        row(1).cover_photo.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        TripWebViewActivity web = Robolectric.buildActivity(TripWebViewActivity.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The base URL must be followed by a query string; the next assertion checks the user id,
        // the access token and the from-app flag in it.
        assertTrue(url, url.startsWith("https://tripguide.example/v1/local_products/view/1.html?"));
        assertTrue(url, url.contains("me=1") && url.contains("access_token=token-1") && url.contains("fromapp=1"));

        // The heart copies the product into a new TravelPlan with ActiveAndroid; the copy is
        // asynchronous, hence the wait on the row count.
        web.findViewById(R.id.heart_img).performClick();
        idleUntil(() -> new Select().from(TravelPlan.class).execute().size() == 1);
        TravelPlan plan = new Select().from(TravelPlan.class).executeSingle();
        assertEquals("东京经典一日游(复制)", plan.title);
        // the last route day is 2: the plan spans start + 2 days, as the plan editor counts days
        assertEquals(LocalDate.parse(plan.start).plusDays(2).toString(), plan.end);
        List<TravelPlanDetail> details = new Select().from(TravelPlanDetail.class).execute();
        // One TravelPlanDetail per route line, three for this product, with the first one dated on
        // the plan's start day.
        assertEquals(3, details.size());
        assertEquals(plan.start, details.get(0).activity_date);
    }

    @Test
    public void pageWithoutUserCarriesNoCredentialsAndDetailLinksHideShare() {
        // Built by hand, with no user stored and is_need_share false, to check both effects on the
        // page.
        Intent intent = new Intent().putExtra("url", "https://tripguide.example/v1/local_products/view/2.html")
                .putExtra("locateText", "t").putExtra("local_id", "2").putExtra("view", "").putExtra("is_need_share", false);
        TripWebViewActivity web = Robolectric.buildActivity(TripWebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // Without a stored user no me parameter is appended to the URL.
        assertFalse(url, url.contains("me="));
        assertEquals(View.GONE, web.findViewById(R.id.share_img).getVisibility());
    }

    @Test
    public void customizedRequestIsValidatedThenStoredWithItsUser() {
        openTab();
        activity.findViewById(R.id.fab).performClick();
        LocalConsultActivity form = Robolectric.buildActivity(LocalConsultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        type(form, R.id.contact_edit, "李雷");
        type(form, R.id.phone_edit, "13800000000");
        type(form, R.id.email_edit, "lilei@mail.example");
        type(form, R.id.dis_edit, "上海");
        // The first submit leaves the destination empty: it is refused with a toast, and nothing
        // reaches the backend.
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入目的地~", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.rows("customized_requests").isEmpty());

        // The district row loads the destinations from the backend before showing its dialog,
        // hence the wait.
        form.findViewById(R.id.district).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog destinations = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(destinations).clickOnItem(0);
        destinations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen destinations are shown in brackets on the form.
        assertEquals("[东京]", ((TextView) form.findViewById(R.id.location)).getText().toString());
        form.findViewById(R.id.all).performClick();
        form.findViewById(R.id.date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 means January; the stored value later shows month 1
        // with no zero padding.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.date_edit, "3");
        form.findViewById(R.id.yes).performClick();
        type(form, R.id.people_edit, "2");
        form.findViewById(R.id.submit).performClick();

        // The form finishes only after the backend accepted the request, so finishing marks
        // success.
        idleUntil(form::isFinishing);
        JsonObject stored = backend.rows("customized_requests").get(0);
        assertEquals("[\"东京\"]", stored.get("destinations").toString());
        assertEquals("2027-1-15", stored.get("earliest_departure_date").getAsString());
        assertEquals(2, stored.get("days_changable").getAsInt());
        // Submitting as a guest also stores a local user whose id matches the request's user_id
        // and who exists in the backend's users.
        UserItemModel user = new Select().from(UserItemModel.class).executeSingle();
        assertNotNull(user);
        assertEquals(stored.get("user_id").getAsString(), user.id);
        assertEquals("李雷", user.name);
        assertNotNull(backend.find("users", "id", user.id));
    }

    @Test
    public void aListLinkLoadsInThePage_aFailedPageOffersRetry_BackOnTheFirstPageCloses() {
        loginAs("1");
        Intent intent = new Intent().putExtra("url", "https://tripguide.example/v1/local_products/view/1.html")
                .putExtra("locateText", "t").putExtra("local_id", "1").putExtra("view", "localSwipeAdapter");
        TripWebViewActivity web = Robolectric.buildActivity(TripWebViewActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // a list of restaurants loads in the page; one restaurant opens its detail
        client.shouldOverrideUrlLoading(view, "https://tripguide.example/v1/restaurants/index.html");
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://tripguide.example/v1/restaurants/index.html?") && url.contains("me=1"));
        client.shouldOverrideUrlLoading(view, "https://tripguide.example/v1/restaurants/3.html");
        // A detail link is not loaded in the page; it starts another screen with the id from the
        // path as content_id.
        assertEquals(3, shadowOf(web).getNextStartedActivity().getIntExtra("content_id", 0));

        // the page can't be had (its host isn't found): the retry image takes its place, and a tap reloads it
        client.onReceivedError(view, (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> true), new WebResourceError() {
                    public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                    public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
                });
        // The error hides the WebView and shows the retry image in its place.
        assertEquals(View.GONE, view.getVisibility());
        // Tapping the retry image shows the WebView again to reload the page.
        web.findViewById(R.id.img).performClick();
        assertEquals(View.VISIBLE, view.getVisibility());
        // The older four-argument error callback shows the retry image as well.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals(View.VISIBLE, web.findViewById(R.id.img).getVisibility());

        // on a page just opened, volume keys stay the system's and Back closes the screen
        TripWebViewActivity other = Robolectric.buildActivity(TripWebViewActivity.class, intent).setup().get();
        // False means the volume key was not consumed and is left to the system.
        assertFalse(other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back takes both a down and an up event before the screen finishes.
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    /**
     * Sets the text directly, with no key events, so any input filters or key listeners are not
     * exercised.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void destinationsOpenAgainAfterAFailureOrATapOutsideAndUnlimitedBudgetSendsNone() {
        openTab();
        activity.findViewById(R.id.fab).performClick();
        LocalConsultActivity form = Robolectric.buildActivity(LocalConsultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // the list fails to load: said, and the row asks again
        JsonElement places = backend.state.remove("reservation_destinations");
        backend.state.addProperty("reservation_destinations", "server down");
        form.findViewById(R.id.district).performClick();
        idleUntil(() -> "发生错误,请重试".equals(ShadowToast.getTextOfLatestToast()));
        backend.state.add("reservation_destinations", places);
        form.findViewById(R.id.district).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // closed by a tap outside, it opens again
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // cancel() acts like a tap outside the dialog: it closes it without a choice.
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.district).performClick();
        // Compared by identity, so the wait ends only when a new dialog has been shown.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog destinations = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(destinations).clickOnItem(0);
        destinations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a budget, then unlimited
        form.findViewById(R.id.price_layout).performClick();
        // Item 0 sets a budget; the second opening picks item 4, which clears it again, so no
        // budget field is sent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.findViewById(R.id.price_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        type(form, R.id.contact_edit, "李雷");
        type(form, R.id.phone_edit, "13800000000");
        type(form, R.id.email_edit, "lilei@mail.example");
        type(form, R.id.dis_edit, "上海");
        form.findViewById(R.id.all).performClick();
        form.findViewById(R.id.date).performClick();
        ((DatePickerDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.date_edit, "3");
        form.findViewById(R.id.yes).performClick();
        type(form, R.id.people_edit, "2");
        form.findViewById(R.id.submit).performClick();
        idleUntil(form::isFinishing);
        JsonObject stored = backend.rows("customized_requests").get(0);
        assertEquals("[\"东京\"]", stored.get("destinations").toString());
        assertFalse(stored.has("min_budget_per_capita") || stored.has("max_budget_per_capita"));
    }

    @Test
    public void filterDismissedOrLeftUnansweredKeepsTheSearchUsable() {
        openTab();
        activity.findViewById(R.id.search).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog touchedOutside = ShadowAlertDialog.getLatestAlertDialog();
        touchedOutside.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // While this block holds the backend's monitor the criteria request is asserted pending,
        // so the tab switch happens before it is answered.
        synchronized (backend) {
            activity.findViewById(R.id.search).performClick();
            assertTrue(pending("search_criteria"));
            // the user moves to another tab before the criteria arrive
            ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
            // Runs the fragment switch now, inside the block, so it happens before the answer
            // arrives.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        idleUntil(() -> !pending("search_criteria"));
        // The latest dialog is still the cancelled one: an answer arriving after the tab was left
        // shows no filter dialog.
        assertEquals(touchedOutside, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void listLeftDuringItsFirstLoadLoadsOnReturn() {
        // A controller, not a built activity, so the test can drive pause and resume itself.
        ActivityController<YYTopActivity> top = Robolectric.buildActivity(YYTopActivity.class);
        synchronized (backend) {
            top.setup();
            // The first page request is seen pending while the monitor is held, so the screen is
            // paused before it is answered.
            idleUntil(() -> pending("local_products/search/0.json"));
            top.pause();
        }
        // On resume the list is loaded again; the wait checks a full first page of 11 rows on the
        // resumed screen.
        top.resume();
        list = (RecyclerView) top.get().findViewById(R.id.product_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
    }
}
