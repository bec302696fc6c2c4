/*
 * Shows one web page from a trip site inside a portrait WebView and lets the user share it, copy
 * its travel plan into the local database, or open a booking page, depending on the launch extras.
 * onCreate reads the extras, wires buttons and the pull-to-refresh, configures the WebView and
 * loads the URL with login query parameters added. Taps on links inside the page are caught by the
 * WebViewClient: restaurant and sightseeing links open a native detail screen, other links reload
 * here with the same parameters. A heart tap starts a copy request through YYTravelPlanLogic,
 * which reports back through RequestSuccessed or RequestFailed; on success the plan, its details,
 * comments and missing content rows are written in one ActiveAndroid transaction. Back walks the
 * WebView history before leaving.
 */
package jp.co.zenteno.presentation.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYTravelPlanLogic;
import jp.co.zenteno.data.db.BaseContent;
import jp.co.zenteno.data.db.BaseContentComment;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.data.db.TravelPlanComment;
import jp.co.zenteno.data.db.TravelPlanDetail;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.data.entity.YYTravelPlanFromGuideEntity;
import jp.co.zenteno.data.entity.YYTravelPlanFromUserEntity;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import jp.co.zenteno.utils.UMShareAgent;
import jp.co.zenteno.utils.YYDateUtils;
import jp.co.zenteno.utils.YYUtils;

/**
 * Implements IRequestCompleted so the YYTravelPlanLogic created by the heart button can call back
 * with the copy result.
 */
public class TripWebViewActivity extends Activity implements IRequestCompleted {

