/*
 * Shows search results for five content categories as map markers paired with a swipeable pager of
 * result cards, and searches again when the user switches categories or moves the map. Search
 * parameters arrive as intent extras in onCreate. Once the map is ready, onMapReady builds the
 * pager, may check one toggle and places the camera. Every toggle and camera move goes through
 * requestData, whose results return in RequestSuccessed, which redraws all markers from the
 * per-category item lists. The per-category maps of items, markers and on/off flags are shared
 * state, and the pager list and marker list are kept index-aligned, so a marker tap or a page
 * swipe can find its partner.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.presentation.adapter.YYMapPagerAdapter;
import jp.co.zenteno.presentation.common.ContentCategory;

/**
 * マップ画面
 */
public class YYMapActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, IRequestCompleted {
    /**
     * Set only in onMapReady, and every marker, camera and clear call goes through it, so those
     * paths need the map to be ready.
     */
    private GoogleMap mMap;
    /**
     * Starting point read from the initial_lat and initial_lingi extras, 0.0 when absent; display
     * type 0 uses it as the search center and the camera target.
     */
    private Double mInitialLat;
    private Double mInitialLingi;
    private ViewPager mViewPager;
    /**
     * 0 means start from a fixed place; any other value starts from results already held by
     * DataManager.
     */
    private int displayType = 0;
    /**
     * True until the first camera change arrives; that first change is swallowed so it does not
     * start a search.
     */
    private boolean initStatus = true;
    private YYMapPagerAdapter mAdapter;
    /**
     * Holds the marker most recently added by updateDisplayMarkers; it is only a scratch slot.
     */
    private Marker mMaker;
    private ToggleButton mSpotBtn;
    private ToggleButton mHotelBtn;
    private ToggleButton mFoodBtn;
    private ToggleButton mHotSpringBtn;
    private ToggleButton mShoppingBtn;

    /**
     * Latest results, taken from DataManager either in onCreate or on each successful map search.
     */
    private List<YYSearchResultEntity.SearchResultItem> mSearchResultList = new ArrayList<>();
    /**
     * The pages of the pager, built by appending each category's items in a fixed category order;
     * index i is the page for the marker at index i of mDisplayedMarkerData.
     */
    private List<YYSearchResultEntity.SearchResultItem> mDisplayedData = new ArrayList<>();
    /**
     * Markers in the same order as mDisplayedData, so indexOf on a marker gives its page.
     */
    private List<Marker> mDisplayedMarkerData = new ArrayList<>();
    /**
     * Markers currently on the map, per category id; each list is filled in the same order as that
     * category's items in mDisplayList.
     */
    private Map<Integer,List<Marker>> mDisplayMakerList = new HashMap<>();
    /**
     * Whether a category is switched on, per category id; the camera listener searches exactly the
     * categories set true here.
     */
    private Map<Integer,Boolean> mMarkerDisplayFlag = new HashMap<>();
    /**
     * Stored result items per category id; only the five ids from initDisplayList are keys, so
     * every item's contentCategory must parse to one of them.
     */
    private Map<Integer,List<YYSearchResultEntity.SearchResultItem>> mDisplayList = new HashMap<>();
    /**
     * The categories of the last search sent; its results replace their items.
     */
    private int[] mRequestCategories = new int[0];

    /**
     * Search parameters read from the intent in onCreate and passed unchanged to each request,
     * except latitude, longitude and distance, which the camera listener rewrites, and orderBy,
     * which display type 0 sets to distance.
     */
    int offset;
    int limit;
    private int mContentCategory;
    String[] regions;
    String[] prefectures;
    double latitude;
    double longitude;
    /**
     * Search radius in kilometres once the camera has moved, derived from the visible map.
     */
    float distance;
    String[] larges;
    String keyword;
    String[] areas;
    int[] excludes;
    String orderBy;
    private TextView locateText;
    private RelativeLayout back_layout;


