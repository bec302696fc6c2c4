/*
 * Shows a scrolling list of medical product entries fetched as JSON, with a recommendation block
 * as its first row and more pages loaded as the user reaches the end. onCreateView binds the views
 * and starts an AsyncTask with an empty background step, whose onPostExecute installs the paging
 * scroll listener and calls initData. initData fetches the first search page, then the
 * recommendations, and only then builds the adapter over the shared list. Later pages are appended
 * to that same list using the shared offset and isLoading fields. onPause and onStop cancel the
 * first-load requests by tag, and onResume or a result code of 1 starts the load again.
 */
package jp.co.zenteno.presentation.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.HospitalProductItem;
import jp.co.zenteno.business.model.ReservationDestinationItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.ContactHosActivity;
import jp.co.zenteno.presentation.adapter.HospitalSwipeAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalProductFragment extends YYBaseFragment {
    private RecyclerView swipeListView;
    private FloatingActionButton fab;
    /**
     * Rows shown by the adapter, which is built over this same list object, so pages appended here
     * reach the screen through notifyDataSetChanged; stays null until initData first runs.
     */
    private List<HospitalProductItem> list;
    private HospitalSwipeAdapter adapter;
    private ImageView search,consult;
    private TextView title,consult_text;
    private List<UserItemModel> userItem;
    /**
     * True while no next-page request is in flight: the scroll listener clears it before sending
     * and both callbacks of that request set it back, so at most one page request runs at a time.
     */
    private boolean isLoading = true;
    /**
     * Count of search items loaded so far, sent as the path segment of the next page request;
     * initData sets it to the first page's size and each non-empty page adds its own length.
     */
    private int offset = 0;
    private LinearLayoutManager mLayoutManager;

    /**
     * Sets no arguments; all content is fetched after the view exists.
     */
    public static HospitalProductFragment newInstance() {
        HospitalProductFragment f = new HospitalProductFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.localproduct, container, false);
        swipeListView = (RecyclerView) rootView.findViewById(R.id.product_list);
        title = (TextView) rootView.findViewById(R.id.title);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Opens ContactHosActivity with startActivity, not startActivityForResult, so closing it
        // does not reach onActivityResult.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ContactHosActivity.class);
                startActivity(intent);
            }
        });
        search = (ImageView) rootView.findViewById(R.id.search);
        // The search icon in the shared layout is hidden on this screen.
        search.setVisibility(View.GONE);
        title.setText("体检美容自由行");

        mLayoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that content changes do not change its own size, so it skips
        // re-measuring itself on each notify.
        swipeListView.setHasFixedSize(true);
        swipeListView.setItemAnimator(new DefaultItemAnimator());
        swipeListView.setLayoutManager(mLayoutManager);
        // doInBackground does no work, so the task only defers onPostExecute to a later pass on
        // the main thread, after onCreateView has returned the view.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The fragment may have been detached before onPostExecute runs; the guard keeps
                // getActivity() from being used while null.
                if (HospitalProductFragment.this.isAdded() && HospitalProductFragment.this.getActivity() != null) {
                    // The toast shows only when both checks report no connection; loading
                    // continues either way and relies on the request callbacks.
                    if (!YYUtils.isNetworkAvailable(getActivity()) && !YYUtils.isWiFiActive(getActivity())) {
                        Toast.makeText(getActivity(), "无网络连接～～", Toast.LENGTH_SHORT).show();
                    }
                    // setOnScrollListener replaces any listener set earlier rather than adding to
                    // it.
                    swipeListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            // Load the next page once the list comes to rest on its last item
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // Example: 14 search rows plus the recommendation row give
                                // totalItemCount 15, so a request fires when position 14 is the
                                // last one visible and the list stops.
                                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                                int totalItemCount = mLayoutManager.getItemCount();
                                if (lastVisibleItem == (totalItemCount - 1)) {
                                    if (isLoading) {
                                        // Cleared before the request is built, so further idle
                                        // events at the bottom send nothing until a callback sets
                                        // it back.
                                        isLoading = false;
                                        String url = "";
                                        // The user table is read on every page; when it has any
                                        // row, the first row's id is added as the user_id query
                                        // parameter, and otherwise the URL carries no user.
                                        userItem = new Select().from(UserItemModel.class).execute();
                                        if (userItem.size() == 0) {
                                            url = "http://api.travel.example/v1/medical_masters/search/" + offset + ".json";
                                        } else {
                                            url = "http://api.travel.example/v1/medical_masters/search/" + offset + ".json" + "?user_id=" + userItem.get(0).id;
                                        }
                                        // A GET with no body; Volley delivers both callbacks on
                                        // the main thread, so they can touch views and the list
                                        // directly.
                                        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                if (getActivity() == null) return;
                                                try {
                                                    // A missing "MedicalMaster" key throws
                                                    // JSONException, which is caught below; offset and
                                                    // list are left as they were and isLoading is still
                                                    // reset.
                                                    JSONArray array = jsonObject.getJSONArray("MedicalMaster");
                                                    if (array.length() != 0) {
                                                        // offset moves forward by the number of items
                                                        // returned, before they are parsed. Example: 8 items
                                                        // at offset 20 make the next request ask for 28.
                                                        offset = offset + array.length();
                                                        // A missing field in any entry throws JSONException
                                                        // and ends this loop; entries added before it stay
                                                        // in list.
                                                        for (int i = 0; i < array.length(); i++) {
                                                            HospitalProductItem hospitalProductItem = new HospitalProductItem();
                                                            hospitalProductItem.setId(array.getJSONObject(i).getString("id"));
                                                            hospitalProductItem.setType_id(array.getJSONObject(i).getString("type_id"));
                                                            hospitalProductItem.setPhotos(array.getJSONObject(i).getString("cover_photo"));
                                                            hospitalProductItem.setPrice(array.getJSONObject(i).getString("price"));
                                                            hospitalProductItem.setDescription(array.getJSONObject(i).getString("description"));
                                                            hospitalProductItem.setUrl(array.getJSONObject(i).getString("url"));
                                                            hospitalProductItem.setHistory(array.getJSONObject(i).getString("History"));
                                                            // The nested "Favorite" object supplies both its
                                                            // "count", stored as the mark, and "me", stored as
                                                            // the favorite value.
                                                            hospitalProductItem.setMark(array.getJSONObject(i).getJSONObject("Favorite").getString("count"));
                                                            hospitalProductItem.setFavorite(array.getJSONObject(i).getJSONObject("Favorite").getString("me"));
                                                            hospitalProductItem.setTitle(array.getJSONObject(i).getString("title"));
                                                            // Search rows use view type 1; the recommendation
                                                            // block built in initData uses view type 0.
                                                            hospitalProductItem.setViewType(1);
                                                            List<ReservationDestinationItem> reservationDestinationItemList = new ArrayList<>();
                                                            // Each nested "MedicalProductMaster" entry becomes a
                                                            // ReservationDestinationItem with its id and its
                                                            // title stored as the area.
                                                            for (int j = 0; j < array.getJSONObject(i).getJSONArray("MedicalProductMaster").length(); j++) {
                                                                ReservationDestinationItem reservationDestinationItem = new ReservationDestinationItem();
                                                                reservationDestinationItem.setId(array.getJSONObject(i).getJSONArray("MedicalProductMaster").getJSONObject(j).getString("id"));
                                                                reservationDestinationItem.setArea(array.getJSONObject(i).getJSONArray("MedicalProductMaster").getJSONObject(j).getString("title"));
                                                                reservationDestinationItemList.add(reservationDestinationItem);
                                                            }
                                                            hospitalProductItem.setReservationDestinationItemList(reservationDestinationItemList);
                                                            list.add(hospitalProductItem);
                                                        }
                                                        // The whole data set is refreshed rather than only
                                                        // the inserted range.
                                                        adapter.notifyDataSetChanged();
                                                    } else {
                                                        // An empty page leaves offset unchanged, so each
                                                        // further scroll to the end asks for the same offset
                                                        // again.
                                                        Toast.makeText(getActivity(), "已经没有了~~", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Runs after both a parsed page and a parse failure,
                                                // so the next scroll to the end can request again.
                                                isLoading = true;
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // On a network error offset is unchanged, so the
                                                // next scroll to the end asks for the same page
                                                // again.
                                                isLoading = true;
                                            }
                                        }) {

                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                HashMap<String, String> headers = new HashMap<String, String>();
                                                headers.put("Accept-Language", "Zh-cn");
                                                return headers;
                                            }
                                        };
                                        // This tag differs from "medical" and "recomm", so the
                                        // cancellations in onPause and onStop leave next-page
                                        // requests running; a reply after the fragment is gone is
                                        // dropped.
                                        VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                                    }
                                }
                            }
                        }
                    });
                    // Runs only once the fragment is still attached and the scroll listener is in
                    // place.
                    initData();
                }
            }
        }.execute();
        // Returned before any data arrives; rows appear only when initData's callbacks set the
        // adapter.
        return rootView;
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the list from scratch. It asks for search offset 0 first, then the recommendations,
     * and creates the adapter once the second one answers (without a banner if it fails). If the
     * first request fails, no adapter is set.
     */
    private void initData() {
        // A fresh list replaces the old one; the adapter already on screen keeps showing the old
        // list until the recommendation callback builds a new adapter.
        list = new ArrayList<HospitalProductItem>();
        // Same user lookup as the page request: the first stored user's id is added as user_id
        // when the table is not empty.
        userItem = new Select().from(UserItemModel.class).execute();
        String url = "";
        if (userItem.size() == 0) {
            url = "http://api.travel.example/v1/medical_masters/search/0.json";
        } else {
            url = "http://api.travel.example/v1/medical_masters/search/0.json" + "?user_id=" + userItem.get(0).id;
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A missing "MedicalMaster" key throws JSONException, caught at the end; the
                    // recommendation request is then never sent and no adapter is set.
                    JSONArray array = jsonObject.getJSONArray("MedicalMaster");
                    // A reload starts again from the first page, so the offset restarts here.
                    offset = array.length();
                    // Each entry is parsed field by field exactly as in the scroll listener, with
                    // view type 1.
                    for (int i = 0; i < array.length(); i++) {
                        HospitalProductItem hospitalProductItem = new HospitalProductItem();
                        hospitalProductItem.setId(array.getJSONObject(i).getString("id"));
                        hospitalProductItem.setType_id(array.getJSONObject(i).getString("type_id"));
                        hospitalProductItem.setPhotos(array.getJSONObject(i).getString("cover_photo"));
                        hospitalProductItem.setPrice(array.getJSONObject(i).getString("price"));
                        hospitalProductItem.setDescription(array.getJSONObject(i).getString("description"));
                        hospitalProductItem.setUrl(array.getJSONObject(i).getString("url"));
                        hospitalProductItem.setHistory(array.getJSONObject(i).getString("History"));
                        hospitalProductItem.setMark(array.getJSONObject(i).getJSONObject("Favorite").getString("count"));
                        hospitalProductItem.setFavorite(array.getJSONObject(i).getJSONObject("Favorite").getString("me"));
                        hospitalProductItem.setTitle(array.getJSONObject(i).getString("title"));
                        hospitalProductItem.setViewType(1);
                        List<ReservationDestinationItem> reservationDestinationItemList = new ArrayList<>();
                        for (int j = 0; j < array.getJSONObject(i).getJSONArray("MedicalProductMaster").length(); j++) {
                            ReservationDestinationItem reservationDestinationItem = new ReservationDestinationItem();
                            reservationDestinationItem.setId(array.getJSONObject(i).getJSONArray("MedicalProductMaster").getJSONObject(j).getString("id"));
                            reservationDestinationItem.setArea(array.getJSONObject(i).getJSONArray("MedicalProductMaster").getJSONObject(j).getString("title"));
                            reservationDestinationItemList.add(reservationDestinationItem);
                        }
                        hospitalProductItem.setReservationDestinationItemList(reservationDestinationItemList);
                        list.add(hospitalProductItem);
                    }
                    // Sent only after the first page has been parsed, so the recommendation row is
                    // always inserted at position 0 in front of the search rows; this URL carries
                    // no user_id.
                    String recommurl = "http://api.travel.example/v1/medical_masters/recommend/0.json";
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, recommurl, (JSONObject) null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                JSONArray array = jsonObject.getJSONArray("MedicalMaster");
                                // One container item with view type 0 holds all recommended
                                // products as its children and becomes the single recommendation
                                // row.
                                HospitalProductItem hospitalProductItem = new HospitalProductItem();
                                hospitalProductItem.setViewType(0);
                                List<HospitalProductItem> recommendList = new ArrayList<HospitalProductItem>();
                                for (int i = 0; i < array.length(); i++) {
                                    HospitalProductItem hospitalProduct = new HospitalProductItem();
                                    // Recommended children carry fewer fields than search rows: no
                                    // description, history or favorite data.
                                    hospitalProduct.setViewType(0);
                                    hospitalProduct.setId(array.getJSONObject(i).getString("id"));
                                    hospitalProduct.setPhotos(array.getJSONObject(i).getString("cover_photo"));
                                    hospitalProduct.setUrl(array.getJSONObject(i).getString("url"));
                                    hospitalProduct.setTitle(array.getJSONObject(i).getString("title"));
                                    hospitalProduct.setType_id(array.getJSONObject(i).getString("type_id"));
                                    hospitalProduct.setPrice(array.getJSONObject(i).getString("price"));
                                    List<ReservationDestinationItem> reservationDestinationItemLists = new ArrayList<>();
                                    for (int j = 0; j < array.getJSONObject(i).getJSONArray("MedicalProductMaster").length(); j++) {
                                        ReservationDestinationItem reservationDestinationItem = new ReservationDestinationItem();
                                        reservationDestinationItem.setId(array.getJSONObject(i).getJSONArray("MedicalProductMaster").getJSONObject(j).getString("id"));
                                        reservationDestinationItem.setArea(array.getJSONObject(i).getJSONArray("MedicalProductMaster").getJSONObject(j).getString("title"));
                                        reservationDestinationItemLists.add(reservationDestinationItem);
                                    }
                                    hospitalProduct.setReservationDestinationItemList(reservationDestinationItemLists);
                                    recommendList.add(hospitalProduct);
                                }
                                hospitalProductItem.setHospitalProductItems(recommendList);
                                // The recommendation block is shown as the first row
                                list.add(0, hospitalProductItem);
                                // The adapter is created fresh on every load and is given the
                                // fragment itself as its second argument.
                                adapter = new HospitalSwipeAdapter(list, HospitalProductFragment.this);
                                adapter.setMode(SwipeItemManagerInterface.Mode.Single);
                                swipeListView.setAdapter(adapter);

                            } catch (JSONException e) {
                                // A parse failure here leaves adapter unset on a first load, so
                                // the next onResume calls initData again.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An empty item still takes position 0, so the search rows start at
                            // index 1 whether or not the recommendations arrived.
                            list.add(0, new HospitalProductItem());
                            adapter = new HospitalSwipeAdapter(list, HospitalProductFragment.this);
                            adapter.setMode(SwipeItemManagerInterface.Mode.Single);
                            swipeListView.setAdapter(adapter);
                        }
                    }) {


                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept-Language", "Zh-cn");
                            return headers;
                        }
                    };
                    // The "recomm" tag lets onPause and onStop cancel this request.
                    VolleyController.getInstance().addToRequestQueue(jsonRequest, "recomm");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed first page sets nothing; on a first load adapter stays null, so the next
            // onResume retries.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                return headers;
            }
        };
        // The "medical" tag lets onPause and onStop cancel this request.
        VolleyController.getInstance().addToRequestQueue(jsonRequest, "medical");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of exactly 1 triggers a full reload, which rebuilds the list, resets
        // offset and creates a new adapter; every other code, including Activity.RESULT_OK (-1),
        // is ignored.
        if (resultCode == 1) {
            initData();
        }
    }


    /**
     * Paired with onPageEnd in onPause, under the runtime class name, for page analytics. Also
     * loads the list again when onPause cancelled its first load.
     */
    @Override
    public void onResume() {
        super.onResume();
        // list is null until initData first runs, so this only retries a load that was started but
        // never produced an adapter.
        if (list != null && adapter == null) {
            initData();
        }
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Pending "recomm" and "medical" requests are cancelled so that their callbacks do not run
     * after the fragment leaves the foreground; onResume loads the list again if they had not
     * set it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only the two first-load tags are cancelled; next-page requests under "json_obj_req" keep
        // running.
        VolleyController.getInstance().cancelPendingRequests("recomm");
        VolleyController.getInstance().cancelPendingRequests("medical");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    public void onStop() {
        super.onStop();
        // Repeats onPause's cancellation so that requests queued after onPause are also dropped.
        VolleyController.getInstance().cancelPendingRequests("recomm");
        VolleyController.getInstance().cancelPendingRequests("medical");
    }
}
