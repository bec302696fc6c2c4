/*
 * Hosts an editor for a plan's detail items, built from a headless data-provider fragment and a
 * list fragment, each found later by its tag. List and dialog callbacks reach the data through
 * getDataProvider, then tell the list fragment which row to redraw. When the place picker returns
 * OK, it lists each day of the plan and asks the user to pick one. It then writes a
 * TravelPlanDetail and a blank BaseContentComment for every item in DataManager's shared
 * mSelectedItems, all in one transaction. Finally it restarts itself to reload.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.db.BaseContentComment;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.data.db.TravelPlanDetail;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.presentation.common.AbstractExpandableDataProvider;
import jp.co.zenteno.presentation.fragment.ExpandableItemPinnedMessageDialogFragment;
import jp.co.zenteno.presentation.fragment.TravelDetailDataProviderFragment;
import jp.co.zenteno.utils.YYDateUtils;

public class YYTravelPlanDetailEditActivity extends AppCompatActivity implements ExpandableItemPinnedMessageDialogFragment.EventListener{
    /**
     * Both tags must match those used in onCreate, since every callback looks the fragments up
     * with findFragmentByTag.
     */
    private static final String FRAGMENT_LIST_VIEW = "list view";
    private static final String FRAGMENT_TAG_DATA_PROVIDER = "data provider";

    String mPlanId;
    int mPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        getSupportActionBar().hide();

        Intent intent = getIntent();
        // Read from the "travel_detail_id" extra but used below as the plan_id in queries and new
        // rows.
        mPlanId = intent.getStringExtra("travel_detail_id");
        mPosition = intent.getIntExtra("position",0);

        // Only on a fresh start; after recreation the fragment manager restores both fragments
        // under the same tags, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            // The provider's transaction is committed first, so it is queued ahead of the list
            // fragment.
            getSupportFragmentManager().beginTransaction().add(new TravelDetailDataProviderFragment(), FRAGMENT_TAG_DATA_PROVIDER).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container, YYTravelPlanDetailEditFragment.newInstance(mPlanId,mPosition), FRAGMENT_LIST_VIEW).commit();
        }
    }

    public void onChildItemRemoved(final int groupPosition, int childPosition) {
        // groupPosition is final so the undo click, which runs after this method returns, still
        // knows which group row to redraw.
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.container), R.string.snack_bar_text_child_item_removed, Snackbar.LENGTH_SHORT);
        snackbar.setAction(R.string.snack_bar_action_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the last removed item in the provider before the list redraws the
                // group.
                getDataProvider(mPlanId).undoLastRemoval();
                ((YYTravelPlanDetailEditFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LIST_VIEW)).notifyGroupItemChanged(groupPosition);
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color_done));
        snackbar.show();
    }

    public void onGroupItemClicked(int groupPosition) {
        YYTravelPlanDetailEditFragment listFragment = (YYTravelPlanDetailEditFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LIST_VIEW);
        getDataProvider(mPlanId).getGroupItem(groupPosition);
        // Redraws the group row so its view matches the provider's current state.
        listFragment.notifyGroupItemChanged(groupPosition);
    }

    public void onChildItemClicked(int groupPosition, int childPosition) {
        YYTravelPlanDetailEditFragment listFragment = (YYTravelPlanDetailEditFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LIST_VIEW);
        getDataProvider(mPlanId).getChildItem(groupPosition, childPosition);
        listFragment.notifyChildItemChanged(groupPosition, childPosition);
    }

    @Override
    public void onNotifyExpandableItemPinnedDialogDismissed(int groupPosition, int childPosition, boolean dismissResult) {
        YYTravelPlanDetailEditFragment listFragment = (YYTravelPlanDetailEditFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LIST_VIEW);

        // A childPosition of -1 marks a group-level dialog; any other value names a child row.
        if (childPosition == -1) {
            listFragment.notifyGroupItemChanged(groupPosition);
        } else {
            listFragment.notifyChildItemChanged(groupPosition, childPosition);
        }
    }

    public AbstractExpandableDataProvider getDataProvider(String planId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DATA_PROVIDER);
        // The cast assumes the provider fragment added in onCreate is present under its tag.
        return ((TravelDetailDataProviderFragment) fragment).getDataProvider(planId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results skip straight to super.
        if(requestCode == YYTravelPlanDetailEditFragment.REQUEST_CODE_SELECT_PLACE && resultCode == RESULT_OK) {
            List<TravelPlan> tpList = new Select().from(TravelPlan.class).where("plan_id=?", mPlanId).execute();

            // The first plan row matching the id supplies the start and end dates.
            TravelPlan tp = tpList.get(0);

            Log.i("Edit start",tp.start);
            Log.i("Edit end",tp.end);

            // For example, if getDayCount returns 3, the loop asks getNextDateByDay for offsets 0,
            // 1 and 2 from tp.start, giving three day choices.
            int dayCount = YYDateUtils.getDayCount(tp.start,tp.end);

            // list every day of the plan
            final List<String> selectItems = new ArrayList<>();
            for (int i = 0; i < dayCount; i++) {
                String nextDate= YYDateUtils.getNextDateByDay(tp.start,i);
                selectItems.add(nextDate);
            }

            // choose the day for the selected items
            new MaterialDialog.Builder(YYTravelPlanDetailEditActivity.this)
                    .title(R.string.dialog_title)
                    .items( selectItems.toArray(new String[0]))
                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // All rows are saved together; if anything throws, endTransaction runs
                            // without setTransactionSuccessful, so the batch rolls back and the
                            // exception propagates.
                            ActiveAndroid.beginTransaction();
                            Log.i("detailEdit",""+DataManager.getInstance().mSelectedItems.size());
                            try {
                                //TravelPlanDetailを作る
                                for(YYSearchResultEntity.SearchResultItem item : DataManager.getInstance().mSelectedItems) {

                                    TravelPlanDetail tpd = new TravelPlanDetail();
                                    tpd.travel_plan_id = mPlanId;
                                    tpd.travel_impression_id = UUID.randomUUID().toString();
                                    // contentCategory and id arrive as strings; a non-numeric
                                    // value throws NumberFormatException and aborts the whole
                                    // batch.
                                    tpd.content_category = Integer.parseInt(item.contentCategory);
                                    tpd.content_id = Integer.parseInt(item.id);
                                    // which indexes selectItems, so every item in this batch gets
                                    // the same chosen day.
                                    tpd.activity_date = selectItems.get(which);
                                    // Only the item's first photo is stored.
                                    tpd.photos = item.photos.get(0);
                                    tpd.save();

                                    // A companion comment row with blank text and rating 5, which
                                    // YYTravelCommentListActivity lists by plan_id, ordered by
                                    // activite_date.
                                    BaseContentComment baseComment = new BaseContentComment();
                                    baseComment.comment_id = UUID.randomUUID().toString();
                                    baseComment.content_id = Integer.parseInt(item.id);
                                    baseComment.content_name = item.name;
                                    baseComment.activite_date = selectItems.get(which);
                                    baseComment.comment = "";
                                    baseComment.image_path = "";
                                    baseComment.plan_id = mPlanId;
                                    baseComment.rating = 5;
                                    baseComment.save();
                                }
                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                ActiveAndroid.endTransaction();
                            }
                            // Relaunching with the same intent makes a new instance with a null
                            // savedInstanceState, so onCreate rebuilds both fragments and reloads
                            // from the database.
                            finish();
                            startActivity(getIntent());
                            return true;
                        }
                    }).show();
        }

        // Runs whether or not the dialog was shown; the dialog's callback fires later.
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking mirrors onPause: start/resume here, end/pause there.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
