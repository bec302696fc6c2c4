/*
 * Shows a scrolling list of local products fetched as JSON through Volley, with a header item at
 * position 0 and further pages loaded when the user scrolls to the bottom. initData loads the
 * first page of the default feed, then chains a second request for recommendations, and only then
 * builds the adapter over the shared list. The scroll listener fetches more pages either from the
 * default feed, counted by offset, or from the last filter search, counted by searchOffset and
 * sent with params; isSearch picks which one. The search icon loads filter criteria, shows a
 * multi-choice dialog, turns the picks into a POST body and replaces the list with the results.
 */
package jp.co.zenteno.presentation.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.LocalProductItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.LocalConsultActivity;
import jp.co.zenteno.presentation.adapter.LocalSwipeAdapter;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request sends the same Accept-Language header. Every response callback reads or writes the
 * fields below on the main thread, so the flags act as plain guards and need no locking.
 */
public class LocalProductFragment extends YYBaseFragment {
    private FloatingActionButton fab;
    private LocalSwipeAdapter adapter;
    /**
     * Backing list shared with LocalSwipeAdapter: index 0 holds a header item (view type 0) and
     * the rest are products (view type 1). initData assigns a new list each time, and the adapter
     * built in the recommend callback is bound to that new instance.
     */
    private List<LocalProductItem> list;
    private ImageView search;
    private RecyclerView swipeListView;
    private LinearLayoutManager mLayoutManager;
    private boolean districtFlag=false;
    /**
     * True from the search tap until the dialog is confirmed, cancelled or backed out of, or the
     * criteria request fails; while true, further taps on the search icon do nothing.
     */
    private boolean isSearchSelected = false;
    /**
     * Full display labels (with their suffixes) of the dialog items that are currently checked, in
     * the order they were checked; rebuilt each time criteria arrive.
     */
    private List<String> districtList;
    /**
     * POST body of the most recent filter search, {"types": [...], "destinations": [...]}. It is
     * reused unchanged by scroll paging while isSearch is false.
     */
    private JSONObject params;
    /**
     * Number of default-feed products received so far, used as the start index of the next page;
     * reset to 0 by initData.
     */
    private int offset = 0;
    /**
     * Number of filter-search products received so far, used as the start index of the next search
     * page; reset to 0 when the search icon is tapped.
     */
    private int searchOffset = 0;
    /**
     * Values collected from the selected criteria and put into params; rebuilt on each dialog
     * confirmation.
     */
    private JSONArray typesArray;
    private JSONArray destinationsArray;
    /**
     * True while paging the default feed and false after a filter search has returned; initData
     * sets it back to true.
     */
    private boolean isSearch = true;
    /**
     * Rows read from the local UserItemModel table; when there is at least one, the first row's id
     * is appended as user_id to default-feed requests.
     */
    private List<UserItemModel> userItem;
    /**
     * Starts true and becomes false while a scroll-triggered page request is in flight. Both
     * listeners of that request set it back to true, so at most one extra page is requested at a
     * time.
     */
    private boolean isLoading = true;


    public static LocalProductFragment newInstance() {
        LocalProductFragment f = new LocalProductFragment();
        return f;
    }