    private WebView webView = null;
    private RelativeLayout back_layout = null;
    private TextView locateText = null;
    /**
     * Page address from the "url" extra; the floating button's handler can overwrite it with a
     * booking URL, after which refresh and retry load that address instead.
     */
    private String url;
    /**
     * Title shown in the header; also the share title and, with a suffix, the title of a copied
     * plan.
     */
    private String lText;
    /**
     * Id from the "local_id" extra, passed as the guide or plan id to the copy requests and built
     * into the booking URL.
     */
    private String local_id;
    private ImageView img;
    /**
     * Cover photo from the extras; used as the share image and as the photo of a copied plan.
     */
    private String coverImg;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView heart_img = null;
    private ImageView share_img;
    private String favourite;
    /**
     * From the "product_type" int extra; a missing extra reads as 0, which counts as a copyable
     * guide type.
     */
    private int product_type = 0;
    private FloatingActionButton fab;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trip_webview_layout);
        share_img = (ImageView)findViewById(R.id.share_img);
        webView = (WebView)findViewById(R.id.webView);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_main_swipe_refresh_layout);
        locateText = (TextView)findViewById(R.id.locateText);
        fab = (FloatingActionButton)findViewById(R.id.fab);
        img = (ImageView)findViewById(R.id.img);
        heart_img = (ImageView) findViewById(R.id.heart_img);
        heart_img.setVisibility(View.GONE);
        // Every launch must carry extras: getExtras() is dereferenced directly, so an intent
        // without any extras throws here.
        Intent intent = getIntent();
        url = intent.getExtras().getString("url");
        lText = intent.getExtras().getString("locateText");
        local_id = intent.getExtras().getString("local_id");
        final String viewname = intent.getExtras().getString("view");
        coverImg = intent.getExtras().getString("cover_photo");
        product_type = intent.getExtras().getInt("product_type");
        // sharable (sent as is_need_share by the detail fragments) defaults to true, so the icon
        // is hidden only when the extra is explicitly false.
        if (intent.getExtras().getBoolean("sharable", intent.getExtras().getBoolean("is_need_share", true)) == false){
            share_img.setVisibility(View.GONE);
        }

        locateText.setText(lText);

        // Offline means both checks fail; the page is then hidden behind the tap-to-retry image,
        // though the load further down is still issued.
        if(!YYUtils.isNetworkAvailable(this) && !YYUtils.isWiFiActive(this) )
        {
            webView.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            Toast.makeText(TripWebViewActivity.this,"无网络连接,,点击图片重新加载～～",Toast.LENGTH_SHORT).show();
        }else{
            webView.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }

        // Retry: tapping the image reloads the current url field with the login parameters and
        // shows the WebView again, or only shows a toast while still offline.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(YYUtils.isNetworkAvailable(TripWebViewActivity.this))&& !(YYUtils.isWiFiActive(TripWebViewActivity.this) )){
                    Toast.makeText(TripWebViewActivity.this, "无网络连接～～", Toast.LENGTH_SHORT).show();
                }else{
                    // The double-brace map is built on each call, so the stored user_id and
                    // access_token are read at tap time; "me" and "access_token" are added only
                    // for a logged-in user, "fromapp" always.
                    webView.loadUrl(YYUtils.addURLParameters("tripguide.example", url, new HashMap<String, String>() {
                        {
                            if (!TextUtils.isEmpty(SharedPreferenceUtils.load(TripWebViewActivity.this, "user_id", ""))) {
                                put("me", SharedPreferenceUtils.load(TripWebViewActivity.this, "user_id", "0"));
                                put("access_token", SharedPreferenceUtils.load(TripWebViewActivity.this, "access_token", ""));
                            }
                            put("fromapp", "1");
                        }
                    }));
                    webView.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                }
            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(Color.GREEN, Color.BLUE, Color.YELLOW);
        // Pull-to-refresh reloads the url field with freshly read login parameters.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(YYUtils.addURLParameters("tripguide.example", url, new HashMap<String, String>() {
                    {
                        if (!TextUtils.isEmpty(SharedPreferenceUtils.load(TripWebViewActivity.this, "user_id", ""))) {
                            put("me", SharedPreferenceUtils.load(TripWebViewActivity.this, "user_id", "0"));
                            put("access_token", SharedPreferenceUtils.load(TripWebViewActivity.this, "access_token", ""));
                        }
                        put("fromapp", "1");
                    }
                }));
                // The spinner is stopped as soon as the load is issued, not when the page finishes
                // loading.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Final copies captured by the share listeners, so sharing keeps the launch URL even after
        // the floating button rewrites the url field.
        final String shareUrl = url;
        final String shareTitle = lText;
        final String shareImg = coverImg;
        // The "view" extra picks the toolbar: "localSwipeAdapter" gets share, a guide-copy heart
        // and the floating button; "discovery" gets share and a user-plan-copy heart; any other
        // value, null included, leaves the share icon without a listener and the heart hidden.
        if (viewname != null && viewname.equals("localSwipeAdapter")){
            share_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMShareAgent shareUtils = UMShareAgent.getInstance(TripWebViewActivity.this);
                    shareUtils.oneKeyShare(TripWebViewActivity.this, false, shareTitle, shareTitle, shareImg, shareUrl);
                    shareUtils.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });

            if (product_type == 0 || product_type == 2){
                heart_img.setVisibility(View.VISIBLE);
                heart_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No stored user_id means not logged in, so the login screen opens instead
                        // of a copy request.
                        if (TextUtils.isEmpty(SharedPreferenceUtils.load(getApplicationContext(), "user_id", ""))) {
                            Intent intent = new Intent(TripWebViewActivity.this, YYLoginActivity.class);
                            startActivity(intent);
                        }else{
                            YYTravelPlanLogic logic = new YYTravelPlanLogic(TripWebViewActivity.this, TripWebViewActivity.this);
                            // The stored user_id must be a decimal int, because Integer.parseInt
                            // throws on anything else; the result arrives later in
                            // RequestSuccessed with COPY_TRAVEL_PLAN_FROM_GUIDE.
                            logic.copyTravelPlanFromGuide(local_id, Integer.parseInt(SharedPreferenceUtils.load(getApplicationContext(), "user_id", "0")), SharedPreferenceUtils.load(getApplicationContext(), "access_token", ""));

                        }
                    }
                });
            }

            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a true "from" extra the button opens a booking page in a new
                    // instance of this activity; with it, the button opens ContactHosActivity and
                    // forwards the item type and list.
                    if (!getIntent().getBooleanExtra("from", false)) {
                        // Login data here comes from the first UserItemModel row rather than from
                        // shared preferences; an empty table gives a booking URL without "me" and
                        // "access_token".
                        List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
                        if (userItem.size() == 0) {
                            // Assigns the field rather than a local, so this screen's later
                            // refresh and retry load the booking page too.
                            url = "https://tripguide.example/v1/orders/input/" + local_id + ".html?fromapp=1";
                        } else {
                            url = "https://tripguide.example/v1/orders/input/" + local_id + ".html?fromapp=1&me=" + userItem.get(0).id + "&access_token=" + userItem.get(0).access_token;
                        }

                        Intent intent = new Intent();
                        intent.setClass(TripWebViewActivity.this, TripWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("locateText", lText);
                        intent.putExtra("local_id", local_id);
                        // An empty view name makes the new instance skip both toolbar branches, so
                        // it gets no share, heart or floating-button handlers.
                        intent.putExtra("view", "");
                        intent.putExtra("cover_photo", "");
                        // False here hides the share icon in the new instance through the check at
                        // the top of onCreate.
                        intent.putExtra("sharable", false);
                        startActivity(intent);

                    } else {
                        // The item type and list are passed through unchanged from this activity's
                        // own intent.
                        Intent intent = new Intent();
                        intent.setClass(TripWebViewActivity.this, ContactHosActivity.class);
                        intent.putExtra("from", true);
                        intent.putExtra("itemtype", getIntent().getStringExtra("itemtype"));
                        intent.putExtra("itemlist", getIntent().getSerializableExtra("itemlist"));
                        startActivity(intent);
                    }
                }
            });
        }else if (viewname != null && viewname.equals("discovery")){
            share_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMShareAgent shareUtils = UMShareAgent.getInstance(TripWebViewActivity.this);
                    shareUtils.oneKeyShare(TripWebViewActivity.this, false, shareTitle, shareTitle, shareImg, shareUrl);
                    shareUtils.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            });

            // The heart is shown for every discovery page, with no product_type check.
            heart_img.setVisibility(View.VISIBLE);
            heart_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(SharedPreferenceUtils.load(getApplicationContext(), "user_id", ""))) {
                        Intent intent = new Intent(TripWebViewActivity.this, YYLoginActivity.class);
                        startActivity(intent);
                    }else{
                        YYTravelPlanLogic logic = new YYTravelPlanLogic(TripWebViewActivity.this, TripWebViewActivity.this);
                        // Argument order differs from the guide copy: user id and token come first
                        // and local_id last; the answer arrives as COPY_TRAVEL_PLAN_FROM_USER.
                        logic.copyTravelPlanFromUser(Integer.parseInt(SharedPreferenceUtils.load(getApplicationContext(), "user_id", "0")), SharedPreferenceUtils.load(getApplicationContext(), "access_token", ""), local_id);

                    }
                }
            });
        }
        webView.setScrollbarFadingEnabled(true);

        // Settings are applied before the first loadUrl so the initial page already runs with
        // JavaScript, DOM storage and the custom user agent.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(false); //wap页面缩放显示
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setScrollbarFadingEnabled(false);
        settings.setDomStorageEnabled(true);    //开启DOM存储
        // Pages cannot read local files through file: URLs.
        settings.setAllowFileAccess(false);     //Disallows the WebView to access files
        final String versionName = YYUtils.getVersionName(this);
        final String agent = System.getProperty("http.agent");

        // The user agent is "TripGuide Custom ", the app version name, a space, then the
        // platform's default http.agent string.
        webView.getSettings().setUserAgentString("TripGuide Custom "+ versionName + " " + agent);
        // First load of the launch URL, with the same login parameters as refresh and retry.
        webView.loadUrl(YYUtils.addURLParameters("tripguide.example", url, new HashMap<String, String>() {
            {
                if (!TextUtils.isEmpty(SharedPreferenceUtils.load(TripWebViewActivity.this, "user_id", ""))) {
                    put("me", SharedPreferenceUtils.load(TripWebViewActivity.this, "user_id", "0"));
                    put("access_token", SharedPreferenceUtils.load(TripWebViewActivity.this, "access_token", ""));
                }
                put("fromapp", "1");
            }
        }));

        //WebViewClient帮助WebView处理各种通知、请求事件
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never follows a link by itself: each tap either
            // opens a native screen or is reloaded here with login parameters added.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // content_id is the last path segment up to its final dot:
                // ".../restaurants/123.html" gives "123", "a.b.html" gives "b", and a segment
                // without a dot leaves "0". Only a number opens the two detail branches below;
                // other links, such as a list page, load here.
                String [] urlStr = url.split("/");
                String [] nameParts = urlStr[urlStr.length - 1].split("\\.");
                String content_id = "0";
                if (nameParts.length >= 2){
                    content_id = nameParts[nameParts.length - 2];
                }
                Log.i("url", content_id);



                // The checks look anywhere in the URL, so ".../restaurants/123.html" opens the
                // restaurant detail screen with content_id 123 while the WebView stays on the
                // current page.
                if (url.contains("restaurants") && content_id.matches("\\d+")){
                    Intent intent = new Intent(TripWebViewActivity.this, YYContentDetailActivity.class);
                    intent.putExtra("category", ContentCategory.RESTAURANT.getId());
                    // A digit run beyond the int range, such as eleven nines, passes the pattern
                    // but makes parseInt throw.
                    intent.putExtra("content_id", Integer.parseInt(content_id));
                    startActivity(intent);
                }else if(url.contains("sightseeings") && content_id.matches("\\d+")){
                    Intent intent = new Intent(TripWebViewActivity.this, YYContentDetailActivity.class);
                    intent.putExtra("category", ContentCategory.SIGHTSEEING.getId());
                    intent.putExtra("content_id", Integer.parseInt(content_id));
                    startActivity(intent);
                }else{
                    // Other links reload through the helper so each in-page step carries "me",
                    // "access_token" and "fromapp" as well.
                    webView.loadUrl(YYUtils.addURLParameters("tripguide.example", url, new HashMap<String, String>() {
                        {
                            if (!TextUtils.isEmpty(SharedPreferenceUtils.load(TripWebViewActivity.this, "user_id", ""))) {
                                put("me", SharedPreferenceUtils.load(TripWebViewActivity.this, "user_id", "0"));
                                put("access_token", SharedPreferenceUtils.load(TripWebViewActivity.this, "access_token", ""));
                            }
                            put("fromapp", "1");
                        }
                    }));
                }
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of a page with a certificate error; this handler shows
                // no image or toast itself.
                handler.cancel();
            }
            // Called from Android M on; it replaces the four-argument form below, which older
            // devices call instead.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed page (its main frame; WebView passes its negative ERROR_ codes) swaps the
                // page for the tap-to-retry image; a failed image or script leaves it as it is.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    Toast.makeText(TripWebViewActivity.this,"网页加载错误,点击图片重新加载～～",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older devices call this form only for the page itself, and WebView's ERROR_
                // codes are negative, such as ERROR_HOST_LOOKUP at -2, so any such failure shows
                // the retry image.
                if (errorCode < 0) {
                    webView.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    Toast.makeText(TripWebViewActivity.this, "网页加载错误,点击图片重新加载～～", Toast.LENGTH_SHORT).show();
                }
            }
        });
        back_layout = (RelativeLayout)findViewById(R.id.back_layout);
        // The header's back area closes the screen at once, whatever the WebView history holds.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        // Codes other than the two copy requests are ignored.
        switch (requestCode){
            case COPY_TRAVEL_PLAN_FROM_GUIDE:{
                // Everything the copy writes shares one transaction: endTransaction in finally
                // commits only when setTransactionSuccessful was reached, so an exception midway
                // saves none of the rows.
                ActiveAndroid.beginTransaction();
                try {
                    // The copied plan is read from the shared DataManager field, not from the
                    // callback argument.
                    YYTravelPlanFromGuideEntity planFromGuide = DataManager.getInstance().mPlanFromGuideEntity;
                    if (planFromGuide == null || planFromGuide.travelPlans.size() == 0){
                        // This break leaves the whole switch: finally ends the transaction without
                        // marking it successful, and no snackbar is shown.
                        break;
                    }
                    TravelPlan travelPlan = new TravelPlan();
                    // Local rows get random UUID keys, so copying the same guide twice makes two
                    // separate plans.
                    travelPlan.plan_id = UUID.randomUUID().toString();
                    travelPlan.photo = coverImg;
                    // Start, created and modified dates are today in device time as yyyy-MM-dd
                    // text, the form YYDateUtils.getNextDateByDay takes.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String etd = sdf.format(new Date());
                    travelPlan.start = etd;
                    travelPlan.title = lText + "(复制)";
                    // The plan ends as YYTravelPlanSetActivity stores it, start plus the day
                    // count: a last entry on route day 3 gives today plus 3 days. Only the last
                    // element is read, so this relies on it carrying the highest day.
                    travelPlan.end = YYDateUtils.getNextDateByDay(etd, planFromGuide.travelPlans.get(planFromGuide.travelPlans.size() - 1).dayRoute.day);
                    travelPlan.created = etd;
                    travelPlan.modified = etd;
                    travelPlan.deleted = 0;
                    travelPlan.save();

                    // Each plan gets one blank TravelPlanComment linked by plan_id.
                    TravelPlanComment travelPlanComment = new TravelPlanComment();
                    travelPlanComment.comment_id = UUID.randomUUID().toString();
                    travelPlanComment.travel_plan_id = travelPlan.plan_id;
                    travelPlanComment.comment = "";
                    travelPlanComment.advice = "";
                    travelPlanComment.save();

                    // One detail row and one comment row per product, in list order.
                    for (YYTravelPlanFromGuideEntity.LocalProduct localProduct :DataManager.getInstance().mPlanFromGuideEntity.travelPlans) {
                        TravelPlanDetail travelPlanDetail = new TravelPlanDetail();
                        travelPlanDetail.travel_plan_id = travelPlan.plan_id;
                        travelPlanDetail.travel_impression_id = UUID.randomUUID().toString();
                        // Days are 1-based: a product on day 1 is dated today, one on day 3 today
                        // plus 2 days.
                        travelPlanDetail.activity_date = YYDateUtils.getNextDateByDay(etd, localProduct.dayRoute.day - 1);
                        travelPlanDetail.content_category = localProduct.baseContents.content_category;
                        travelPlanDetail.content_id = localProduct.baseContents.content_id;
                        travelPlanDetail.impression = "";
                        travelPlanDetail.photos = "";
                        travelPlanDetail.created = etd;
                        travelPlanDetail.modified = etd;
                        travelPlanDetail.save();

                        BaseContentComment baseComment = new BaseContentComment();
                        baseComment.comment_id = UUID.randomUUID().toString();
                        baseComment.content_id = localProduct.baseContents.content_id;
                        baseComment.content_name = localProduct.baseContents.name;
                        baseComment.activite_date = YYDateUtils.getNextDateByDay(etd, localProduct.dayRoute.day - 1);
                        baseComment.comment ="";
                        baseComment.image_path = "";
                        baseComment.plan_id = travelPlan.plan_id;
                        // New comment rows start at a 5.0 rating with empty text and image.
                        baseComment.rating = 5.0f;
                        baseComment.save();

                        // BaseContent is inserted only when no row has this content_id, so content
                        // already saved by an earlier copy, or listed twice in this plan, keeps a
                        // single row; the query runs inside the same transaction and sees rows
                        // saved earlier in the loop.
                        boolean  isExist = new Select().from(BaseContent.class).where("content_id=?", localProduct.baseContents.content_id).exists();
                        if (!isExist) {
                            BaseContent baseContent = new BaseContent();
                            baseContent.name = localProduct.baseContents.name;
                            baseContent.categoryLarge = localProduct.baseContents.category_large;
                            baseContent.content_category = localProduct.baseContents.content_category;
                            baseContent.content_id = localProduct.baseContents.content_id;
                            baseContent.latitude = localProduct.baseContents.latitude;
                            baseContent.longitude = localProduct.baseContents.longitude;
                            baseContent.photos = "";
                            baseContent.save();
                        }
                    }
                    // Marks the transaction for commit only after every product was written.
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }

                // The snackbar is anchored to the heart icon and its text colored white by finding
                // the support library's snackbar_text view.
                Snackbar snackbar = Snackbar.make(heart_img, "复制旅程成功", Snackbar.LENGTH_SHORT);
                View view = snackbar.getView();
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();
            }
            break;
            // Same steps as the guide copy, with the data read from mPlanFromUserEntity.
            case COPY_TRAVEL_PLAN_FROM_USER:{
                ActiveAndroid.beginTransaction();
                try {
                    // An empty or missing result breaks out the same way as the guide case: no
                    // rows, no snackbar.
                    YYTravelPlanFromUserEntity planFromUser = DataManager.getInstance().mPlanFromUserEntity;
                    if (planFromUser == null || planFromUser.travelPlans.size() == 0){
                        break;
                    }
                    TravelPlan travelPlan = new TravelPlan();
                    travelPlan.plan_id = UUID.randomUUID().toString();
                    travelPlan.photo = coverImg;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String etd = sdf.format(new Date());
                    travelPlan.start = etd;
                    travelPlan.title = lText + "(复制)";
                    // End date is start plus the last product's day, as in the guide case.
                    travelPlan.end = YYDateUtils.getNextDateByDay(etd, planFromUser.travelPlans.get(planFromUser.travelPlans.size() - 1).dayRoute.day);
                    travelPlan.created = etd;
                    travelPlan.modified = etd;
                    travelPlan.deleted = 0;
                    travelPlan.save();

                    TravelPlanComment travelPlanComment = new TravelPlanComment();
                    travelPlanComment.comment_id = UUID.randomUUID().toString();
                    travelPlanComment.travel_plan_id = travelPlan.plan_id;
                    travelPlanComment.comment = "";
                    travelPlanComment.advice = "";
                    travelPlanComment.save();

                    // The loop re-reads the DataManager field rather than the local planFromUser;
                    // both refer to the same object unless the field changes in between.
                    for (YYTravelPlanFromUserEntity.LocalProduct localProduct :DataManager.getInstance().mPlanFromUserEntity.travelPlans) {
                        TravelPlanDetail travelPlanDetail = new TravelPlanDetail();
                        travelPlanDetail.travel_plan_id = travelPlan.plan_id;
                        travelPlanDetail.travel_impression_id = UUID.randomUUID().toString();
                        travelPlanDetail.activity_date = YYDateUtils.getNextDateByDay(etd, localProduct.dayRoute.day - 1);
                        travelPlanDetail.content_category = localProduct.baseContents.content_category;
                        travelPlanDetail.content_id = localProduct.baseContents.content_id;
                        travelPlanDetail.impression = "";
                        travelPlanDetail.photos = "";
                        travelPlanDetail.created = etd;
                        travelPlanDetail.modified = etd;
                        travelPlanDetail.save();

                        BaseContentComment baseComment = new BaseContentComment();
                        baseComment.comment_id = UUID.randomUUID().toString();
                        baseComment.content_id = localProduct.baseContents.content_id;
                        baseComment.content_name = localProduct.baseContents.name;
                        baseComment.activite_date = YYDateUtils.getNextDateByDay(etd, localProduct.dayRoute.day - 1);
                        baseComment.comment ="";
                        baseComment.image_path = "";
                        baseComment.plan_id = travelPlan.plan_id;
                        baseComment.rating = 5.0f;
                        baseComment.save();

                        // Same duplicate check on content_id as in the guide case.
                        boolean  isExist = new Select().from(BaseContent.class).where("content_id=?", localProduct.baseContents.content_id).exists();
                        if (!isExist) {
                            BaseContent baseContent = new BaseContent();
                            baseContent.name = localProduct.baseContents.name;
                            baseContent.categoryLarge = localProduct.baseContents.category_large;
                            baseContent.content_category = localProduct.baseContents.content_category;
                            baseContent.content_id = localProduct.baseContents.content_id;
                            baseContent.latitude = localProduct.baseContents.latitude;
                            baseContent.longitude = localProduct.baseContents.longitude;
                            baseContent.photos = "";
                            baseContent.save();
                        }
                    }
                    // Commit happens only when all rows of the user plan were saved.
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }

                Snackbar snackbar = Snackbar.make(heart_img, "复制旅程成功", Snackbar.LENGTH_SHORT);
                View view = snackbar.getView();
                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {
        // Any failed request, whatever its code, just shows the server's message in a long toast.
        Toast.makeText(TripWebViewActivity.this,errorMsg,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        // MobclickAgent records time on this screen under the local class name; onPageStart pairs
        // with onPageEnd in onPause.
        super.onResume();  //统计时长
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume before the session pause is recorded.
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history; Back on the first page and other keys, such as
        // volume, are handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
