/*
 * Lists travel journal strategies from a paged JSON service in a pull-to-refresh RecyclerView.
 * initData fetches the page at offset 0 and builds a fresh adapter over a new list. Once scrolling
 * stops on the last row, the scroll listener fetches the page that starts at the current list size
 * and appends it to that same list. The loading flag lets one append request run at a time, and it
 * is set again when that request answers or fails. The listener needs mLayoutManager, created in
 * onStart, and mAdapter, set only after a first page has been parsed.
 */
package jp.co.zenteno.presentation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.TripItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.adapter.YYTripAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends YYBaseFragment {

    private RecyclerView mRecyclerView;
    // Layout Manager Member Var
    private LinearLayoutManager mLayoutManager;
    // Adapter Member Var for the trip data-set
    private RecyclerView.Adapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Backing list shared by the adapter and both response handlers; its size doubles as the
     * offset of the next page, and initData swaps in a new empty list.
     */
    private List<TripItem> list;
    /**
     * True while no append request is outstanding; the scroll handler clears it before queueing
     * one and both append callbacks set it again.
     */
    private boolean loading = true;

    /**
     * Rows of the local UserItemModel table, re-read before every request; only the first row's id
     * is sent.
     */
    private List<UserItemModel> userItem;

    public static DiscoverFragment newInstance() {
        DiscoverFragment f = new DiscoverFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.discover_view, container, false);

        // Only warns when neither check reports a connection; the first page is still requested
        // below.
        if(!YYUtils.isNetworkAvailable(getActivity()) && !YYUtils.isWiFiActive(getActivity())) {
            Toast.makeText(getActivity(), "无网络连接～～", Toast.LENGTH_SHORT).show();
        }

        // 现在显示进度圈，定义其刷新，和更改颜色
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.GREEN, Color.BLUE, Color.YELLOW);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops the current items; initData then starts a new list from offset 0 and its
                // response installs a new adapter.
                list = null;
                initData();
            }
        });

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.yy_recycler_view);

        // Loads the next page once scrolling stops at the last item
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerVieww, int newState) {
                // Only the idle state triggers a load, so a fling that ends on the last row loads
                // once it settles.
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The RecyclerView has stopped scrolling
                        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = mLayoutManager.getItemCount();
                        // Needs the last visible position to be the final item, e.g. 10 items
                        // loaded and position 9 visible; the loading check keeps a second idle
                        // event from queueing a duplicate while a request is pending.
                        if (lastVisibleItem == (totalItemCount - 1) && loading) {
                            loading = false;
                            // End has been reached
                            userItem = new Select().from(UserItemModel.class).execute();
                            // The offset is list.size(), so with 10 items loaded the request asks
                            // for index/10.json; user_id is appended only when a local user row
                            // exists.
                            String url;
                            if(userItem.size() == 0){
                                url = "http://travel-api.example/v1/travel_journal_strategies/index/"+ list.size() +".json";
                            }else {
                                url = "http://travel-api.example/v1/travel_journal_strategies/index/"+ list.size() +".json?user_id=" + userItem.get(0).id;
                            }
                            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                                    url, (JSONObject) null,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject jsonObject) {
                                            // Drops responses that arrive after the fragment has
                                            // left its activity, since the toast and the adapter
                                            // need it.
                                            if (getActivity() == null) return;

                                            JSONArray jsonArray;
                                            TripItem item;
                                            try {
                                                jsonArray = jsonObject.getJSONArray("TravelJournalStrategy");
                                                // An empty page means the service has nothing more,
                                                // so a toast reports the end and the list is left as
                                                // is.
                                                if(jsonArray.length() !=0) {
                                                    jsonArray.getJSONObject(jsonArray.length() - 1);

                                                    // Each element becomes a view-type-1 TripItem; a
                                                    // missing key raises JSONException, which abandons
                                                    // the rest of the page while items added before it
                                                    // stay in the list.
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        item = new TripItem();
                                                        item.setViewType(1);
                                                        item.setId(jsonArray.getJSONObject(i).getString("id"));
                                                        item.setTitle(jsonArray.getJSONObject(i).getString("title"));
                                                        item.setSub_title(jsonArray.getJSONObject(i).getString("sub_title"));
                                                        item.setIntroduction(jsonArray.getJSONObject(i).getString("introduction"));
                                                        item.setCover_photo(jsonArray.getJSONObject(i).getString("cover_photo"));
                                                        item.setUrl(jsonArray.getJSONObject(i).getString("url"));
                                                        item.setDisplay_inside_app(jsonArray.getJSONObject(i).getString("display_inside_app"));
                                                        item.setWriter_name(jsonArray.getJSONObject(i).getString("writer_name"));
                                                        item.setWriter_avatar_url(jsonArray.getJSONObject(i).getString("writer_avatar_url"));
                                                        // Favorite is a nested object whose me and count
                                                        // values are both stored as strings.
                                                        item.setFavorite(jsonArray.getJSONObject(i).getJSONObject("Favorite").getString("me"));
                                                        item.setFavorite_count(jsonArray.getJSONObject(i).getJSONObject("Favorite").getString("count"));
                                                        item.setHistory(jsonArray.getJSONObject(i).getString("History"));
                                                        list.add(item);
                                                    }

                                                    // The adapter holds this same list object, so
                                                    // notifying it is enough to show the appended rows.
                                                    mAdapter.notifyDataSetChanged();
                                                }else {
                                                    Toast.makeText(getActivity(), "已经没有了~~", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Re-arms loading after a filled page, an empty page
                                            // or a parse failure, so the next idle stop at the end
                                            // can request again.
                                            loading = true;
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // A failed request also re-arms loading, allowing a retry on
                                    // the next scroll to the end.
                                    loading = true;
                                }
                            }){
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Accept-Language", "Zh-cn");
                                    return headers;
                                }
                            };
                            // Queued on the shared Volley queue under a tag; the listeners above
                            // run when it completes.
                            VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // currently scrolling. This is called only once when the scrolling initiates
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // currently in a fling. The user lifted his finger, but content is still being scrolled.
                        break;
                }
            }
        });

        initData();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Layout setup happens here, after onCreateView, so the scroll listener's mLayoutManager
        // is available only from onStart on.
        mRecyclerView.setHasFixedSize(true);
        // Use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads the first page at offset 0 and replaces both the list and the adapter; runs on
     * creation and on every pull-to-refresh.
     */
    private void initData(){
        list = new ArrayList<>();
        userItem = new Select().from(UserItemModel.class).execute();
        String url;
        if(userItem.size() == 0){
            url = "http://travel-api.example/v1/travel_journal_strategies/index/"+ 0 +".json";
        }else {
            url = "http://travel-api.example/v1/travel_journal_strategies/index/"+ 0 +".json?user_id=" + userItem.get(0).id;
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (getActivity() == null) return;
                        // The spinner stops before parsing, so it ends even when parsing fails.
                        mSwipeRefreshLayout.setRefreshing(false);
                        JSONArray jsonArray;
                        TripItem item;
                        try {
                            jsonArray = jsonObject.getJSONArray("TravelJournalStrategy");
                            // Throws JSONException on an empty array, which skips both the loop
                            // and adapter creation, leaving any earlier adapter in place.
                            jsonArray.getJSONObject(0);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                item = new TripItem();
                                item.setViewType(1);
                                item.setId(jsonArray.getJSONObject(i).getString("id"));
                                item.setTitle(jsonArray.getJSONObject(i).getString("title"));
                                item.setSub_title(jsonArray.getJSONObject(i).getString("sub_title"));
                                item.setIntroduction(jsonArray.getJSONObject(i).getString("introduction"));
                                item.setCover_photo(jsonArray.getJSONObject(i).getString("cover_photo"));
                                item.setUrl(jsonArray.getJSONObject(i).getString("url"));
                                item.setDisplay_inside_app(jsonArray.getJSONObject(i).getString("display_inside_app"));
                                item.setWriter_name(jsonArray.getJSONObject(i).getString("writer_name"));
                                item.setWriter_avatar_url(jsonArray.getJSONObject(i).getString("writer_avatar_url"));
                                item.setFavorite(jsonArray.getJSONObject(i).getJSONObject("Favorite").getString("me"));
                                item.setFavorite_count(jsonArray.getJSONObject(i).getJSONObject("Favorite").getString("count"));
                                item.setHistory(jsonArray.getJSONObject(i).getString("History"));
                                list.add(item);
                            }
                            // A new adapter is built over the new list on each first-page load,
                            // and later appends notify this adapter.
                            mAdapter = new YYTripAdapter(list, getActivity());
                            mRecyclerView.setAdapter(mAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only the spinner stops; the existing adapter stays in place.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                return headers;
            }
        };
        VolleyController.getInstance().addToRequestQueue(jsonRequest, "tag_json_obj");
    }

    @Override
    public void onResume() {
        super.onResume();//友盟统计
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause, both keyed by
        // this class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());

    }

    @Override
    public void onPause() {
        super.onPause();//友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
