/*
 * Builds the personal page: a header with the stored user's follower count, following count, name
 * and avatar, a set of menu rows that each open another screen, and a row of content-category
 * shortcuts. The header and every gated click read the local UserItemModel table through an
 * ActiveAndroid Select, and an empty table counts as logged out, so those rows open the login
 * screen for a result instead. Screens launched for a result come back through onActivityResult,
 * where the result code decides whether the header is refilled from the table or reset. The chat
 * row is the only one that goes to the network, and onResume/onPause bracket the page for
 * analytics.
 */
package jp.co.zenteno.presentation.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.model.TempCondition;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.DraftActivity;
import jp.co.zenteno.presentation.activity.EaseDemoActivity;
import jp.co.zenteno.presentation.activity.FanceMarkActivity;
import jp.co.zenteno.presentation.activity.ListMeActivity;
import jp.co.zenteno.presentation.activity.NeighborMeActivity;
import jp.co.zenteno.presentation.activity.ProfileActivity;
import jp.co.zenteno.presentation.activity.SettingActivity;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.activity.YYTravelPlanTopActivity;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.presentation.view.ContentView;
import jp.co.zenteno.utils.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYSelfFragment extends YYBaseFragment{
    private View rootView;
    private RelativeLayout chat;
    private RelativeLayout booked;
    private RelativeLayout draft;
    private RelativeLayout want_to_go_list;
    private RelativeLayout gone_list;
    private RelativeLayout mark_layout;
    private RelativeLayout comment_layout;
    private RelativeLayout read_layout;
    private RelativeLayout travel_layout;
    private RelativeLayout fance_layout;
    private RelativeLayout marked_layout;
    private RelativeLayout user_layout;
    private RelativeLayout setting_layout;
    private RelativeLayout share_layout;
    /**
     * Latest snapshot of the local user table. It is reassigned on every gated click and in
     * onActivityResult, and only element 0 is ever read, so at most one logged-in row is used.
     */
    private List<UserItemModel> userItem;
    private LinearLayout mRelatedContent;

    /**
     * Header views; onActivityResult rewrites them after login, profile or settings screens
     * return.
     */
    private TextView fance_no;
    private TextView mark_no;
    private TextView uname;
    private RoundImageView userimg;

    private TextView fance;
    private TextView mark;
    /**
     * Takes no arguments bundle; every value the fragment shows comes from the local database at
     * view creation or click time.
     */
    public static YYSelfFragment newInstance() {
        YYSelfFragment f = new YYSelfFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_self, container, false);
        fance_no = (TextView) rootView.findViewById(R.id.fance_no);
        mark_no = (TextView) rootView.findViewById(R.id.mark_no);
        uname = (TextView) rootView.findViewById(R.id.username);
        userimg = (RoundImageView) rootView.findViewById(R.id.user_img);


        // Initial header fill: the table is queried once here, and each click handler queries it
        // again so a login or logout since then is seen.
        userItem = new Select().from(UserItemModel.class).execute();
        // No stored user: counts show "0", the name shows the logged-out label and the avatar
        // keeps whatever the layout defines.
        if (userItem.size() == 0) {
            fance_no.setText("0");
            mark_no.setText("0");
            uname.setText("未登录");
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
        } else {
            fance_no.setText(userItem.get(0).follower);
            mark_no.setText(userItem.get(0).following);
            uname.setText(userItem.get(0).name);
            // Null and empty avatars are skipped because Picasso rejects an empty path; in that
            // case the layout's default image stays.
            if (userItem.get(0).avatar!=null&&!userItem.get(0).avatar.equals(""))
            { Picasso.with(getActivity()).load(userItem.get(0).avatar).into(userimg);}
        }
        chat=(RelativeLayout)rootView.findViewById(R.id.chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at click time rather than trusting the snapshot from onCreateView, since
                // the user may have logged in or out in between.
                userItem = new Select().from(UserItemModel.class).execute();

                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    // Every screen here is started with request code 0, so onActivityResult tells
                    // the cases apart only by resultCode.
                    startActivityForResult(intent, 0);

                }else {


                    // GET with the user's id and access token as query parameters and no request
                    // body; the response is parsed as a JSON object.
                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "https://travel.example/v1/chat_services/available_cs.json"+"?me="+userItem.get(0).id+"&access_token="+userItem.get(0).access_token, (JSONObject) null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    // The fragment may have been detached while the request was in
                                    // flight; without a host activity there is nothing to toast
                                    // into or launch from.
                                    if (getActivity() == null) return;
                                    try {
                                        // A Status of "0" is the only success value; anything else
                                        // shows the server's Message text and opens no chat.
                                        if(!jsonObject.getString("Status").equals("0")){
                                            Toast.makeText(getActivity(),jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
                                        }else{
                                            // open a chat with the first available service user
                                            JSONArray jsonArray= jsonObject.getJSONArray("ChatService");
                                            Intent intent = new Intent();
                                            // Only the first entry of ChatService is used; an
                                            // empty array makes getJSONObject(0) throw
                                            // JSONException, which is caught below so no chat
                                            // opens.
                                            intent.putExtra("cs_user_id", jsonArray.getJSONObject(0).getString("cs_user_id"));
                                            intent.setClass(getActivity(), EaseDemoActivity.class);
                                            startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Same detach guard as the success path; the toast shows the
                            // VolleyError's toString text.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Returns a fresh map, so the request carries only this
                            // Accept-Language header from getHeaders.
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept-Language", "Zh-cn");
                            return headers;
                        }
                    };
                    // The tag is a random string, so in practice no two requests share a tag
                    // value.
                    VolleyController.getInstance().addToRequestQueue(jsonRequest, String.valueOf(Math.random()));
                }
            }
        });
        booked=(RelativeLayout)rootView.findViewById(R.id.booked);

        booked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TripWebViewActivity.class);
                    // The orders page gets the same id and access_token query parameters as the
                    // chat request, so it is only built once a stored user exists.
                    intent.putExtra("url","https://travel.example/v1/orders/index.html"+"?me="+userItem.get(0).id+"&access_token="+userItem.get(0).access_token);
                    intent.putExtra("locateText","我的订单");
                    // local_id and view are passed as empty strings and sharable as false, and
                    // locateText sets the label shown by the web view screen.
                    intent.putExtra("local_id","");
                    intent.putExtra("view", "");
                    intent.putExtra("sharable", false);
                    startActivity(intent);
                }
            }
        });
        draft=(RelativeLayout)rootView.findViewById(R.id.draft);
        // Hidden with GONE, so the listener attached below receives no taps while the row stays
        // hidden.
        draft.setVisibility(View.GONE);
        draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DraftActivity.class);
                startActivity(intent);
            }
        });

        want_to_go_list=(RelativeLayout)rootView.findViewById(R.id.want_to_go_list);
        want_to_go_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ListMeActivity.class);
                    // The want-to-go, been-to, mark, comment and history rows open the same
                    // ListMeActivity and differ only in this from_name value.
                    intent.putExtra("from_name", "want_to_go");
                    startActivity(intent);
            }
            }
        });
        gone_list=(RelativeLayout)rootView.findViewById(R.id.gone_list);
        gone_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ListMeActivity.class);
                    intent.putExtra("from_name", "BeenTo");
                    startActivity(intent);
            }
            }
        });
        mark_layout=(RelativeLayout)rootView.findViewById(R.id.mark_layout);
        mark_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ListMeActivity.class);
                    intent.putExtra("from_name","mark");
                    startActivity(intent);
            }
            }
        });
        comment_layout=(RelativeLayout)rootView.findViewById(R.id.comment_layout);
        // Hidden like the draft row; its listener stays attached but a GONE view gets no clicks.
        comment_layout.setVisibility(View.GONE);
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ListMeActivity.class);
                    intent.putExtra("from_name", "comment");
                    startActivity(intent);
            }
            }
        });
        read_layout=(RelativeLayout)rootView.findViewById(R.id.read_layout);
        read_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ListMeActivity.class);
                    intent.putExtra("from_name", "histories");
                    startActivity(intent);
            }
            }
        });

        travel_layout=(RelativeLayout)rootView.findViewById(R.id.travel_layout);
        travel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    // Travel plans need a stored user like the other gated rows, but the intent
                    // carries no extras.
                    intent.setClass(getActivity(), YYTravelPlanTopActivity.class);
                    startActivity(intent);
                }

            }
        });
        fance_layout=(RelativeLayout)rootView.findViewById(R.id.fance_layout);
        // The fance and mark labels are looked up here; only the count views beside them are
        // changed by this class.
        fance=(TextView)rootView.findViewById(R.id.fance);
        fance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else{
                    Intent intent = new Intent();
                    // "followers" and "followings" (below) pick which list FanceMarkActivity
                    // shows; both are started for a result so the header can be refreshed when
                    // they return.
                    intent.putExtra("flag", "followers");

                    intent.setClass(getActivity(), FanceMarkActivity.class);
                    startActivityForResult(intent, 0);
                }

            }
        });
        marked_layout=(RelativeLayout)rootView.findViewById(R.id.marked_layout);
        mark=(TextView)rootView.findViewById(R.id.mark);
        marked_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    intent.putExtra("flag", "followings");
                    intent.setClass(getActivity(), FanceMarkActivity.class);
                    startActivityForResult(intent, 0);
                }

            }
        });
        user_layout=(RelativeLayout)rootView.findViewById(R.id.user_layout);
        user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProfileActivity.class);
                    // Profile is started for a result; codes 3 and 4 in onActivityResult reload
                    // the stored user, and code 4 also reads a "photo" extra for the avatar.
                    startActivityForResult(intent,  0);
                }

            }
        });
        setting_layout=(RelativeLayout)rootView.findViewById(R.id.setting_layout);
        setting_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is the only row that skips the login check and is still started for a
                // result.
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        share_layout=(RelativeLayout)rootView.findViewById(R.id.share_layout);
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userItem = new Select().from(UserItemModel.class).execute();
                if (userItem.size() == 0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), YYLoginActivity.class);
                    startActivityForResult(intent, 0);

                }else {
                    Intent intent = new Intent();
                    // Opens NeighborMeActivity with no extras once a stored user exists.
                    intent.setClass(getActivity(), NeighborMeActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Runs last because it needs rootView from the inflate above.
        initRelatedContentLayout();
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code 2 resets the header to the logged-out state, the others reload the stored user
        if (resultCode == 1) {
            // Result code 1 expects at least one stored user row, since element 0 is read without
            // a size check, and loads the avatar through Volley's ImageLoader with 0 as the
            // default and error images.
            userItem = new Select().from(UserItemModel.class).execute();
            fance_no.setText(userItem.get(0).follower);
            mark_no.setText(userItem.get(0).following);
            uname.setText(userItem.get(0).name);
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (userItem.get(0).avatar!=null)
            { imageLoader.get(userItem.get(0).avatar, ImageLoader.getImageListener(userimg, 0, 0));}

        } else if (resultCode == 2) {
            // Views are looked up again from rootView before being reset to "0", the logged-out
            // label and the bundled default avatar.
            fance_no = (TextView) rootView.findViewById(R.id.fance_no);
            fance_no.setText("0");
            mark_no = (TextView) rootView.findViewById(R.id.mark_no);
            mark_no.setText("0");
            uname = (TextView) rootView.findViewById(R.id.username);
            uname.setText("未登录");
            userimg = (RoundImageView) rootView.findViewById(R.id.user_img);
            userimg.setImageDrawable(getResources().getDrawable(R.drawable.icon_default_avatar));
        } else if (resultCode == 3) {
            // Result code 3 refills the header from the table like code 1 but loads the avatar
            // with Picasso, skipping null and empty values as onCreateView does.
            userItem = new Select().from(UserItemModel.class).execute();
            fance_no.setText(userItem.get(0).follower);
            mark_no.setText(userItem.get(0).following);
            uname.setText(userItem.get(0).name);
            if (userItem.get(0).avatar!=null&&!userItem.get(0).avatar.equals(""))
            { Picasso.with(getActivity()).load(userItem.get(0).avatar).into(userimg);}

        } else if (resultCode == 4) {
            // Result code 4 takes the name and counts from the table but the avatar from the
            // returned intent's "photo" extra, so data must be non-null here.
            userItem = new Select().from(UserItemModel.class).execute();
            fance_no.setText(userItem.get(0).follower);
            mark_no.setText(userItem.get(0).following);
            uname.setText(userItem.get(0).name);
            if (data.getStringExtra("photo") != null) {
                Picasso.with(getActivity()).load(data.getStringExtra("photo")).into(userimg);
            }

        }
        // Any other code, for example RESULT_CANCELED (0) or RESULT_OK (-1), matches no branch and
        // leaves the header unchanged; the superclass is called after the header work either way.
        super.onActivityResult(requestCode, resultCode, data);
    }





    /**
     * Adds one ContentView per entry of the related_content_arr typed array to the related_content
     * layout, pairing each icon with a category's label and a search shortcut.
     */
    private void initRelatedContentLayout() {
        mRelatedContent = (LinearLayout) rootView.findViewById(R.id.related_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 20-pixel left, top and right gaps do not scale with
        // screen density.
        params.setMargins(20, 20, 20, 0);
        TypedArray iconArr = this.getActivity().getResources().obtainTypedArray(R.array.related_content_arr);
        // Maps array position to category, so the typed array must hold at most five entries in
        // this order: for index 5 the map has no key and getId() would be called on null.
        HashMap<Integer, ContentCategory> mCategoryMap = new HashMap<>();

        mCategoryMap.put(0, ContentCategory.SIGHTSEEING);
        mCategoryMap.put(1, ContentCategory.HOTEL);
        mCategoryMap.put(2, ContentCategory.RESTAURANT);
        mCategoryMap.put(3, ContentCategory.SHOPPING);
        mCategoryMap.put(4, ContentCategory.OnSEN);
        // For example, index 2 takes the third drawable from the array, shows RESTAURANT's label,
        // and on tap sends content_categories = {RESTAURANT.getId()}.
        for (int index = 0; index < iconArr.length(); index++) {
            // Copied into a final local so the click listener created in this pass of the loop
            // keeps this pass's category.
            final int category = mCategoryMap.get(index).getId();
            ContentView contentView = new ContentView(YYSelfFragment.this.getActivity());
            contentView.setContent(iconArr.getDrawable(index), mCategoryMap.get(index).getLabel());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replaces the shared temporary condition with a new TempCondition object
                    // before the search starts, so the only filter this intent adds is the single
                    // category.
                    DataManager.getInstance().mTempCondition = new TempCondition();

                    Intent intent = new Intent(YYSelfFragment.this.getActivity(), YYSearchResultActivity.class);
                    int[] filter = new int[]{category};
                    intent.putExtra("content_categories", filter);
                    YYSelfFragment.this.getActivity().startActivity(intent);
                }
            });
            // Each view is added with the same params object, so all shortcuts get identical
            // wrap-content sizing and margins.
            mRelatedContent.addView(contentView, params);
        }

    }



    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class's simple name, "YYSelfFragment"; onPageStart here and
        // onPageEnd in onPause must stay paired for the page time to be recorded.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }




    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume, using the same simple-name key.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }


}