    /**
     * Sets up the RecyclerView, the fab and the search icon at once, but defers the first data
     * load and the scroll listener to an AsyncTask, so they run on the main thread after this
     * method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.localproduct, container, false);
        swipeListView = (RecyclerView) rootView.findViewById(R.id.product_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter's changes do not alter the RecyclerView's own size, so it can skip a full
        // relayout of itself when items change.
        swipeListView.setHasFixedSize(true);

        swipeListView.setItemAnimator(new DefaultItemAnimator());

        swipeListView.setLayoutManager(mLayoutManager);
        // doInBackground does nothing, so this task only posts onPostExecute to the main thread,
        // after the view has been returned and attached.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The fragment may already be detached when the task finishes; then neither the
                // load nor the scroll listener is set up.
                if (isAdded()) {
                    if (getActivity() != null) {
                        // The toast appears only when both checks report no connection; initData
                        // still runs either way, and its requests simply fail.
                        if (!YYUtils.isNetworkAvailable(getActivity()) && !YYUtils.isWiFiActive(getActivity())) {
                            Toast.makeText(getActivity(), "无网络连接～～", Toast.LENGTH_SHORT).show();
                        }

                        // Loads page 0 and the recommendations. The adapter exists only once both
                        // requests have finished, so scroll events before that see no items to
                        // page.
                        initData();
                        // Pagination is triggered on the scroll state, not on onScrolled, so a
                        // page is requested at most once per fling, when scrolling stops.
                        swipeListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                // Only the settled state counts; dragging and settling are
                                // ignored.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                                    int totalItemCount = mLayoutManager.getItemCount();
                                    // Fires only when the very last adapter position is visible.
                                    // Example: header plus 10 products gives 11 items, so position
                                    // 10 must be on screen. isLoading blocks a second request
                                    // while one is pending.
                                    if (lastVisibleItem == (totalItemCount - 1) && isLoading) {
                                        // Cleared before the request is queued so that another
                                        // idle event arriving during the request cannot queue a
                                        // duplicate.
                                        isLoading = false;
                                        // Chooses between the next page of the default feed (GET
                                        // with offset) and the next page of the last filter search
                                        // (POST with searchOffset and params).
                                        if (isSearch) {

                                            // Reread on every page so that a row added or removed
                                            // since the last request changes whether user_id is
                                            // sent.
                                            userItem = new Select().from(UserItemModel.class).execute();
                                            String url;
                                            // The path carries offset as the start index. Example:
                                            // after a first page of 10 items, offset is 10, so the
                                            // next request asks for page start 10.
                                            if (userItem.size() == 0) {
                                                url = "http://shop.example/v1/local_products/search/" + offset + ".json";
                                            } else {
                                                url = "http://shop.example/v1/local_products/search/" + offset + ".json?user_id=" + userItem.get(0).id;
                                            }
                                            //Using Volley Framework To Implement
                                            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                                                    url, (JSONObject) null, new Response.Listener<JSONObject>() {

                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    // The activity can be gone when the response
                                                    // arrives, because requests tagged json_obj_req are
                                                    // not cancelled in onPause or onStop; later calls
                                                    // need a Context for toasts.
                                                    if (getActivity() == null) return;
                                                    Log.i("LocalProductFragment", response.toString());
                                                    try {
                                                        JSONArray array = response.getJSONArray("LocalProduct");
                                                        // An empty array means there are no more items, so
                                                        // offset stays the same and only a toast is shown.
                                                        if (array.length() != 0) {
                                                            // Advanced before parsing. Example: offset 10 and 7
                                                            // returned items gives 17. If parsing later throws,
                                                            // the offset has already moved past that page.
                                                            offset += array.length();
                                                            for (int i = 0; i < array.length(); i++) {
                                                                LocalProductItem localProductItem = new LocalProductItem();
                                                                // View type 1 marks a normal product row; view type
                                                                // 0 is used for the header at index 0.
                                                                localProductItem.setViewType(1);
                                                                localProductItem.setId(array.getJSONObject(i).getString("id"));
                                                                localProductItem.setPhotos(array.getJSONObject(i).getString("cover_photo"));
                                                                localProductItem.setPrice(array.getJSONObject(i).getString("price"));
                                                                localProductItem.setDescription(array.getJSONObject(i).getString("description"));
                                                                localProductItem.setUrl(array.getJSONObject(i).getString("url"));
                                                                localProductItem.setHistory(array.getJSONObject(i).getString("History"));
                                                                // Favorite is a nested object whose count and me
                                                                // fields feed the mark and favorite values; a
                                                                // missing Favorite throws, and the catch below drops
                                                                // the remaining items of the page.
                                                                localProductItem.setMark(array.getJSONObject(i).getJSONObject("Favorite").getString("count"));
                                                                localProductItem.setFavorite(array.getJSONObject(i).getJSONObject("Favorite").getString("me"));
                                                                localProductItem.setTitle(array.getJSONObject(i).getString("title"));

                                                                // DayRoute may be absent or JSON null; then the item
                                                                // keeps no route titles.
                                                                if (!array.getJSONObject(i).isNull("DayRoute")) {
                                                                    JSONArray dayRoutes = array.getJSONObject(i).getJSONArray("DayRoute");
                                                                    // The serialized form [[]] is an array holding one
                                                                    // empty array, which would fail getJSONObject below,
                                                                    // so route titles are skipped for it; any other
                                                                    // array must contain objects with a title.
                                                                    if (!dayRoutes.toString().equals("[[]]")) {
                                                                        List<String> localList = new ArrayList<String>();
                                                                        for (int m = 0; m < dayRoutes.length(); m++) {
                                                                            localList.add(dayRoutes.getJSONObject(m).getString("title"));
                                                                        }
                                                                        localProductItem.setRouteTitle(localList);
                                                                    }
                                                                }

                                                                list.add(localProductItem);

                                                            }
                                                            // Redraws the whole list; appended items are not
                                                            // reported as an inserted range.
                                                            adapter.notifyDataSetChanged();

                                                        } else {
                                                            // Shown when the server returns an empty page;
                                                            // isLoading is still reset below, so a later scroll
                                                            // asks again with the same offset.
                                                            Toast.makeText(getActivity(), "已经没有了~~", Toast.LENGTH_LONG).show();
                                                        }


                                                    } catch (JSONException exception) {
                                                        exception.printStackTrace();
                                                    }

                                                    // Runs after success, an empty page or a parse error
                                                    // alike, so paging resumes in every case except the
                                                    // activity being gone, where the early return leaves
                                                    // isLoading false.
                                                    isLoading = true;
                                                }
                                            }, new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Re-enables paging after a network or server error;
                                                    // the offset is unchanged, so the next scroll
                                                    // retries the same page.
                                                    isLoading = true;
                                                }
                                            }) {

                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {

                                                    // The same single header is built for every request
                                                    // in this class.
                                                    Map<String, String> headers = new HashMap<String, String>();
                                                    headers.put("Accept-Language", "Zh-cn");
                                                    return headers;
                                                }
                                            };

                                            // Queued under json_obj_req, a tag that onPause and
                                            // onStop do not cancel.
                                            VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                                        } else {
                                            // Pages the filter search by POSTing the same params
                                            // with searchOffset as the start index; the body stays
                                            // fixed until the dialog is confirmed again.
                                            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                                                    "http://shop.example/v1/local_products/search/" + searchOffset + "/5/1.json", params,
                                                    new Response.Listener<JSONObject>() {

                                                        @Override
                                                        public void onResponse(JSONObject response) {
                                                            if (getActivity() == null) return;
                                                            Log.i("LocalProductFragment", response.toString());

                                                            try {
                                                                // Only a Status of "0" counts as success; anything
                                                                // else shows a retry toast and adds nothing.
                                                                if (response.getString("Status").equals("0")) {

                                                                    JSONArray array = response.getJSONArray("LocalProduct");
                                                                    // An empty page leaves searchOffset the same, so the
                                                                    // next scroll asks for the same start index.
                                                                    if (array.length() == 0) {
                                                                        Toast.makeText(getActivity(), "没有数据~", Toast.LENGTH_SHORT).show();
                                                                    } else {
                                                                        // Example: the first search returned 5 items, so
                                                                        // searchOffset is 5 and this page starts at 5; 5
                                                                        // more make it 10.
                                                                        searchOffset += array.length();
                                                                        for (int i = 0; i < array.length(); i++) {
                                                                            LocalProductItem localProductItem = new LocalProductItem();
                                                                            localProductItem.setViewType(1);
                                                                            localProductItem.setId(array.getJSONObject(i).getString("id"));
                                                                            localProductItem.setPhotos(array.getJSONObject(i).getString("cover_photo"));
                                                                            localProductItem.setPrice(array.getJSONObject(i).getString("price"));
                                                                            localProductItem.setDescription(array.getJSONObject(i).getString("description"));
                                                                            localProductItem.setUrl(array.getJSONObject(i).getString("url"));
                                                                            localProductItem.setHistory(array.getJSONObject(i).getString("History"));
                                                                            localProductItem.setMark(array.getJSONObject(i).getJSONObject("Favorite").getString("count"));
                                                                            localProductItem.setFavorite(array.getJSONObject(i).getJSONObject("Favorite").getString("me"));
                                                                            localProductItem.setTitle(array.getJSONObject(i).getString("title"));

                                                                            if (!array.getJSONObject(i).isNull("DayRoute")) {
                                                                                JSONArray dayRoutes = array.getJSONObject(i).getJSONArray("DayRoute");
                                                                                if (!dayRoutes.toString().equals("[[]]")) {
                                                                                    List<String> localList = new ArrayList<String>();
                                                                                    for (int m = 0; m < dayRoutes.length(); m++) {
                                                                                        localList.add(dayRoutes.getJSONObject(m).getString("title"));
                                                                                    }
                                                                                    localProductItem.setRouteTitle(localList);
                                                                                }
                                                                            }

                                                                            list.add(localProductItem);

                                                                        }

                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                } else {

                                                                    Toast.makeText(getActivity(), "检索失败,请重试~", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } catch (JSONException exception) {
                                                                exception.printStackTrace();
                                                            }
                                                            // Reached after success, an empty page, a non-zero
                                                            // status or a parse error, and re-enables scroll
                                                            // paging.
                                                            isLoading = true;

                                                        }
                                                    }, new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    isLoading = true;
                                                }
                                            }) {

                                                @Override
                                                public Map<String, String> getHeaders() throws AuthFailureError {

                                                    Map<String, String> headers = new HashMap<String, String>();
                                                    headers.put("Accept-Language", "Zh-cn");
                                                    return headers;
                                                }
                                            };

                                            // Same tag as the default-feed paging request, so it
                                            // also survives onPause and onStop.
                                            VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                                        }


                                    }

                                }


                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                            }

                        });


                    }
                }

            }
        }.execute();

        // Opens LocalConsultActivity with a plain startActivity; no request code is passed.
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LocalConsultActivity.class);

                startActivity(intent);

            }
        });
        // A tap fetches the filter criteria, then shows them in a multi-choice dialog; the list
        // changes only after the dialog is confirmed.
        search = (ImageView) rootView.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps while a criteria request or its dialog is already open.
                if (!isSearchSelected) {
                    isSearchSelected = true;
                    // Reset here so the first results of a new search start at index 0 and later
                    // pages count from there.
                    searchOffset = 0;
                    // The criteria response holds a LocalProduct array whose first object carries
                    // a types map and a destinations map.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                            "http://shop.example/v1/local_products/search_criteria.json", (JSONObject) null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    if (getActivity() == null) return;

                                    try {

                                        // Only the first element of the array is read; its types
                                        // object maps display name to the value the search
                                        // expects.
                                        final JSONObject typesJson = response.getJSONArray("LocalProduct").getJSONObject(0).getJSONObject("types");
                                        final List<CharSequence> itemNames = new ArrayList<CharSequence>();
                                        @SuppressWarnings("unchecked")
                                        Iterator<String> iterator = typesJson.keys();
                                        while (iterator.hasNext()) {
                                            String typeskey = iterator.next();
                                            // For types the key itself is shown, followed by a
                                            // marker suffix; the confirm handler later matches
                                            // keys against these labels by substring.
                                            itemNames.add(typeskey + "  (*服务类型)");
                                        }

                                        // The destinations object maps the value sent in the
                                        // search to a display name, the reverse direction of
                                        // types.
                                        final JSONObject destinationsJson = response.getJSONArray("LocalProduct").getJSONObject(0).getJSONObject("destinations");

                                        @SuppressWarnings("unchecked")
                                        Iterator<String> it = destinationsJson.keys();

                                        while (it.hasNext()) {
                                            String key = it.next();
                                            // For destinations the shown text is the value, not
                                            // the key, so the confirm handler matches values and
                                            // then sends back their keys.
                                            itemNames.add(destinationsJson.getString(key) + "  (*地区)");
                                        }
                                        // A new empty selection for each criteria load; items
                                        // start unchecked because no checked array is passed to
                                        // the dialog.
                                        districtList = new ArrayList<String>();

                                        // The dialog lists type labels first, then destination
                                        // labels, in the iteration order of the two JSON objects.
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle("请选择服务类型与地区");


                                        // Multiple choice
                                        builder.setMultiChoiceItems(itemNames.toArray(new CharSequence[itemNames.size()]), null, new DialogInterface.OnMultiChoiceClickListener() {
                                            // whichButton is the index into itemNames, so labels
                                            // are stored, not indexes.
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                                                // Checking adds the label and unchecking removes the
                                                // first equal label, so the list follows the visible
                                                // checks.
                                                if (isChecked) {
                                                    districtList.add(itemNames.get(whichButton).toString());
                                                } else {
                                                    districtList.remove(itemNames.get(whichButton).toString());
                                                }
                                            }
                                        });

                                        // On confirm, a non-empty selection becomes a fresh filter
                                        // search; an empty one reloads the default feed.
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                districtFlag = true;
                                                // Cleared before any request so the search icon
                                                // works again even if the search below fails.
                                                isSearchSelected = false;
                                                // With nothing checked, the else branch calls
                                                // initData to return to the default feed.
                                                if (districtList.size() != 0) {
                                                    // A new params object replaces the old one here, so
                                                    // scroll paging in search mode uses this body from
                                                    // now on.
                                                    params = new JSONObject();
                                                    try {
                                                        typesArray = new JSONArray();
                                                        destinationsArray = new JSONArray();

                                                        // Key lists are rebuilt from the captured criteria
                                                        // objects, which are those of the dialog being
                                                        // confirmed.
                                                        Iterator<String> typeIterator = typesJson.keys();

                                                        List<String> typeKeys = new ArrayList<String>();

                                                        while (typeIterator.hasNext()) {

                                                            typeKeys.add(typeIterator.next());

                                                        }

                                                        Iterator<String> destinationIterator = destinationsJson.keys();

                                                        List<String> destinationKeys = new ArrayList<String>();

                                                        while (destinationIterator.hasNext()) {
                                                            destinationKeys.add(destinationIterator.next());
                                                        }

                                                        // Type keys found inside selected labels, in
                                                        // selection order; duplicates are possible if one
                                                        // label contains several keys.
                                                        List<String> listType = new ArrayList<String>();

                                                        //服务类型
                                                        for (int j = 0; j < districtList.size(); j++) {
                                                            // Every selected label is tested against every key,
                                                            // including destination labels, so any type key that
                                                            // appears as a substring of any selected label is
                                                            // picked.
                                                            for (int t = 0; t < typeKeys.size(); t++) {
                                                                // Example: types {"A": "1"} and the label "A
                                                                // (*服务类型)" is selected; it contains "A", so "A" is
                                                                // added.
                                                                if (districtList.get(j).contains(typeKeys.get(t))) {
                                                                    listType.add(typeKeys.get(t).trim());
                                                                }
                                                            }
                                                        }

                                                        // Sends each picked type's mapped value. Continuing
                                                        // the example, typesArray becomes ["1"].
                                                        for (int i = 0; i < listType.size(); i++) {

                                                            typesArray.put(typesJson.getString(listType.get(i)));

                                                        }

                                                        // Destination keys whose display value appears
                                                        // inside a selected label.
                                                        List<String> listDis = new ArrayList<String>();
                                                        //服务地区
                                                        for (int j = 0; j < districtList.size(); j++) {
                                                            for (int t = 0; t < destinationKeys.size(); t++) {
                                                                // Example: destinations {"10": "X"} and "X  (*地区)"
                                                                // is selected; the label contains "X", so key "10"
                                                                // is added and sent as ["10"].
                                                                if (districtList.get(j).contains(destinationsJson.getString(destinationKeys.get(t)))) {
                                                                    listDis.add(destinationKeys.get(t).trim());
                                                                }
                                                            }
                                                        }
                                                        // Unlike types, destinations are sent as keys
                                                        // because the dialog showed their values.
                                                        for (int h = 0; h < listDis.size(); h++) {
                                                            destinationsArray.put(listDis.get(h));
                                                        }
                                                        // If anything above throws, the catch only prints,
                                                        // and the request below still goes out with whatever
                                                        // params holds so far.
                                                        params.put("types", typesArray);
                                                        params.put("destinations", destinationsArray);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    //Using Volley Framework To Implement
                                                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                                                            "http://shop.example/v1/local_products/search/0/5/1.json", params, new Response.Listener<JSONObject>() {

                                                        // The first search page always starts at 0 in its
                                                        // path, independent of searchOffset.
                                                        @Override
                                                        public void onResponse(JSONObject response) {
                                                            if (getActivity() == null) return;
                                                            // Set before the status check, so even a failed
                                                            // search switches scroll paging to search mode with
                                                            // the new params.
                                                            isSearch = false;
                                                            try {
                                                                // Only on success is the current list replaced;
                                                                // otherwise the old list stays on screen with a
                                                                // toast.
                                                                if (response.getString("Status").equals("0")) {
                                                                    // Clears the same list instance the adapter holds,
                                                                    // so notifyDataSetChanged below is enough to redraw.
                                                                    list.clear();
                                                                    // A header item with a null product list takes
                                                                    // position 0, keeping products at index 1 and onward
                                                                    // as in the default feed.
                                                                    LocalProductItem localItem = new LocalProductItem();
                                                                    localItem.setViewType(0);
                                                                    localItem.setProductItemList(null);
                                                                    list.add(0, localItem);

                                                                    JSONArray array = response.getJSONArray("LocalProduct");
                                                                    // searchOffset was set to 0 on the tap, so after
                                                                    // this it equals the number of results on the first
                                                                    // page.
                                                                    searchOffset += array.length();
                                                                    for (int i = 0; i < array.length(); i++) {
                                                                        LocalProductItem localProductItem = new LocalProductItem();
                                                                        localProductItem.setViewType(1);
                                                                        localProductItem.setId(array.getJSONObject(i).getString("id"));
                                                                        localProductItem.setPhotos(array.getJSONObject(i).getString("cover_photo"));
                                                                        localProductItem.setPrice(array.getJSONObject(i).getString("price"));
                                                                        localProductItem.setDescription(array.getJSONObject(i).getString("description"));
                                                                        localProductItem.setUrl(array.getJSONObject(i).getString("url"));
                                                                        localProductItem.setHistory(array.getJSONObject(i).getString("History"));
                                                                        localProductItem.setMark(array.getJSONObject(i).getJSONObject("Favorite").getString("count"));
                                                                        localProductItem.setFavorite(array.getJSONObject(i).getJSONObject("Favorite").getString("me"));
                                                                        localProductItem.setTitle(array.getJSONObject(i).getString("title"));

                                                                        if (!array.getJSONObject(i).isNull("DayRoute")) {
                                                                            JSONArray dayRoutes = array.getJSONObject(i).getJSONArray("DayRoute");
                                                                            if (!dayRoutes.toString().equals("[[]]")) {
                                                                                List<String> localList = new ArrayList<String>();
                                                                                for (int m = 0; m < dayRoutes.length(); m++) {
                                                                                    localList.add(dayRoutes.getJSONObject(m).getString("title"));
                                                                                }
                                                                                localProductItem.setRouteTitle(localList);
                                                                            }
                                                                        }


                                                                        list.add(localProductItem);
                                                                    }

                                                                    // The adapter must already exist; it is created only
                                                                    // in initData's recommend callbacks.
                                                                    adapter.notifyDataSetChanged();
                                                                } else {

                                                                    Toast.makeText(getActivity(), "检索失败,请重试~", Toast.LENGTH_SHORT).show();
                                                                }

                                                            } catch (JSONException exception) {
                                                                exception.printStackTrace();
                                                            }

                                                        }
                                                    }, new Response.ErrorListener() {

                                                        // A failed first search leaves the list and both
                                                        // offsets unchanged.
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {

                                                        }
                                                    }) {

                                                        @Override
                                                        public Map<String, String> getHeaders() throws AuthFailureError {

                                                            Map<String, String> headers = new HashMap<String, String>();
                                                            headers.put("Accept-Language", "Zh-cn");
                                                            return headers;
                                                        }
                                                    };

                                                    // Tagged json_obj_req, so it is not cancelled by
                                                    // onPause or onStop.
                                                    VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                                                } else {
                                                    // Reloads the default feed, which also sets isSearch
                                                    // back to true and resets offset.
                                                    initData();
                                                }

                                            }

                                        });

                                        // Built before the key listener is set, because the
                                        // listener captures this final dialog to dismiss it.
                                        final AlertDialog dialog = builder.create();
                                        // The back key is handled here rather than by the dialog's
                                        // default, and the search flag is cleared in the same
                                        // step.
                                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK && isSearchSelected) {
                                                    isSearchSelected = false;
                                                    dialog.dismiss();
                                                }
                                                // Returning true consumes every key event sent to
                                                // the dialog, not only back.
                                                return true;
                                            }
                                        });
                                        // Cancel by touching outside the dialog also re-enables
                                        // the search icon.
                                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialogInterface) {
                                                isSearchSelected = false;
                                            }
                                        });
                                        // Shown only after the whole criteria response parsed; on
                                        // a JSONException no dialog appears.
                                        dialog.show();


                                    } catch (JSONException exception) {
                                        exception.printStackTrace();
                                    }


                                }
                            }, new Response.ErrorListener() {

                        // A failed criteria request re-enables the search icon so the user can tap
                        // again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isSearchSelected = false;
                        }
                    }) {

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {

                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept-Language", "Zh-cn");
                            return headers;
                        }

                    };


                    // Tagged json_obj_req, so the criteria request is not cancelled by onPause or
                    // onStop.
                    VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");

                }

            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    //接收从子启动的activity的回传值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 1 triggers a reload; any other code, including a cancelled activity, is
        // ignored.
        if (resultCode == 1) {
            Toast.makeText(getActivity(), "init", Toast.LENGTH_LONG).show();
            initData();
        }
    }

    /**
     * Cancels only the initial-load requests, tagged local and recommend; paging and search
     * requests use another tag.
     */
    @Override
    public void onStop() {
        super.onStop();
        VolleyController.getInstance().cancelPendingRequests("recommend");
        VolleyController.getInstance().cancelPendingRequests("local");
    }

