/*
 * Drives the my-page tab of the top screen and the screens it leads to under Robolectric, checking
 * what they show and what they write to the backend and the local ActiveAndroid store. Each test
 * logs in through loginAs, builds activities, clicks views and reads the intent the shadow
 * recorded as the next started activity, often building that activity from the same intent to go
 * on along the path. Loads that finish later are awaited with idleUntil on a condition instead of
 * a fixed delay, and expected names and counts come from the fixture rows of the backend.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.business.model.ReservationDestinationItem;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.data.db.LocalDataBaseItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.ContactHosActivity;
import jp.co.zenteno.presentation.activity.DraftActivity;
import jp.co.zenteno.presentation.activity.EaseDemoActivity;
import jp.co.zenteno.presentation.activity.FanceMarkActivity;
import jp.co.zenteno.presentation.activity.ListMeActivity;
import jp.co.zenteno.presentation.activity.NeighborMeActivity;
import jp.co.zenteno.presentation.activity.ProfileActivity;
import jp.co.zenteno.presentation.activity.SettingActivity;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.UserProfileActivity;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.activity.YYTopActivity;
import jp.co.zenteno.presentation.activity.YYTravelPlanTopActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J12–J15, J18–J20: my page, its entries and the screens they open. */
public class MyPageTest extends AppTest {

