/*
 * Drives the two-page top screen inside a scroll view. Both page views start hidden, and request
 * callbacks reveal and fill them. onAttach creates the logic objects and the location service that
 * later steps use. onCreateView builds the pages. onActivityCreated then asks for a location and,
 * if one exists, starts reverse geocoding, whose handler stops location updates. The chosen city
 * is kept in shared preferences under "local_city", with a fixed default city string.
 */
package jp.co.zenteno.presentation.deprecated;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYLocalLogic;
import jp.co.zenteno.business.logic.YYTopLogic;
import jp.co.zenteno.presentation.activity.YYTopActivity;
import jp.co.zenteno.presentation.fragment.YYBaseFragment;
import jp.co.zenteno.presentation.service.LocationService;
import jp.co.zenteno.presentation.view.TopFirstPageView;
import jp.co.zenteno.presentation.view.TopSecondPageView;
import jp.co.zenteno.utils.AddressUtils;
import jp.co.zenteno.utils.PagerScroll;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import jp.co.zenteno.utils.YYUtils;

public class YYTopFragment extends YYBaseFragment {
    /**
     * Both logic objects get this fragment as their completion callback in onAttach, so their
     * results arrive at RequestSuccessed and RequestFailed below.
     */
    protected YYTopLogic mLogic;
    protected ScrollView mScrollView;
    protected TopFirstPageView mFirstPageView;
    protected TopSecondPageView mSecondPageView;
    protected LocationService mLocationService;
    protected ViewPager mViewPager;
    protected YYLocalLogic mLocalLogic;

    /**
     * Advanced by 3 on each changeFavorate call, going 0, 3, 6.
     */
    private int mOffset = 0;

    public static YYTopFragment newInstance() {
        YYTopFragment f = new YYTopFragment();
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLogic = new YYTopLogic(this, getActivity());
        mLocalLogic = new YYLocalLogic(this, getActivity());
        mLocationService = new LocationService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_new, container, false);
        mScrollView = (ScrollView) view.findViewById(R.id.top_scrollview);
        RelativeLayout content = (RelativeLayout) view.findViewById(R.id.content);

        // A day/night type of 1 picks the day background; any other value picks the night one.
        if (YYUtils.getDayNightType() == 1) {
            mScrollView.setBackgroundResource(R.drawable.top_background_day);
        } else {
            mScrollView.setBackgroundResource(R.drawable.top_background_night);
        }

        mScrollView.setOnTouchListener(new PagerScroll(mScrollView, content));
        // post delays the scroll until the view has been laid out, because a scrollTo before
        // layout has no content to move across.
        mScrollView.post(new Runnable() {
            public void run() {
                // 这是滚动到的坐标
                mScrollView.scrollTo(0,
                        mScrollView.getPaddingTop());
            }
        });

        mFirstPageView = (TopFirstPageView) view.findViewById(R.id.first_page);
        // Both pages stay hidden until their request results arrive in RequestSuccessed.
        mFirstPageView.setVisibility(View.GONE);

        mSecondPageView = (TopSecondPageView) view
                .findViewById(R.id.second_page);
        mSecondPageView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If no location is available, updates are stopped right away and no geocoding starts.
        Location location = mLocationService.getLocation();
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            AddressUtils addressUtils = new AddressUtils();
            addressUtils.getAddressFromLocation(latitude, longitude,
                    getActivity(), new GeocoderHandler());
        } else {
            mLocationService.stopUpdate();
        }
    }

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        switch (requestCode) {
            case VALID_LOCATION:
                mFirstPageView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFirstPageView
                        .getLayoutParams();
                // Each page is made one screen tall, less the tab bar and status bar, so the
                // scroll view moves by whole pages.
                layoutParams.height = getPageHeight();
                String currentCity = SharedPreferenceUtils.load(getActivity()
                        .getApplicationContext(), "local_city", "东京都");
                // When the valid area differs from the stored city, the new area is saved.
                // setPosition below still gets the value read before the save, so the new city
                // appears only on a later read such as reLoad.
                if (!currentCity.equals(DataManager.getInstance().mTopModel.mValidLocationData.validArea)) {
                    SharedPreferenceUtils.save(getActivity()
                                    .getApplicationContext(), "local_city",
                            DataManager.getInstance().mTopModel.mValidLocationData.validArea);
                }
                mFirstPageView.setPosition(currentCity);
                // falls through to show the second page
            case TOP_RECOMMENT:
                Log.i("YYTopFragment", "TopRecomment");
                mSecondPageView.setVisibility(View.VISIBLE);
                // Gives the second page a reference back to this fragment.
                mSecondPageView.setFragment(this);
                RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) mSecondPageView
                        .getLayoutParams();
                secondParams.height = getPageHeight();
                mSecondPageView.setSubject();
                break;
            case TOP_PREFER:
                // This case only resizes and refills the second page; its visibility stays as the
                // VALID_LOCATION or TOP_RECOMMENT case left it.
                RelativeLayout.LayoutParams secParams = (RelativeLayout.LayoutParams) mSecondPageView
                        .getLayoutParams();
                secParams.height = getPageHeight();
                mSecondPageView.setFavorate();
                break;
            case TOP_BANNER:
                // Refills parts of the first page, which the VALID_LOCATION case has shown.
                mFirstPageView.setMenu();
                mFirstPageView.setBanner();
                String local = SharedPreferenceUtils.load(getActivity()
                                .getApplicationContext(), "local_city",
                        "东京都");
                break;
            case TOP_WEATHER:

                mFirstPageView.setWeather();

                break;
        }
    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {

    }

    private int getPageHeight() {
        // The host activity must be a YYTopActivity, or this cast throws ClassCastException.
        float tabHeight = ((YYTopActivity) getActivity())
                .getTabHeight();
        float statusBarHeight = YYUtils.getStatusBarHeight(getActivity());

        // The float heights are cut to whole pixels before subtraction. For example, a screen of
        // 1920 with a tab of 150.7 and a status bar of 75.2 gives 1920 − 150 − 75 = 1695.
        return YYUtils.getScreenHeight(getActivity())
                - (int) tabHeight - (int) statusBarHeight;
    }

    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // A message with what equal to 1 carries the geocoded address as a string array under
            // "address". Other codes are ignored.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    String[] address = bundle.getStringArray("address");
                    break;
                default:
                    break;
            }
            // Location updates stop after any geocoder reply, whatever its result.
            mLocationService.stopUpdate();
        }
    }

    /**
     * Shows the city stored in preferences on the first page. It needs onCreateView to have run so
     * that mFirstPageView exists.
     */
    public void reLoad() {
        String current = SharedPreferenceUtils.load(getActivity()
                .getApplicationContext(), "local_city",
                "东京都");
        mFirstPageView.setPosition(current);
    }

    public void changeFavorate() {
        // Each call moves the offset on by 3 entries.
        mOffset += 3;
        String[] areas = { SharedPreferenceUtils.load(getActivity()
                .getApplicationContext(), "local_city",
                "东京都") };
    }
}