    /**
     * Reloads when a list exists but no adapter was built yet, for example when the recommend step
     * never finished before the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (list != null && adapter == null) {
            initData();
        }
        // Paired with onPageEnd in onPause so the analytics page session covers exactly the
        // resumed period.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Cancelling local or recommend mid-chain means no adapter is built, which is the state that
     * onResume checks for.
     */
    @Override
    public void onPause() {
        super.onPause();
        VolleyController.getInstance().cancelPendingRequests("recommend");
        VolleyController.getInstance().cancelPendingRequests("local");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Resets to the default feed: fetches page 0, then the recommendations, and only after both
     * creates a new adapter over a new list and attaches it.
     */
    private void initData() {
        // Puts scroll paging back on the default feed even if a filter search was active.
        isSearch = true;
        // A new list instance, not a clear; the old adapter keeps the old list until the new
        // adapter replaces it in the recommend callback.
        list = new ArrayList<LocalProductItem>();
        // Page 0 is requested by a fixed path, and offset counts its items once it arrives.
        offset = 0;
        // Read again here so the first page reflects the current stored user.
        userItem = new Select().from(UserItemModel.class).execute();
        String url;
        // Without a stored user the request carries no user_id; with one, the first row's id is
        // used.
        if (userItem.size() == 0) {
            url = "http://shop.example/v1/local_products/search/0.json";
        } else {
            url = "http://shop.example/v1/local_products/search/0.json?user_id=" + userItem.get(0).id;
        }
        //Using Volley Framework To Implement
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null, new Response.Listener<JSONObject>() {

            // Unlike the paging callbacks, this one does not check getActivity(); it touches only
            // the list and queues the next request.
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("LocalProduct");
                    // Example: a first page of 10 items sets offset to 10, which the first scroll
                    // page then requests.
                    offset += array.length();

                    for (int i = 0; i < array.length(); i++) {
                        LocalProductItem localProductItem = new LocalProductItem();
                        localProductItem.setViewType(1);
                        localProductItem.setId(array.getJSONObject(i).getString("id"));
                        localProductItem.setPhotos(array.getJSONObject(i).getString("cover_photo"));
                        localProductItem.setPrice(array.getJSONObject(i).getString("price"));
                        localProductItem.setDescription(array.getJSONObject(i).getString("description"));
                        localProductItem.setUrl(array.getJSONObject(i).getString("url"));
                        localProductItem.setHistory(array.getJSONObject(i).getString("History"));
                        localProductItem.setMark(array.getJSONObject(i).getJSONObject("Favorite").getString("count"));
                        localProductItem.setFavorite(array.getJSONObject(i).getJSONObject("Favorite").getString("me"));
                        localProductItem.setTitle(array.getJSONObject(i).getString("title"));

                        if (!array.getJSONObject(i).isNull("DayRoute")) {
                            JSONArray dayRoutes = array.getJSONObject(i).getJSONArray("DayRoute");
                            if (!dayRoutes.toString().equals("[[]]")) {
                                List<String> localList = new ArrayList<String>();
                                for (int j = 0; j < dayRoutes.length(); j++) {
                                    localList.add(dayRoutes.getJSONObject(j).getString("title"));
                                }
                                localProductItem.setRouteTitle(localList);
                            }
                        }
                        list.add(localProductItem);
                    }
                    // Queued only after the first page parsed, so the header is inserted in front
                    // of existing products and the adapter sees both at once.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                            "http://shop.example/v1/local_products/recommend/0.json", (JSONObject) null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // Recommendations are fetched from page 0 only and are
                                        // never paged.
                                        JSONArray array = response.getJSONArray("LocalProduct");

                                        // One header item wraps the whole recommendation list; its
                                        // inner items are not rows of the RecyclerView.
                                        LocalProductItem productItem = new LocalProductItem();
                                        productItem.setViewType(0);
                                        List<LocalProductItem> recommendList = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            LocalProductItem localProductItem = new LocalProductItem();
                                            // Inner items carry only id, photo, url and title;
                                            // price, description and favorite fields are not read
                                            // here.
                                            localProductItem.setViewType(0);
                                            localProductItem.setId(array.getJSONObject(i).getString("id"));
                                            localProductItem.setPhotos(array.getJSONObject(i).getString("cover_photo"));
                                            localProductItem.setUrl(array.getJSONObject(i).getString("url"));
                                            localProductItem.setTitle(array.getJSONObject(i).getString("title"));

                                            recommendList.add(localProductItem);

                                        }

                                        // The header owns the new recommendList; nothing else
                                        // keeps a reference to it.
                                        productItem.setProductItemList(recommendList);
                                        // Inserted at 0 after the products, shifting them to start
                                        // at index 1, which is why scroll paging counts positions
                                        // including this header.
                                        list.add(0, productItem);
                                        // A new adapter for each load, bound to the list assigned
                                        // in this initData call.
                                        adapter = new LocalSwipeAdapter(list, LocalProductFragment.this);
                                        // Single mode lets only one row be swiped open at a time.
                                        adapter.setMode(SwipeItemManagerInterface.Mode.Single);
                                        swipeListView.setAdapter(adapter);
                                    } catch (JSONException exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        // When recommendations fail, a bare LocalProductItem still fills position
                        // 0, so the product rows keep the same indexes and the list is still
                        // shown.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            list.add(0, new LocalProductItem());
                            adapter = new LocalSwipeAdapter(list, LocalProductFragment.this);
                            adapter.setMode(SwipeItemManagerInterface.Mode.Single);
                            swipeListView.setAdapter(adapter);
                        }
                    }) {

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {

                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept-Language", "Zh-cn");
                            return headers;
                        }
                    };

                    // Tagged recommend so onPause and onStop can cancel it along with the local
                    // request.
                    VolleyController.getInstance().addToRequestQueue(jsonRequest, "recommend");

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // If the first page fails, no recommend request is made and no new adapter is set; the
            // screen keeps its previous state.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Language", "Zh-cn");
                return headers;
            }
        };

        // Tagged local so onPause and onStop cancel it; a cancelled load leaves adapter as it was,
        // and onResume reloads only when adapter is still null.
        VolleyController.getInstance().addToRequestQueue(jsonRequest, "local");
    }


}