    /**
     * Throws ClassCastException when the id is not a TextView and NullPointerException when the
     * view is absent, so a wrong id fails loudly.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Followers, ListMe and draft screens all use the same recycler id, so one helper serves every
     * list here.
     */
    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.yy_recycler_view);
    }

    /** The row's view once the list has laid it out. */
    private View row(Activity a, int position) {
        // findViewHolderForAdapterPosition stays null until layout has bound that position, so the
        // wait must come before the lookup below; a position past the item count never satisfies
        // it.
        idleUntil(() -> list(a).findViewHolderForAdapterPosition(position) != null);
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each call sees only the next
        // start; if nothing was started, getComponent throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start, resume and visible, and passing the captured intent lets the
        // target read the extras its source set.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The top screen on its fourth tab, my page. */
    private YYTopActivity myPage() {
        // Tab indexes are zero-based, so 3 is the fourth tab; the username view exists only after
        // that tab's content is attached, hence the wait.
        YYTopActivity top = Robolectric.buildActivity(YYTopActivity.class, new Intent().putExtra("current_tab", 3)).setup().get();
        idleUntil(() -> top.findViewById(R.id.username) != null);
        return top;
    }

    /** The activity an entry of my page starts. */
    private static Intent open(Activity top, int entry, Class<?> type) {
        // Unlike follow, the intent is returned unbuilt, so callers can read its extras, build it,
        // or pass it to receiveResult as the request.
        top.findViewById(entry).performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private UserItemModel stored() {
        // get(0) throws IndexOutOfBoundsException when no user is stored, so this is only called
        // after loginAs.
        return new Select().from(UserItemModel.class).<UserItemModel>execute().get(0);
    }

    // ---- J12 ----

    @Test
    public void headerShowsTheStoredUserAndEachEntryOpensItsTarget() {
        // Logging in as user 1 stores that user locally, and the header reads its name and both
        // counts from there.
        loginAs("1");
        YYTopActivity top = myPage();
        assertEquals("小林", text(top, R.id.username));
        assertEquals("1", text(top, R.id.fance_no));
        assertEquals("1", text(top, R.id.mark_no));

        // All four list entries start the same activity, and only the from_name extra tells it
        // which list to load.
        assertEquals("want_to_go", open(top, R.id.want_to_go_list, ListMeActivity.class).getStringExtra("from_name"));
        assertEquals("BeenTo", open(top, R.id.gone_list, ListMeActivity.class).getStringExtra("from_name"));
        assertEquals("mark", open(top, R.id.mark_layout, ListMeActivity.class).getStringExtra("from_name"));
        assertEquals("histories", open(top, R.id.read_layout, ListMeActivity.class).getStringExtra("from_name"));
        // The two count entries share FanceMarkActivity and differ only in the flag extra.
        assertEquals("followers", open(top, R.id.fance_layout, FanceMarkActivity.class).getStringExtra("flag"));
        assertEquals("followings", open(top, R.id.marked_layout, FanceMarkActivity.class).getStringExtra("flag"));
        // These entries pass nothing checked here, so only the target class is asserted.
        open(top, R.id.user_layout, ProfileActivity.class);
        open(top, R.id.travel_layout, YYTravelPlanTopActivity.class);
        open(top, R.id.share_layout, NeighborMeActivity.class);
        open(top, R.id.setting_layout, SettingActivity.class);

        // the related icons: sightseeing, hotel, restaurant, shopping, onsen
        ViewGroup related = (ViewGroup) top.findViewById(R.id.related_content);
        assertEquals(5, related.getChildCount());
        // The second icon starts the search, and its content_categories array must begin with 4.
        related.getChildAt(1).performClick();
        Intent search = shadowOf(top).getNextStartedActivity();
        assertEquals(YYSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(4, search.getIntArrayExtra("content_categories")[0]);
    }

    @Test
    public void loggedOutEntriesAskForLoginAndTheHeaderFollowsLoginAndLogout() {
        // No loginAs, so the header shows the logged-out label.
        YYTopActivity top = myPage();
        assertEquals("未登录", text(top, R.id.username));
        // A gated entry tapped while logged out starts YYLoginActivity instead of its list.
        Intent login = open(top, R.id.mark_layout, YYLoginActivity.class);

        loginAs("2");
        // The user is stored first, and then result code 1 is delivered for the login request,
        // which makes the top screen reread the header.
        shadowOf(top).receiveResult(login, 1, null);
        assertEquals("王芳", text(top, R.id.username));

        Intent setting = open(top, R.id.setting_layout, SettingActivity.class);
        // The setting screen is built and its logout clicked, so the code the top screen receives
        // is whatever that screen sets, not one picked by the test.
        SettingActivity logout = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        logout.findViewById(R.id.logout).performClick();
        shadowOf(top).receiveResult(setting, shadowOf(logout).getResultCode(), null);
        assertEquals("未登录", text(top, R.id.username));
        // Logout also resets the follower count to 0.
        assertEquals("0", text(top, R.id.fance_no));
    }

    // ---- J13 ----

    @Test
    public void aChangedNameReachesTheStandInAndTheStoredUser() {
        loginAs("1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("男", text(profile, R.id.sex));
        ((EditText) profile.findViewById(R.id.nickname)).setText("小林一郎");
        profile.findViewById(R.id.submit).performClick();
        // The save finishes the screen only after the backend answers, so the wait is needed
        // before the result code is read.
        idleUntil(profile::isFinishing);
        assertEquals(4, shadowOf(profile).getResultCode());
        // Only the nickname was edited, yet gender is still 1 on the backend, so the save must
        // send the unchanged fields too.
        assertEquals("小林一郎", Backend.s(backend.find("users", "id", "1"), "name"));
        assertEquals("1", Backend.s(backend.find("users", "id", "1"), "gender"));
        assertEquals("小林一郎", stored().name);
    }

    @Test
    public void mismatchedPasswordsAreRefusedOnScreen() {
        loginAs("1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.nickname)).setText("别人");
        ((EditText) profile.findViewById(R.id.pass1_edit)).setText("secret1");
        ((EditText) profile.findViewById(R.id.pass2_edit)).setText("secret2");
        profile.findViewById(R.id.submit).performClick();
        // The mismatch is caught before any request: the screen stays open and the backend name is
        // untouched.
        assertEquals("两次输入的密码不一致~~~", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertEquals("小林", Backend.s(backend.find("users", "id", "1"), "name"));
    }

    @Test
    public void aChosenAvatarIsUploadedUnderTheUsersKey() throws Exception {
        loginAs("1");
        // Three known bytes let the upload's length be checked exactly.
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.img).performClick();
        // The second dialog item starts a picker for a result, and its intent carries
        // isFromContact true.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent choose = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertTrue(choose.getBooleanExtra("isFromContact", false));
        // Result code 2 with a url extra hands the temp file's path back as the chosen photo.
        shadowOf(profile).receiveResult(choose, 2, new Intent().putExtra("url", photo.getPath()));
        // The upload key is built from the user id, 1 here, and the upload runs in the background,
        // hence the wait.
        idleUntil(() -> backend.files.containsKey("user/1/avatar.jpg"));
        assertEquals(3, backend.files.get("user/1/avatar.jpg").length);
        // the uploaded file's url becomes the stored avatar, and the save sends it
        String url = "http://cdn.tripnote.example/user/1/avatar.jpg";
        // The uploaded url reaches the local user before the save, and the save then sends that
        // stored value.
        idleUntil(() -> url.equals(stored().avatar));
        profile.findViewById(R.id.submit).performClick();
        idleUntil(profile::isFinishing);
        assertEquals(url, Backend.s(backend.find("users", "id", "1"), "avatar"));
    }

    // ---- J14 ----

    @Test
    public void followRaisesTheOtherUsersFollowerCount() {
        // a user stored by an inquiry has no following count
        UserItemModel me = loginAs("1");
        me.following = null;
        // Saving writes the null into the local row, so the profile screen reads it back.
        me.save();
        UserProfileActivity user = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().putExtra("user_id", "3")).setup().get();
        // User 3's profile loads in the background, so the name is awaited before the counts are
        // read.
        idleUntil(() -> text(user, R.id.username).equals("客服"));
        assertEquals("0", text(user, R.id.fance_no));
        assertEquals("关注", text(user, R.id.follow_text));

        // On this screen user_layout toggles following, while on my page the same id opens
        // ProfileActivity.
        user.findViewById(R.id.user_layout).performClick();
        idleUntil(() -> text(user, R.id.follow_text).equals("取消关注"));
        assertEquals("1", text(user, R.id.fance_no));
        // User 3's follower_count goes from 0 to 1 and user 1's following_count on the backend
        // from 1 to 2.
        assertEquals("1", Backend.s(backend.find("users", "id", "3"), "follower_count"));
        assertEquals("2", Backend.s(backend.find("users", "id", "1"), "following_count"));
        // The local count becomes 1 because it started as null, which counts as 0 plus one, while
        // the backend went to 2.
        assertEquals("1", stored().following);

        // A second click unfollows and the counts go back to 0.
        user.findViewById(R.id.user_layout).performClick();
        idleUntil(() -> text(user, R.id.follow_text).equals("关注"));
        assertEquals("0", text(user, R.id.fance_no));
        assertEquals("0", Backend.s(backend.find("users", "id", "3"), "follower_count"));
    }

    @Test
    public void followersListOpensAProfileWhoseOwnFollowersList() {
        loginAs("1");
        FanceMarkActivity followers = Robolectric.buildActivity(FanceMarkActivity.class,
                new Intent().putExtra("flag", "followers")).setup().get();
        // The first follower of user 1 is user 2, whose own follower count is 1.
        View first = row(followers, 0);
        assertEquals("王芳", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("1 粉丝", ((TextView) first.findViewById(R.id.fanse)).getText().toString());
        // Only the content view of the row opens the profile.
        first.findViewById(R.id.content).performClick();

        UserProfileActivity user = follow(followers, UserProfileActivity.class);
        // The profile is opened for user 2, which user 1 already follows, so the label shows
        // unfollow.
        assertEquals("2", user.getIntent().getStringExtra("user_id"));
        idleUntil(() -> text(user, R.id.follow_text).equals("取消关注"));
        // another user's followers: asked for by the stored user, with the stored user's token
        user.findViewById(R.id.fance_layout).performClick();
        // User 2's followers are fetched with user 1's credentials and give exactly one row, user
        // 1.
        FanceMarkActivity theirs = follow(user, FanceMarkActivity.class);
        assertEquals("小林", ((TextView) row(theirs, 0).findViewById(R.id.name)).getText().toString());
        assertEquals(1, list(theirs).getAdapter().getItemCount());
    }

    // ---- J15 ----

    @Test
    public void wantToGoListShowsTheUsersItemsAndOpensTheirDetail() {
        loginAs("2");
        ListMeActivity wants = Robolectric.buildActivity(ListMeActivity.class,
                new Intent().putExtra("from_name", "want_to_go")).setup().get();
        // The title comes from from_name, and user 2 has exactly one want-to-go item.
        assertEquals("想去的", text(wants, R.id.locateText));
        View first = row(wants, 0);
        assertEquals("新宿华盛顿酒店", ((TextView) first.findViewById(R.id.share_name)).getText().toString());
        assertEquals(1, list(wants).getAdapter().getItemCount());
        first.findViewById(R.id.share_layout).performClick();
        Intent detail = shadowOf(wants).getNextStartedActivity();
        assertEquals(YYContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Category and content id of the detail both come from the tapped item, 4 and 4.
        assertEquals(4, detail.getIntExtra("category", 0));
        assertEquals(4, detail.getIntExtra("content_id", 0));
    }

    @Test
    public void aDetailViewedWhileLoggedInIsListedUnderHistoryAndOpensIt() {
        loginAs("1");
        // Opening a detail while logged in records a history row in the background, which the next
        // line awaits.
        Robolectric.buildActivity(YYContentDetailActivity.class,
                new Intent().putExtra("category", 2).putExtra("content_id", 2)).setup();
        idleUntil(() -> !backend.rows("histories").isEmpty());
        // The list intent comes from a fresh my page entry, so from_name is the one that entry
        // sets.
        ListMeActivity history = Robolectric.buildActivity(ListMeActivity.class,
                open(myPage(), R.id.read_layout, ListMeActivity.class)).setup().get();
        assertEquals("看过的", text(history, R.id.locateText));
        View first = row(history, 0);
        assertEquals("浅草寺", ((TextView) first.findViewById(R.id.share_name)).getText().toString());
        // In the history list the forward view, not the row, opens the detail.
        first.findViewById(R.id.forward).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(YYContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("category", 0));
        assertEquals(2, detail.getIntExtra("content_id", 0));
    }

    @Test
    public void favoritesListTheProductsAndContentsAUserLikes() {
        loginAs("1");
        backend.table("favorites").add(Backend.obj("id", "1", "user_id", "1", "content_category", "2", "content_id", "2"));
        // Category 4000000 makes this favorite a product, shown with a product label and the
        // product name.
        backend.table("favorites").add(Backend.obj("id", "2", "user_id", "1", "content_category", "4000000", "content_id", "1"));
        ListMeActivity marks = Robolectric.buildActivity(ListMeActivity.class,
                new Intent().putExtra("from_name", "mark")).setup().get();
        // The row added second is at position 0, so the list is newest first.
        View product = row(marks, 0);
        assertEquals("地接游", ((TextView) product.findViewById(R.id.share_name)).getText().toString());
        assertEquals("东京经典一日游", ((TextView) product.findViewById(R.id.share_content)).getText().toString());
        assertEquals("浅草寺", ((TextView) row(marks, 1).findViewById(R.id.share_name)).getText().toString());
        // A product opens TripWebViewActivity, and its content id 1 is passed as local_id.
        product.findViewById(R.id.forward).performClick();
        Intent page = shadowOf(marks).getNextStartedActivity();
        assertEquals(TripWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("local_id"));
    }

    @Test
    public void commentsListIsReadTheSameForOneselfAndForAnotherUser() {
        loginAs("2");
        // Without a userid extra, the list reads the logged-in user's comments: two for user 2.
        ListMeActivity mine = Robolectric.buildActivity(ListMeActivity.class,
                new Intent().putExtra("from_name", "comment")).setup().get();
        assertEquals("新宿拉面一番", ((TextView) row(mine, 0).findViewById(R.id.share_name)).getText().toString());
        assertEquals(2, list(mine).getAdapter().getItemCount());

        loginAs("1");
        // Logged in as user 1, the userid extra 2 makes the list read user 2's comments, whose
        // second row is checked.
        ListMeActivity theirs = Robolectric.buildActivity(ListMeActivity.class,
                new Intent().putExtra("from_name", "comment").putExtra("userid", "2")).setup().get();
        assertEquals("新宿华盛顿酒店", ((TextView) row(theirs, 1).findViewById(R.id.share_name)).getText().toString());
    }

    // ---- J18 ----

    @Test
    public void ordersPageLoadsWithCredentials() throws Exception {
        loginAs("1");
        // The booked entry opens the order page inside TripWebViewActivity.
        Intent orders = open(myPage(), R.id.booked, TripWebViewActivity.class);
        TripWebViewActivity page = Robolectric.buildActivity(TripWebViewActivity.class, orders).setup().get();
        assertEquals("我的订单", text(page, R.id.locateText));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded url must carry user 1's id as me and the fixture token for user 1.
        assertTrue(url, url.contains("me=1") && url.contains("access_token=token-1"));
        // The url is fetched directly, and the page must list an order in the confirmed state.
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("已确认"));
    }

    // ---- J19 ----

    @Test
    public void aSentMessageIsListedInTheConversation() {
        loginAs("1");
        YYTopActivity top = myPage();
        // The chat entry first asks the backend for an available agent, so the start is awaited
        // with peek, which does not consume the intent.
        top.findViewById(R.id.chat).performClick();
        idleUntil(() -> shadowOf(top).peekNextStartedActivity() != null);
        EaseDemoActivity chat = follow(top, EaseDemoActivity.class);
        // The agent id from the backend, 3, is passed as cs_user_id.
        assertEquals("3", chat.getIntent().getStringExtra("cs_user_id"));
        ((EditText) chat.findViewById(R.id.message_edit)).setText("你好，我想预订");
        chat.findViewById(R.id.send_btn).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.message_list);
        // A sent message becomes the adapter's last item, and the input is cleared.
        assertEquals("你好，我想预订", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
        assertEquals("", text(chat, R.id.message_edit));

        // the conversation keeps it
        EaseDemoActivity again = Robolectric.buildActivity(EaseDemoActivity.class,
                new Intent().putExtra("cs_user_id", "3")).setup().get();
        // A new screen for the same agent reloads the conversation, so the message was stored, not
        // only shown.
        ListView kept = (ListView) again.findViewById(R.id.message_list);
        assertEquals("你好，我想预订", kept.getAdapter().getItem(kept.getAdapter().getCount() - 1));
    }

    // ---- J20 ----

    @Test
    public void aSavedDraftIsListedAndOpensItsForm() {
        // The draft goes straight into the local store, and the drafts screen lists it with its
        // title and save time.
        LocalDataBaseItem draft = new LocalDataBaseItem();
        draft.isfrom = "";
        draft.title = "医疗游";
        draft.savetime = "2027-01-05 10:00:00";
        draft.contact = "张三";
        draft.gender = "1";
        draft.tel = "090-1234-5678";
        draft.tjflag = 2;
        draft.save();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        View first = row(drafts, 0);
        assertEquals("医疗游", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("2027-01-05 10:00:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
        // item_click opens ContactHosActivity with the contact and phone fields filled from the
        // draft.
        first.findViewById(R.id.item_click).performClick();

        ContactHosActivity form = follow(drafts, ContactHosActivity.class);
        assertEquals("张三", text(form, R.id.contact_edit));
        assertEquals("090-1234-5678", text(form, R.id.phone_edit));
    }

    @Test
    public void aRetweetAmongLikedSharesKeepsItsLabelWhenShownAgain() {
        loginAs("1");
        // Ten favorites of category 600 are added: ids 1 to 9 point at shares 1 to 9, and the
        // tenth points at share 17.
        for (int i = 1; i <= 10; i++) {
            backend.table("favorites").add(Backend.obj("id", String.valueOf(i), "user_id", "1", "content_category", "600",
                    "content_id", String.valueOf(i == 10 ? 17 : i)));
        }
        ListMeActivity marks = Robolectric.buildActivity(ListMeActivity.class, new Intent().putExtra("from_name", "mark")).setup().get();
        // Waits for the first load before scrolling.
        row(marks, 0);
        // newest first: the retweeted share 17, then shares 9 to 1; walk to the end and back
        for (int p : new int[]{9, 0}) {
            // Scrolling to the last position, 9, and back, idling 100 ms each time, makes the
            // recycler rebind reused holders at position 0.
            list(marks).scrollToPosition(p);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // After rebinding, the retweet label and its layout must still be shown.
        View first = row(marks, 0);
        assertEquals("由 王芳 转发", ((TextView) first.findViewById(R.id.forward_text)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.f_layout).getVisibility());
    }

    @Test
    public void aDraftFromAProductPageHandsItsItemsBackToTheForm() {
        // Item lists are stored as bracketed text, including an empty list.
        String[] stored = {"[双眼皮]", "[双眼皮, 隆鼻]", "[]"};
        for (String items : stored) {
            LocalDataBaseItem draft = new LocalDataBaseItem();
            draft.isfrom = "";
            draft.title = "医疗游";
            // detailfrom and itemtype mark each draft as made from a product page.
            draft.detailfrom = true;
            draft.itemtype = "1";
            draft.itemlist = items;
            draft.save();
        }
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        List<List<String>> areas = new ArrayList<>();
        for (int i = 0; i < stored.length; i++) {
            row(drafts, i).findViewById(R.id.item_click).performClick();
            List<String> shown = new ArrayList<>();
            // Each click's intent carries itemlist as a serializable list of
            // ReservationDestinationItem, and each item's area is collected.
            for (Object item : (List<?>) shadowOf(drafts).getNextStartedActivity().getSerializableExtra("itemlist")) {
                shown.add(((ReservationDestinationItem) item).getArea());
            }
            areas.add(shown);
        }
        // Items are split on the comma and space, and "[]" gives an empty list, not one empty
        // item.
        assertEquals(List.of(List.of("双眼皮"), List.of("双眼皮", "隆鼻"), List.of()), areas);
    }

    @Test
    public void aChatAnswerAfterLeavingThePageIsDropped() {
        loginAs("1");
        YYTopActivity top = myPage();
        // While the test holds backend's lock, the available_cs request stays pending, as the
        // assertion checks, so the tab switch to 0 happens before any answer.
        synchronized (backend) {
            top.findViewById(R.id.chat).performClick();
            assertTrue(pending("available_cs"));
            ((TabHost) top.findViewById(android.R.id.tabhost)).setCurrentTab(0);
            // Running pending transactions makes the page switch take effect before the lock is
            // released.
            top.getSupportFragmentManager().executePendingTransactions();
        }
        // After the answer arrives, nothing may be started, as the page has already been left.
        idleUntil(() -> !pending("available_cs"));
        assertNull(shadowOf(top).getNextStartedActivity());
    }

    @Test
    public void followersAreAskedForOverHttpsAndOtherKeysStayTheSystems() {
        loginAs("1");
        List<String> asked = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        // Every request that finishes on the shared Volley queue has its url recorded, in a
        // synchronized list since callbacks may come from other threads.
        VolleyController.getInstance().getRequestQueue().addRequestFinishedListener(r -> asked.add(r.getUrl()));
        FanceMarkActivity followers = Robolectric.buildActivity(FanceMarkActivity.class,
                new Intent().putExtra("flag", "followers")).setup().get();
        row(followers, 0);
        // The first request is the HTTPS followers path for user 1 at offset 0, with me and the
        // token as query parameters.
        assertTrue(asked.toString(), asked.get(0).startsWith("https://api.example/v1/users/followers/1/0.json?me=1&access_token="));
        // volume keys are left to the system; Back closes the list with result 3
        assertFalse(followers.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back is handled and returns true, and the list finishes with result code 3.
        assertTrue(followers.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(followers.isFinishing());
        assertEquals(3, shadowOf(followers).getResultCode());
    }

    @Test
    public void aCancelledCameraLeavesTheAvatarAsItWas() {
        loginAs("1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.img).performClick();
        // The first dialog item starts the camera for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must leave the avatar unchanged.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_CANCELED, null);
        profile.findViewById(R.id.submit).performClick();
        idleUntil(profile::isFinishing);
        // The saved result intent then carries no photo extra; getResultIntent must not be null
        // here or the call throws.
        assertNull(shadowOf(profile).getResultIntent().getStringExtra("photo"));
    }
}
