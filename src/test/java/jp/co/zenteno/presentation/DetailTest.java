/*
 * Drives the content detail screen, the comment list and form, and the error-report form through
 * Robolectric, checking both what the views show and which rows the inherited backend holds
 * afterwards. content picks a category's first base_contents row, and openDetail opens the detail
 * activity on it and waits for the fragment's view. next reads the next activity a click started,
 * and rows counts backend rows for a user, category and content. Several tests change backend rows
 * before opening a screen, so the screen loads the changed data. media registers a content
 * provider under the authority "media" so the comment form's photo picking can be exercised.
 */
package jp.co.zenteno.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import jp.co.zenteno.AppTest;
import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYContentDetailLogic;
import jp.co.zenteno.presentation.activity.YYAddCommentActivity;
import jp.co.zenteno.presentation.activity.YYCommentListActivity;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;
import jp.co.zenteno.presentation.activity.YYFindErrorActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYMapActivity;
import jp.co.zenteno.presentation.activity.YYPhotoListActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.activity.YYZoomImageActivity;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** J27 content detail, J28 comments, J29 error reports, against the stand-in. */
public class DetailTest extends AppTest {

    /** The first stand-in content of a category. */
    private JsonObject content(int category) {
        // Rows are scanned in the backend's order, so the same row comes back on every call.
        // content_category is compared as a string because Backend.s yields strings.
        for (JsonObject row : backend.rows("base_contents")) {
            if (String.valueOf(category).equals(Backend.s(row, "content_category"))) {
                return row;
            }
        }
        // No match fails the test here rather than returning null, so callers never receive null.
        throw new AssertionError("no content of category " + category);
    }

    private int id(JsonObject content) {
        // Fails with NumberFormatException if the row's id is missing or not numeric.
        return Integer.parseInt(Backend.s(content, "id"));
    }