    /**
     * The content_categories extra; onCreate reads only its first element, for logging.
     */
    int[] categories;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen has its own back control (back_layout), so the action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.layout_map);
        Intent intent = getIntent();
        // Each extra falls back to its default when the caller left it out; limit defaults to 10.
        mInitialLat = intent.getDoubleExtra("initial_lat",0.0);
        mInitialLingi = intent.getDoubleExtra("initial_lingi",0.0);
        displayType = intent.getIntExtra("display_type",0);
        offset = intent.getIntExtra("offset", 0);
        limit = intent.getIntExtra("limit", 10);
        categories = intent.getIntArrayExtra("content_categories");
        regions = intent.getStringArrayExtra("regions");
        prefectures = intent.getStringArrayExtra("prefectures");
        areas = intent.getStringArrayExtra("areas");
        latitude = intent.getDoubleExtra("latitude", 0.0);
        longitude = intent.getDoubleExtra("longitude", 0.0);
        distance = intent.getFloatExtra("distance", 0);
        larges = intent.getStringArrayExtra("category_larges");
        keyword = intent.getStringExtra("keyword");
        excludes = intent.getIntArrayExtra("excludes");
        orderBy = intent.getStringExtra("order_by");

        // The three per-category maps must be filled before any toggle listener or result handler
        // runs, because they all look up these keys with get.
        initDisplayFlag();
        initDisplayList();
        initDisplayMarkerList();

        //back
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        locateText = (TextView)findViewById(R.id.locateText);
        mViewPager = (ViewPager) findViewById(R.id.page_container);

        mSpotBtn = (ToggleButton) findViewById(R.id.spot_btn);
        // All five toggles follow one pattern: checking sets the category's flag on and searches
        // that category alone; unchecking sets the flag off, drops its items and markers and
        // refreshes the pager.
        mSpotBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    mMarkerDisplayFlag.put(ContentCategory.SIGHTSEEING.getId(),true);
                    // Only this category is sent; its results replace its stored items, while
                    // other switched-on categories keep theirs and are redrawn from storage.
                    requestData(new int[]{ContentCategory.SIGHTSEEING.getId()});
                } else {
                    mMarkerDisplayFlag.put(ContentCategory.SIGHTSEEING.getId(),false);
                    // With the items cleared first, updateDisplayDatas has nothing to append, so
                    // its only effect is to refresh the pager after updateDisplayMarkers has
                    // removed this category's pages.
                    mDisplayList.get(ContentCategory.SIGHTSEEING.getId()).clear();
                    updateDisplayMarkers(ContentCategory.SIGHTSEEING.getId());
                    updateDisplayDatas(ContentCategory.SIGHTSEEING.getId());
                }
            }
        });
        // Same pattern as the sightseeing toggle, for hotels.
        mHotelBtn = (ToggleButton) findViewById(R.id.hotel_btn);
        mHotelBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mMarkerDisplayFlag.put(ContentCategory.HOTEL.getId(),true);
                    requestData(new int[] {ContentCategory.HOTEL.getId()});
                } else {
                    mMarkerDisplayFlag.put(ContentCategory.HOTEL.getId(),false);
                    mDisplayList.get(ContentCategory.HOTEL.getId()).clear();
                    updateDisplayMarkers(ContentCategory.HOTEL.getId());
                    updateDisplayDatas(ContentCategory.HOTEL.getId());
                }
            }
        });
        // Same pattern, for restaurants.
        mFoodBtn = (ToggleButton) findViewById(R.id.food_btn);
        mFoodBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mMarkerDisplayFlag.put(ContentCategory.RESTAURANT.getId(),true);
                    requestData(new int[] {ContentCategory.RESTAURANT.getId()});
                } else {
                    mMarkerDisplayFlag.put(ContentCategory.RESTAURANT.getId(),false);
                    mDisplayList.get(ContentCategory.RESTAURANT.getId()).clear();
                    updateDisplayMarkers(ContentCategory.RESTAURANT.getId());
                    updateDisplayDatas(ContentCategory.RESTAURANT.getId());
                }
            }
        });
        // Same pattern, for shopping.
        mShoppingBtn = (ToggleButton) findViewById(R.id.shopping_btn);
        mShoppingBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mMarkerDisplayFlag.put(ContentCategory.SHOPPING.getId(),true);
                    requestData(new int[] {ContentCategory.SHOPPING.getId()});
                } else {
                    mMarkerDisplayFlag.put(ContentCategory.SHOPPING.getId(),false);
                    mDisplayList.get(ContentCategory.SHOPPING.getId()).clear();
                    updateDisplayMarkers(ContentCategory.SHOPPING.getId());
                    updateDisplayDatas(ContentCategory.SHOPPING.getId());
                }
            }
        });
        // Same pattern, for hot springs.
        mHotSpringBtn = (ToggleButton) findViewById(R.id.hotspring_btn);
        mHotSpringBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mMarkerDisplayFlag.put(ContentCategory.OnSEN.getId(),true);
                    requestData(new int[] {ContentCategory.OnSEN.getId()});
                } else {
                    mMarkerDisplayFlag.put(ContentCategory.OnSEN.getId(),false);
                    mDisplayList.get(ContentCategory.OnSEN.getId()).clear();
                    updateDisplayMarkers(ContentCategory.OnSEN.getId());
                    updateDisplayDatas(ContentCategory.OnSEN.getId());
                }
            }
        });

        // Display type 0 (a detail screen) starts at initial_lat/initial_lingi, and the toggles search
        // around that place, nearest first. Any other type takes the map results already loaded
        // there and needs the content_categories extra with at least one element.
        if (displayType == 0) {
            latitude = mInitialLat;
            longitude = mInitialLingi;
            orderBy = "distance";
        } else {
            Log.i("AddCategory 1", "" + categories[0]);
            // Assigned by reference, so this is the same list object DataManager holds; onMapReady
            // reads its first item.
            mSearchResultList = DataManager.getInstance().mMapResultData.mapSearchResult;
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, which finishes the setup.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i("YYMapActivity","onMapReady");
        // The pager and its adapter are created before any toggle is checked below, because a
        // toggle's path ends in mAdapter.notifyDataSetChanged.
        mMap = googleMap;
        //ページャーを生成する
        initViewPager();
        // In display type 0 nothing is shown until a toggle is checked. Otherwise checking a toggle
        // fires its listener, which switches the category on and requests it; this path needs
        // mSearchResultList to hold at least one item.
        if (displayType != 0) {
            // The first result's category picks the toggle to check; any id other than hotel,
            // restaurant, sightseeing or hot spring falls through to shopping.
            if (Integer.parseInt(mSearchResultList.get(0).contentCategory) == (ContentCategory.HOTEL.getId())) {
                mHotelBtn.setChecked(true);
            } else if (Integer.parseInt(mSearchResultList.get(0).contentCategory) == (ContentCategory.RESTAURANT.getId())) {
                mFoodBtn.setChecked(true);
            } else if (Integer.parseInt(mSearchResultList.get(0).contentCategory) == (ContentCategory.SIGHTSEEING.getId())) {
                mSpotBtn.setChecked(true);
            } else if (Integer.parseInt(mSearchResultList.get(0).contentCategory) == (ContentCategory.OnSEN.getId())) {
                mHotSpringBtn.setChecked(true);
            } else {
                mShoppingBtn.setChecked(true);
            }
        }
        // The camera starts on the first result (display type 0: on the place), with zoom 13.5 and
        // tilt 25 degrees, the same values used when paging.
        CameraPosition initPosition =
                new CameraPosition.Builder()
                .target(displayType == 0 ? new LatLng(mInitialLat, mInitialLingi)
                        : new LatLng(Double.parseDouble(mSearchResultList.get(0).latitude), Double.parseDouble(mSearchResultList.get(0).longitude)))
                .zoom(13.5f) // map　level
                .bearing(0) // map　bearing
                .tilt(25) // map　tile
                .build();
        // moveCamera jumps without animation; the camera listener is attached only afterwards.
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(initPosition));

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The first callback is skipped so the starting position does not trigger a
                // search; every later move searches around the new center.
                if(initStatus){
                    initStatus = false;
                }else{
                    LatLng currentLoc = mMap.getCameraPosition().target;
                    // farLeft is the far-left corner of the visible region, so the radius spans
                    // from the center to that corner.
                    LatLng topLoc = mMap.getProjection().getVisibleRegion().farLeft;

                    latitude = currentLoc.latitude;
                    longitude = currentLoc.longitude;
                    float[] results = new float[3];
                    Location.distanceBetween(currentLoc.latitude,currentLoc.longitude,topLoc.latitude, topLoc.longitude,results);
                    // distanceBetween writes metres into results[0]; dividing by 1000 gives
                    // kilometres, e.g. a corner 5,000 m away gives distance 5.0.
                    distance = results[0]/1000;
                    int countCategory = 0;
                    // Two passes over the flags: the first counts the switched-on categories to
                    // size the array, the second fills it. With hotel and shopping on, categoryIds
                    // has length 2 and holds those two ids in the HashMap's iteration order.
                    for (Integer key : mMarkerDisplayFlag.keySet()) {
                        if (mMarkerDisplayFlag.get(key)) {
                            countCategory ++;
                        }
                    }
                    int indexCategroy = 0;
                    int[] categoryIds = new int[countCategory];
                    for (Integer key : mMarkerDisplayFlag.keySet()) {
                        if (mMarkerDisplayFlag.get(key)) {
                            categoryIds[indexCategroy] = key;
                            indexCategroy++;
                        }
                    }
                    // With no category switched on, an empty array is sent.
                    requestData(categoryIds);
                }
            }
        });
        mMap.setOnMarkerClickListener(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.i("YYMapActivity","onMarkerClick");
        // Selects the page at the marker's index; with the aligned lists, tapping the fourth
        // marker shows page 3 (zero-based).
        mViewPager.setCurrentItem(mDisplayedMarkerData.indexOf(marker), true);
        // Returning false keeps the map's default marker handling, which centers the camera on the
        // marker and opens its info window with title and snippet.
        return false;
    }

    private void initViewPager(){
        Log.i("initViewPager",""+mDisplayedData.size());
        // The adapter is given mDisplayedData, which is later changed in place; each change is
        // followed by notifyDataSetChanged.
        mAdapter = new YYMapPagerAdapter(YYMapActivity.this,mDisplayedData);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("onPageSelected",""+position);
                // Swiping to a page animates the camera to that item with the same zoom, bearing
                // and tilt as the initial position; the resulting camera change reaches the camera
                // listener like any other move.
                YYSearchResultEntity.SearchResultItem item = mDisplayedData.get(position);
                CameraPosition newPosition =
                        new CameraPosition.Builder()
                                .target(new LatLng(Double.parseDouble(item.latitude), Double.parseDouble(item.longitude)))
                                .zoom(13.5f) // map　level
                                .bearing(0) // map　bearing
                                .tilt(25) // map　tile
                                .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void RequestSuccessed(RequestCode code) {
        // Only MAP_SEARCH_RESULT is handled; other codes leave the screen unchanged.
        switch (code) {
            case MAP_SEARCH_RESULT:
                mSearchResultList = DataManager.getInstance().mMapResultData.mapSearchResult;
                // The pager and marker lists are rebuilt from scratch, so both are emptied here,
                // together with the map.
                mDisplayedData.clear();
                mDisplayedMarkerData.clear();
                mMap.clear();
                // The map has dropped every marker: forget them, and the items of the categories
                // searched again, which the results replace.
                for (int category : mRequestCategories) {
                    mDisplayList.get(category).clear();
                }
                for (List<Marker> markers : mDisplayMakerList.values()) {
                    markers.clear();
                }
                for (YYSearchResultEntity.SearchResultItem item : mSearchResultList) {
                    // Each result is filed under its own category and switches that category's
                    // flag on, even when the request did not list it.
                    mDisplayList.get(Integer.parseInt(item.contentCategory)).add(item);
                    mMarkerDisplayFlag.put(Integer.parseInt(item.contentCategory),true);
                }
                // All five categories are redrawn: switched-on ones get a fresh marker per stored
                // item, including items kept from earlier searches; switched-off ones have no
                // markers left to remove.
                updateDisplayMarkers(ContentCategory.SIGHTSEEING.getId());
                updateDisplayMarkers(ContentCategory.HOTEL.getId());
                updateDisplayMarkers(ContentCategory.OnSEN.getId());
                updateDisplayMarkers(ContentCategory.RESTAURANT.getId());
                updateDisplayMarkers(ContentCategory.SHOPPING.getId());
                // Appending in this fixed order (sightseeing, hotel, hot spring, restaurant,
                // shopping) for items and markers alike keeps the two display lists aligned; e.g.
                // 2 sightseeing and 3 hotel items give pages s1, s2, h1, h2, h3, with markers in
                // the same order.
                updateDisplayDatas(ContentCategory.SIGHTSEEING.getId());
                updateDisplayDatas(ContentCategory.HOTEL.getId());
                updateDisplayDatas(ContentCategory.OnSEN.getId());
                updateDisplayDatas(ContentCategory.RESTAURANT.getId());
                updateDisplayDatas(ContentCategory.SHOPPING.getId());
                Log.i("mSearchReusltList",""+mSearchResultList.size());
                Log.i("mDisplayList",""+mDisplayList.size());
                break;
        }
    }
    @Override
    public void RequestFailed(RequestCode code, String errormsg) {
    }

    private void requestData(int[] contentCategory){
        // Recorded before the request so RequestSuccessed knows whose items to replace; each later
        // request overwrites it.
        mRequestCategories = contentCategory;
        // Both constructor arguments are this activity, which implements IRequestCompleted.
        YYSearchLogic logic = new YYSearchLogic(this, this);
        logic.getMapSearchResult(
                offset,
                contentCategory,
                regions,
                prefectures,
                areas,
                latitude,
                longitude,
                distance,
                larges,
                keyword,
                excludes,
                orderBy);
    }

    private void createAdapterData(int category) {
        // Appends rather than replaces; callers must have removed the category's old entries
        // first, or they appear twice.
        mDisplayedData.addAll(mDisplayList.get(category));
        mDisplayedMarkerData.addAll(mDisplayMakerList.get(category));
    }

    private void updateDisplayDatas(int category) {
        createAdapterData(category);
        // Without this notification the pager would not reflect the changed list.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * When the category is switched on, one marker is added per stored item and recorded under the
     * category. When it is switched off, that category's markers are removed from the map and
     * forgotten, and each one's page (at the marker's index) leaves the pager.
     */
    private  void updateDisplayMarkers(int category) {
        if (mMarkerDisplayFlag.get(category)) {
            for (YYSearchResultEntity.SearchResultItem item : mDisplayList.get(category)) {
                double latitude = Double.parseDouble(item.latitude);
                double longitude = Double.parseDouble(item.longitude);
                // Each item gets its icon chosen from its own category, decoded and scaled to 150
                // by 150 pixels.
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(resizeMaker(getMakerIconId(Integer.parseInt(item.contentCategory)), 150, 150));
                mMaker = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(item.name).snippet(item.categoryLarge).icon(markerIcon));
                mDisplayMakerList.get(category).add(mMaker);
            }
        } else {
            for (Marker marker : mDisplayMakerList.get(category)) {
                Log.i("MapActivity",marker.getTitle());
                marker.remove();
                // The page is removed by index before the marker leaves mDisplayedMarkerData,
                // since afterwards indexOf could no longer find it; removing hotel from pages s1,
                // s2, h1, h2, h3 removes index 2 three times.
                mDisplayedData.remove(mDisplayedMarkerData.indexOf(marker));
                mDisplayedMarkerData.remove(marker);
            }
            // The category's marker list is emptied only after the loop, since the loop iterates
            // over it.
            mDisplayMakerList.get(category).clear();
        }
    }

    private int getMakerIconId(int categoryId) {
        // Starts from the food icon, so restaurant and any unmatched id use it.
        int iconId = R.drawable.annotation_food;
        if (categoryId == ContentCategory.SIGHTSEEING.getId()) {
            iconId = R.drawable.annotation_spot;
        } else if (categoryId == ContentCategory.HOTEL.getId()) {
            iconId = R.drawable.annotation_hotel;
        } else if (categoryId == ContentCategory.OnSEN.getId()) {
            iconId = R.drawable.annotation_hotspring;
        } else if (categoryId == ContentCategory.SHOPPING.getId()) {
            iconId = R.drawable.annotation_shopping;
        }
        return iconId;
    }

    private boolean checkReady() {
        // Reports with a short toast while onMapReady has not yet delivered the map.
        if (mMap == null) {
            Toast.makeText(this, R.string.map_isnot_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private Bitmap resizeMaker(int resourceId, int width, int height) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        // Scales to exactly width by height without filtering, ignoring the source's aspect ratio.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }

    private List<YYSearchResultEntity.SearchResultItem> getDisplayResultList(int contentCategory){
        List<YYSearchResultEntity.SearchResultItem> list = new ArrayList<>();
        // Filters the latest results to one category by parsing each contentCategory, keeping
        // their order; an unmatched id yields an empty list.
        for (YYSearchResultEntity.SearchResultItem item : mSearchResultList) {
            if (Integer.parseInt(item.contentCategory) == contentCategory){
                list.add(item);
            }
        }
        return list;
    }

    private void initDisplayList(){

        // One empty list per category id; these are the only keys the toggles and the result
        // handler look up.
        mDisplayList.put(ContentCategory.HOTEL.getId(), new ArrayList<YYSearchResultEntity.SearchResultItem>());
        mDisplayList.put(ContentCategory.OnSEN.getId(), new ArrayList<YYSearchResultEntity.SearchResultItem>());
        mDisplayList.put(ContentCategory.RESTAURANT.getId(), new ArrayList<YYSearchResultEntity.SearchResultItem>());
        mDisplayList.put(ContentCategory.SIGHTSEEING.getId(), new ArrayList<YYSearchResultEntity.SearchResultItem>());
        mDisplayList.put(ContentCategory.SHOPPING.getId(), new ArrayList<YYSearchResultEntity.SearchResultItem>());
    }

    private void initDisplayFlag(){

        // All categories start switched off; they turn on through a toggle or through results that
        // contain them.
        mMarkerDisplayFlag.put(ContentCategory.HOTEL.getId(), false);
        mMarkerDisplayFlag.put(ContentCategory.OnSEN.getId(), false);
        mMarkerDisplayFlag.put(ContentCategory.RESTAURANT.getId(), false);
        mMarkerDisplayFlag.put(ContentCategory.SIGHTSEEING.getId(), false);
        mMarkerDisplayFlag.put(ContentCategory.SHOPPING.getId(), false);
    }

    private void initDisplayMarkerList(){
        // Markers per category, empty until updateDisplayMarkers adds them.
        mDisplayMakerList.put(ContentCategory.HOTEL.getId(), new ArrayList<Marker>());
        mDisplayMakerList.put(ContentCategory.OnSEN.getId(), new ArrayList<Marker>());
        mDisplayMakerList.put(ContentCategory.RESTAURANT.getId(), new ArrayList<Marker>());
        mDisplayMakerList.put(ContentCategory.SIGHTSEEING.getId(), new ArrayList<Marker>());
        mDisplayMakerList.put(ContentCategory.SHOPPING.getId(), new ArrayList<Marker>());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking: this page start pairs with the page end in onPause under
        // the same local class name.
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking begun in onResume before the session pauses.
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }

}