    /** Opens the detail screen and waits for its fragment; returns the fragment's view. */
    private View openDetail(int category) {
        // The detail activity reads "category" and "content_id". setup() runs the activity through
        // create, start and resume, but the fragment fills in later.
        YYContentDetailActivity activity = Robolectric.buildActivity(YYContentDetailActivity.class, new Intent()
                .putExtra("category", category).putExtra("content_id", id(content(category)))).setup().get();
        // Waits until the fragment is attached and its view has been inflated. Before that,
        // findFragmentById returns null or a fragment with no view.
        idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
            return f != null && f.getView() != null;
        });
        // Callers query widgets inside the fragment's view, not the activity's window.
        return activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment).getView();
    }

    private String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent next(View view) {
        // Each call consumes one started intent from the activity's queue, so consecutive calls
        // return successive launches. If nothing was started it returns null, and the callers'
        // getComponent() then throws.
        return shadowOf((Activity) view.getContext()).getNextStartedActivity();
    }

    private int rows(String table, String user, int category, int id) {
        int n = 0;
        // All three fields are compared as strings. Duplicates are counted, so a result of 1 means
        // exactly one matching row.
        for (JsonObject row : backend.rows(table)) {
            if (user.equals(Backend.s(row, "user_id")) && String.valueOf(category).equals(Backend.s(row, "content_category"))
                    && String.valueOf(id).equals(Backend.s(row, "content_id"))) {
                n++;
            }
        }
        return n;
    }

    /** Issue 2: a detail goes over https when a user is stored and over http otherwise. */
    @Test
    public void aDetailGoesOverHttpsOnlyWhenAUserIsStored() {
        // Records callback outcomes in call order so the two requests can be told apart.
        List<String> results = new ArrayList<>();
        IRequestCompleted notify = new IRequestCompleted() {
            public void RequestSuccessed(RequestCode code) {
                results.add("ok " + code);
            }

            public void RequestFailed(RequestCode code, String errorMessage) {
                results.add("failed " + code);
            }
        };
        YYContentDetailLogic logic = new YYContentDetailLogic(notify, RuntimeEnvironment.getApplication());
        int sight = id(content(2));
        // The first request is made before loginAs, so no user is stored yet.
        logic.getContentDetail(2, sight);
        // Waits for the first callback before logging in, so the first logged URL belongs to the
        // logged-out request.
        idleUntil(() -> results.size() == 1);
        loginAs("1");
        logic.getContentDetail(2, sight);
        idleUntil(() -> results.size() == 2);
        // The logic logs each request URL under this tag. Index 0 is the http request on port 80
        // and index 1 is the https request on port 443.
        List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("jsonObjectRequest");
        assertEquals("http://service.example:80/v1/sightseeings/view/" + sight + ".json", urls.get(0).msg);
        assertEquals("https://service.example:443/v1/sightseeings/view/" + sight + ".json", urls.get(1).msg);
        assertEquals("ok " + RequestCode.CONTENT_SIGHTSEEING_DETAIL, results.get(1));
        // A successful detail call also fills the DataManager singleton, whose first sightseeing
        // entry must carry the row's name.
        assertEquals(Backend.s(content(2), "name"), DataManager.getInstance().mDetailSightseeingData.sightseeingList.get(0).name);
    }

    @Test
    public void eachKindShowsItsRows() {
        // Each of categories 1 to 5 needs at least one base_contents row, otherwise content
        // throws.
        for (int category = 1; category <= 5; category++) {
            JsonObject content = content(category);
            View root = openDetail(category);
            assertEquals(Backend.s(content, "name"), text(root, R.id.name));
            assertEquals(Backend.s(content, "name"), text(root, R.id.locateText));
            // The pager has one page per photo, and the counter starts at the first page. For
            // example, 3 photos give "1/3".
            assertEquals(content.getAsJsonArray("photos").size(),
                    ((ViewPager) root.findViewById(R.id.img_pager)).getAdapter().getCount());
            assertEquals("1/" + content.getAsJsonArray("photos").size(), text(root, R.id.pager_count));
            assertTrue(((LinearLayout) root.findViewById(R.id.detail_info)).getChildCount() > 0);
            assertTrue(((LinearLayout) root.findViewById(R.id.basic_info)).getChildCount() > 0);
            // Five related-category icons are expected for every category.
            assertEquals(5, ((LinearLayout) root.findViewById(R.id.related_content)).getChildCount());
        }
        // the hotel has two comments on the stand-in: both rows are shown
        View hotel = openDetail(4);
        assertEquals(2, ((LinearLayout) hotel.findViewById(R.id.comment_list)).getChildCount());
    }

    @Test
    public void wantToGoBeenToAndFavoriteChangeTheCounts() {
        loginAs("1");
        int hotel = id(content(4));
        View root = openDetail(4);
        // The counts are captured before any click so later values can be compared with them.
        String wants = text(root, R.id.want_go_count), beens = text(root, R.id.been_to_count);

        root.findViewById(R.id.want_go_btn).performClick();
        // The button is disabled while its request is in flight (aRefusedWantToGo… asserts that),
        // so re-enabling marks the end of the request.
        idleUntil(() -> root.findViewById(R.id.want_go_btn).isEnabled());
        assertEquals(Integer.parseInt(wants) + 1, Integer.parseInt(text(root, R.id.want_go_count)));
        assertEquals(1, rows("want_to_gos", "1", 4, hotel));
        // A second click undoes the first: the count returns to the captured text and the backend
        // row is gone.
        root.findViewById(R.id.want_go_btn).performClick();
        idleUntil(() -> root.findViewById(R.id.want_go_btn).isEnabled());
        assertEquals(wants, text(root, R.id.want_go_count));
        assertEquals(0, rows("want_to_gos", "1", 4, hotel));

        root.findViewById(R.id.been_to_btn).performClick();
        idleUntil(() -> root.findViewById(R.id.been_to_btn).isEnabled());
        assertEquals(Integer.parseInt(beens) + 1, Integer.parseInt(text(root, R.id.been_to_count)));
        assertEquals(1, rows("been_tos", "1", 4, hotel));

        root.findViewById(R.id.faverate_btn).performClick();
        // Two waits are used because the stored row and the switch of the heart drawable to btn_14
        // need not happen in the same step.
        idleUntil(() -> rows("favorites", "1", 4, hotel) == 1);
        ImageView favorite = root.findViewById(R.id.img_faverate);
        idleUntil(() -> shadowOf(favorite.getDrawable()).getCreatedFromResId() == R.drawable.btn_14);

        // opened again, the detail shows the stored marks
        View again = openDetail(4);
        // A fresh detail reads the marks back from the backend: the raised count and the
        // been_to_selected drawable.
        assertEquals(Integer.parseInt(beens) + 1, Integer.parseInt(text(again, R.id.been_to_count)));
        assertEquals(R.drawable.been_to_selected,
                shadowOf(((ImageView) again.findViewById(R.id.been_to_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loggedOutTheActionsOpenLogin() {
        View root = openDetail(2);
        // While logged out, every one of these buttons must start YYLoginActivity instead of
        // sending a request.
        for (int button : new int[]{R.id.want_go_btn, R.id.been_to_btn, R.id.faverate_btn, R.id.add_comment}) {
            root.findViewById(button).performClick();
            assertEquals(YYLoginActivity.class.getName(), next(root).getComponent().getClassName());
        }
        // The backend is untouched. want_to_gos still holds only the single row it started with,
        // and favorites stays empty.
        assertTrue(backend.rows("want_to_gos").size() == 1 && backend.rows("favorites").isEmpty());
    }

    @Test
    public void nearbyMapMenuPhotosAndZoom() {
        JsonObject restaurant = content(1);
        View root = openDetail(1);
        // a related icon searches that category around this place, without it
        ((LinearLayout) root.findViewById(R.id.related_content)).getChildAt(1).performClick();
        Intent search = next(root);
        assertEquals(YYSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(4, search.getIntArrayExtra("content_categories")[0]);
        assertEquals(id(restaurant), search.getIntArrayExtra("excludes")[0]);
        assertEquals(Double.parseDouble(Backend.s(restaurant, "latitude")), search.getDoubleExtra("latitude", 0), 1e-9);

        // with Google Maps installed the address opens the map at this place
        android.content.pm.PackageInfo maps = new android.content.pm.PackageInfo();
        // Registers a package with this name in the shadow package manager, so the detail takes
        // its branch that opens YYMapActivity.
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        LinearLayout info = root.findViewById(R.id.detail_info);
        // Finds the info row by its title text and clicks every row that matches.
        for (int i = 0; i < info.getChildCount(); i++) {
            if (text(info.getChildAt(i), R.id.info_title).equals("地址")) {
                info.getChildAt(i).performClick();
            }
        }
        Intent map = next(root);
        assertEquals(YYMapActivity.class.getName(), map.getComponent().getClassName());
        // The map opens with display_type 0 and this place's longitude under the extra
        // "initial_lingi".
        assertEquals(0, map.getIntExtra("display_type", -1));
        assertEquals(Double.parseDouble(Backend.s(restaurant, "longitude")), map.getDoubleExtra("initial_lingi", 0), 1e-9);

        // the second dish of the menu opens the zoom screen on its own photo and name
        LinearLayout menu = root.findViewById(R.id.menu_list);
        // Category 1 must show its menu list.
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(1).performClick();
        Intent zoomIntent = next(root);
        // The clicked child's position is passed on as "index", so child 1 yields 1.
        assertEquals(1, zoomIntent.getIntExtra("index", -1));
        Activity zoom = Robolectric.buildActivity(YYZoomImageActivity.class, zoomIntent).setup().get();
        // The zoom screen shows name_list[1] as its title and opens its pager at page 1.
        assertEquals(zoomIntent.getStringArrayExtra("name_list")[1], text(zoom.getWindow().getDecorView(), R.id.locateText));
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.img_pager)).getCurrentItem());

        // the menu arrow lists the photos; a photo opens the zoom screen at it
        root.findViewById(R.id.menu_arrow).performClick();
        Intent listIntent = next(root);
        assertEquals(YYPhotoListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(YYPhotoListActivity.class, listIntent).setup().get();
        android.widget.GridView grid = list.findViewById(R.id.photo_grid);
        assertEquals(restaurant.getAsJsonArray("photos").size(), grid.getAdapter().getCount());
        // Clicks grid position 1. The zoom screen then titles itself one-based, for example "2/5"
        // for five photos.
        grid.performItemClick(null, 1, 1);
        Intent photo = shadowOf(list).getNextStartedActivity();
        assertEquals(1, photo.getIntExtra("index", -1));
        assertEquals("2/" + grid.getAdapter().getCount(),
                text(Robolectric.buildActivity(YYZoomImageActivity.class, photo).setup().get().getWindow().getDecorView(), R.id.locateText));
    }

    @Test
    public void aCommentWithRatingAndPhotoIsStoredListedAndLiked() throws Exception {
        loginAs("1");
        int hotel = id(content(4));
        Intent forHotel = new Intent().putExtra("content_category", 4).putExtra("content_id", hotel);
        // The comment list reads "content_category", unlike the detail screen, which reads
        // "category".
        YYCommentListActivity list = Robolectric.buildActivity(YYCommentListActivity.class, forHotel).setup().get();
        ListView comments = (ListView) list.findViewById(R.id.comment_list);
        // The list's adapter is set only after the comments have loaded.
        idleUntil(() -> comments.getAdapter() != null);
        int before = comments.getAdapter().getCount();
        list.findViewById(R.id.header_text).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(YYAddCommentActivity.class.getName(), add.getComponent().getClassName());

        YYAddCommentActivity form = Robolectric.buildActivity(YYAddCommentActivity.class, add).setup().get();
        form.findViewById(R.id.add_photo).performClick();
        // The chooser's intent is kept so the result can be routed back under the request code the
        // form used.
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        File photo = File.createTempFile("comment", ".png");
        // The file is exactly 7 bytes long, and the upload check later compares against that
        // length.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((RatingBar) form.findViewById(R.id.comment_rating)).setRating(4);
        ((EditText) form.findViewById(R.id.edit_text)).setText("房间很安静，早餐也不错。");
        form.findViewById(R.id.header_text).performClick();
        // The form finishes only after a successful post, so isFinishing marks completion.
        idleUntil(form::isFinishing);

        // The last row of comments is taken as the one just posted.
        JsonObject stored = backend.rows("comments").get(backend.rows("comments").size() - 1);
        assertEquals("1", Backend.s(stored, "user_id"));
        assertEquals(4f, Float.parseFloat(Backend.s(stored, "rating")), 0f);
        String url = Backend.s(stored, "photos");
        // The stored photos field is a URL under this prefix. Its remainder is the key into
        // backend.files, where all 7 uploaded bytes must be found.
        assertTrue(url, url.startsWith("http://cdn.tripnote.example/"));
        assertEquals(7, backend.files.get(url.substring("http://cdn.tripnote.example/".length())).length);

        YYCommentListActivity again = Robolectric.buildActivity(YYCommentListActivity.class, forHotel).setup().get();
        ListView listed = (ListView) again.findViewById(R.id.comment_list);
        idleUntil(() -> listed.getAdapter() != null);
        assertEquals(before + 1, listed.getAdapter().getCount());
        // Position 0 holds the new comment, so the list shows newest first.
        View row = listed.getAdapter().getView(0, null, listed);
        assertEquals("房间很安静，早餐也不错。", text(row, R.id.item_type));
        assertEquals("0 Likes", text(row, R.id.like_count));
        row.findViewById(R.id.like_btn).performClick();
        // Liking a comment updates the row's label and stores a favorites row with category 50000
        // and the comment's id.
        idleUntil(() -> text(row, R.id.like_count).equals("1 Likes"));
        assertEquals(1, rows("favorites", "1", 50000, Integer.parseInt(Backend.s(stored, "id"))));
    }

    @Test
    public void aCommentWithoutPhotosNeedsTenCharacters() {
        loginAs("1");
        YYAddCommentActivity form = Robolectric.buildActivity(YYAddCommentActivity.class, new Intent()
                .putExtra("content_category", 1).putExtra("content_id", id(content(1)))).setup().get();
        int before = backend.rows("comments").size();
        ((EditText) form.findViewById(R.id.edit_text)).setText("太短了");
        form.findViewById(R.id.header_text).performClick();
        assertEquals("点评长度至少要10字", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_text)).setText("拉面很好吃，就是要排队很久。");
        form.findViewById(R.id.header_text).performClick();
        idleUntil(form::isFinishing);
        assertEquals(before + 1, backend.rows("comments").size());
        // The comment stored at index before is the new one, and it has no photos field.
        assertNull(Backend.s(backend.rows("comments").get(before), "photos"));
    }

    @Test
    public void aReportFromTheDetailReachesTheStandInAndCloses() {
        loginAs("1");
        View root = openDetail(4);
        root.findViewById(R.id.find_error).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never shown on screen, so the test calls its listener directly with the
        // first item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent report = next(root);
        assertEquals(YYFindErrorActivity.class.getName(), report.getComponent().getClassName());

        YYFindErrorActivity form = Robolectric.buildActivity(YYFindErrorActivity.class, report).setup().get();
        // With a user stored, the email field is prefilled.
        assertEquals("kobayashi@mail.example", ((EditText) form.findViewById(R.id.email_content)).getText().toString());
        form.findViewById(R.id.finish).performClick();
        // An empty message shows a toast, keeps the form open and stores nothing.
        assertEquals("举报信息为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(backend.rows("correction_reports").isEmpty());

        ((EditText) form.findViewById(R.id.error_content)).setText("电话号码已经变了");
        form.findViewById(R.id.finish).performClick();
        idleUntil(form::isFinishing);
        List<JsonObject> reports = backend.rows("correction_reports");
        assertEquals(1, reports.size());
        // A category 4 detail reports against table "hotel". The report type is the title of the
        // chosen menu item.
        assertEquals("hotel", Backend.s(reports.get(0), "table_name"));
        assertEquals(String.valueOf(id(content(4))), Backend.s(reports.get(0), "table_record_id"));
        assertEquals(menu.getMenu().getItem(0).getTitle().toString(), Backend.s(reports.get(0), "report_type"));
        assertEquals("电话号码已经变了", Backend.s(reports.get(0), "report_message"));
        assertNotNull(Backend.s(reports.get(0), "user_id"));
    }

    @Test
    public void aCommentWithoutAModifiedTimeIsListed() {
        // Removing "modified" from comment 1 checks that the list still renders that comment. It
        // is the last row, being the oldest.
        backend.find("comments", "id", "1").remove("modified");
        YYCommentListActivity list = Robolectric.buildActivity(YYCommentListActivity.class, new Intent()
                .putExtra("content_category", 4).putExtra("content_id", id(content(4)))).setup().get();
        ListView comments = (ListView) list.findViewById(R.id.comment_list);
        idleUntil(() -> comments.getAdapter() != null);
        View row = comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments);
        assertEquals("酒店很干净，离车站也很近。", text(row, R.id.item_type));
    }

    @Test
    public void aPlaceWithoutPhotosIsSharedWithoutAnImage() {
        for (int category = 1; category <= 5; category++) {
            // Empty photos give a "1/0" counter, and sharing must still open its popup window.
            content(category).add("photos", new com.google.gson.JsonArray());
            View root = openDetail(category);
            assertEquals("1/0", text(root, R.id.pager_count));
            root.findViewById(R.id.share_btn).performClick();
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        }
    }

    @Test
    public void aRefusedWantToGoOrBeenToLeavesTheButtonsUsable() {
        for (int category = 1; category <= 5; category++) {
            loginAs("1");
            // Logs in again each round, then overwrites the access token so the backend refuses
            // the mark requests.
            SharedPreferenceUtils.save(RuntimeEnvironment.getApplication(), "access_token", "expired");
            View root = openDetail(category);
            String wants = text(root, R.id.want_go_count);
            for (int button : new int[]{R.id.want_go_btn, R.id.been_to_btn}) {
                root.findViewById(button).performClick();
                // The button is disabled as soon as it is clicked and must come back once the
                // refusal arrives.
                assertFalse(root.findViewById(button).isEnabled());
                idleUntil(() -> root.findViewById(button).isEnabled());
            }
            // A refused request leaves the displayed count unchanged.
            assertEquals(wants, text(root, R.id.want_go_count));
        }
    }

    @Test
    public void aDetailThatCannotBeHadSaysSo() {
        // Content id 99999 matches no row, so loading fails and only a toast is expected.
        Robolectric.buildActivity(YYContentDetailActivity.class, new Intent()
                .putExtra("category", 1).putExtra("content_id", 99999)).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aReportWithoutAStoredUserTakesTheTypedEmail() {
        // No loginAs here, so report_from must come from the typed email field.
        YYFindErrorActivity form = Robolectric.buildActivity(YYFindErrorActivity.class, new Intent()
                .putExtra("table_name", "hotel").putExtra("table_id", id(content(4))).putExtra("report_type", "电话错误")).setup().get();
        ((EditText) form.findViewById(R.id.email_content)).setText("guest@mail.example");
        ((EditText) form.findViewById(R.id.error_content)).setText("电话号码已经变了");
        form.findViewById(R.id.finish).performClick();
        idleUntil(form::isFinishing);
        assertEquals("guest@mail.example", Backend.s(backend.rows("correction_reports").get(0), "report_from"));
    }

    @Test
    public void aCameraPhotoIsAddedWithoutAUriInItsResultAndAnItemWithoutAFileIsNot() throws Exception {
        loginAs("1");
        File photo = File.createTempFile("camera", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Uri remote = Uri.parse("content://media/external/images/media/900");
        Uri taken = Uri.parse("content://media/external/images/media/901");
        // Inserted rows get id 901, and only 901 has a file path. 900 reads back with a null path.
        media(taken, photo, taken, photo.getPath());
        YYAddCommentActivity form = Robolectric.buildActivity(YYAddCommentActivity.class, new Intent()
                .putExtra("content_category", 1).putExtra("content_id", id(content(1)))).setup().get();
        LinearLayout thumbnails = (LinearLayout) form.findViewById(R.id.add_layout);
        int before = thumbnails.getChildCount();
        // a picked item the media store has no file for is not added
        form.findViewById(R.id.add_photo).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        // A picked Uri with no path in the media store adds no thumbnail.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(remote));
        assertEquals(before, thumbnails.getChildCount());
        // the camera writes to the row the form made for it and answers with no Uri
        form.findViewById(R.id.add_photo).performClick();
        chooser = shadowOf(form).getNextStartedActivityForResult();
        // A result with no data makes the form use the Uri it inserted before launching the
        // camera, which is 901, and that Uri has a file.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertEquals(before + 1, thumbnails.getChildCount());

        ((EditText) form.findViewById(R.id.edit_text)).setText("拉面很好吃，就是要排队很久。");
        form.findViewById(R.id.header_text).performClick();
        idleUntil(form::isFinishing);
        String url = Backend.s(backend.rows("comments").get(backend.rows("comments").size() - 1), "photos");
        // The camera photo uploads all 7 bytes of the file.
        assertEquals(7, backend.files.get(url.substring("http://cdn.tripnote.example/".length())).length);
    }

    /** The media store: a new row is {@code inserted}; every row reads as {@code bytes}; only {@code withFile} has a file path. */
    private static void media(Uri inserted, File bytes, Uri withFile, String path) {
        ContentProviderController.of(new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // Returns one row with only the DATA column, which holds the path when the Uri
                // equals withFile and null otherwise.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{uri.equals(withFile) ? path : null});
                return cursor;
            }
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
                // Every Uri opens the same file read-only, whatever mode is asked for.
                return ParcelFileDescriptor.open(bytes, ParcelFileDescriptor.MODE_READ_ONLY);
            }
            public String getType(Uri uri) { return "image/png"; }
            // Ignores the values and always returns inserted, so the caller learns which Uri the
            // camera will write to.
            public Uri insert(Uri uri, ContentValues values) { return inserted; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        }).create("media");
    }
}
