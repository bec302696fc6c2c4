/*
 * Collects search conditions from a screen with a keyword field, three parent spinners and three
 * child spinners, then hands them back to the calling activity. The spinner choices come from the
 * first entry of DataManager's shared searchCriteriaList. Each spinner's selection listener writes
 * its value into the local mSearchCondition and records the chosen position in DataManager's
 * mTempCondition. A parent spinner whose selected item has a subMenu gets a fresh adapter on its
 * child spinner; otherwise the child is hidden. The search button packs the collected fields and
 * the user's stored coordinates into a result intent with RESULT_OK and closes the screen.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.business.model.SearchCondition;
import jp.co.zenteno.data.entity.YYSearchConditionEntity;
import jp.co.zenteno.presentation.adapter.YYCommonListAdapter;
import jp.co.zenteno.presentation.common.ContentCategory;

public class YYDetailConditionActivity extends AppCompatActivity {
    private EditText mKeyword;
    private Spinner mAreaSpinner;
    private Spinner mSubAreaSpinner;
    private Spinner mTypeSpinner;
    private Spinner mSubTypeSpinner;
    private Spinner mSortSpinner;
    private Spinner mSubSortSpinner;
    /**
     * First search criteria entry from DataManager; supplies the area, category and sort lists for
     * the parent spinners. It stays unset when that list is null or empty.
     */
    private YYSearchConditionEntity.SearchCriteria mSearchCriteria;
    private YYCommonListAdapter mAreaAdapter;
    private YYCommonListAdapter mSubAreaAdapter;
    private YYCommonListAdapter mTypeAdapter;
    private YYCommonListAdapter mSubTypeAdapter;
    private YYCommonListAdapter mSortAdapter;
    private YYCommonListAdapter mSubSortAdapter;
    private TextView mSearchBtn;
    private YYSearchLogic mLogic;
    /**
     * Filled in step by step by the spinner listeners and read only when the search button is
     * pressed, so it holds whatever the user last picked.
     */
    private SearchCondition mSearchCondition;
    /**
     * Read from the "display_type" extra and defaulting to 0. A value of 1 locks the category
     * spinner on the hotel entry, and the value is echoed back in the result intent.
     */
    private int displayType;
    private RelativeLayout back_layout;
    private int contentCategory;

    /**
     * These one-shot redirects are used by the child listeners: a nonzero value is applied once
     * with setSelection and then reset to 0. For example, with initialAreaIndex 3 the first
     * sub-area callback jumps to position 3, and the following callback for position 3 only
     * records it.
     */
    private int initialTypeIndex = 0;
    private int initialAreaIndex = 0;
    private int initialSortIndex = 0;
    private String initialKeyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_condition);
        getSupportActionBar().hide();
        displayType = this.getIntent().getIntExtra("display_type", 0);
        contentCategory = this.getIntent().getIntExtra("content_category", 0);
        initView();
    }

    private void initView() {
        // These defaults give prefectures and larges one element before any selection, so the
        // prefectures[0] lookup in the search handler and the result extras always have a value.
        mSearchCondition = new SearchCondition();
        mSearchCondition.orderBy = "";
        mSearchCondition.prefectures = new String[]{"全部"};
        mSearchCondition.larges = new String[]{""};

        mKeyword = (EditText) findViewById(R.id.keyword_cond);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAreaSpinner = (Spinner) findViewById(R.id.area_cond);
        mSubAreaSpinner = (Spinner) findViewById(R.id.sub_area_cond);
        // Spinner reports its current position once an adapter is set, so the first area is
        // recorded without the user touching it.
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                YYSearchConditionEntity.CondItem condItem = (YYSearchConditionEntity.CondItem) spinner.getSelectedItem();
                if (condItem.subMenu != null && condItem.subMenu.size() > 0) {
                    mSubAreaSpinner.setVisibility(View.VISIBLE);
                    mSubAreaAdapter = new YYCommonListAdapter(YYDetailConditionActivity.this, condItem.subMenu);
                    mSubAreaSpinner.setAdapter(mSubAreaAdapter);
                } else {
                    mSubAreaSpinner.setVisibility(View.GONE);
                }
                // This stores the parent area title. When a subMenu exists, the child spinner's
                // own callback later overwrites it with the sub-area title.
                mSearchCondition.prefectures = new String[]{condItem.title};
                DataManager.getInstance().mTempCondition.prefecturesIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSubAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                YYSearchConditionEntity.CondItem condItem = (YYSearchConditionEntity.CondItem) spinner.getSelectedItem();
                // Replaces the parent area title written by the area listener, so a sub-area
                // choice wins.
                mSearchCondition.prefectures = new String[]{condItem.title};
                DataManager.getInstance().mTempCondition.subPrefIndex = position;

                if (initialAreaIndex != 0) {
                    mSubAreaSpinner.setSelection(initialAreaIndex);
                    initialAreaIndex = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTypeSpinner = (Spinner) findViewById(R.id.spot_cond);
        mSubTypeSpinner = (Spinner) findViewById(R.id.sub_spot_cond);
        // The sub-category listener is a field defined further down; it is attached before the
        // parent listener so the child is ready when the parent first fills it.
        mSubTypeSpinner.setOnItemSelectedListener(mSubTypeListener);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                YYSearchConditionEntity.CondItem condItem = (YYSearchConditionEntity.CondItem) spinner.getSelectedItem();
                if (condItem.subMenu != null && condItem.subMenu.size() > 0) {
                    mSubTypeSpinner.setVisibility(View.VISIBLE);
                    mSubTypeAdapter = new YYCommonListAdapter(YYDetailConditionActivity.this, condItem.subMenu);
                    mSubTypeSpinner.setAdapter(mSubTypeAdapter);
                } else {
                    mSubTypeSpinner.setVisibility(View.GONE);
                    // Clears any sub-category value left from an earlier choice, because a
                    // category without a subMenu has no child spinner to overwrite it.
                    mSearchCondition.larges = new String[]{""};
                }

                // The item value must be a decimal integer; any other text makes Integer.parseInt
                // throw. Only a single category is ever sent.
                mSearchCondition.categories = new int[]{Integer.parseInt(condItem.value)};
                DataManager.getInstance().mTempCondition.categoryIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSortSpinner = (Spinner) findViewById(R.id.sort_cond);
        mSubSortSpinner = (Spinner) findViewById(R.id.sub_sort_cond);
        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                YYSearchConditionEntity.CondItem condItem = (YYSearchConditionEntity.CondItem) spinner.getSelectedItem();
                if (condItem.subMenu != null && condItem.subMenu.size() > 0) {
                    mSubSortSpinner.setVisibility(View.VISIBLE);
                    mSubSortAdapter = new YYCommonListAdapter(YYDetailConditionActivity.this, condItem.subMenu);
                    mSubSortSpinner.setAdapter(mSubSortAdapter);
                } else {
                    mSubSortSpinner.setVisibility(View.GONE);

                }
                DataManager.getInstance().mTempCondition.sortIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSubSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                YYSearchConditionEntity.CondItem condItem = (YYSearchConditionEntity.CondItem) spinner.getSelectedItem();
                Log.i("sort", condItem.value);
                // Choosing any sub-sort item switches ordering to distance and takes the radius
                // from the item value. For example, value "500" gives orderBy "distance" and
                // distance 500.
                mSearchCondition.orderBy = "distance";
                mSearchCondition.distance = Integer.parseInt(condItem.value);
                DataManager.getInstance().mTempCondition.distanceIndex = position;

                if (initialSortIndex != 0) {
                    mSubSortSpinner.setSelection(initialSortIndex);
                    initialSortIndex = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read only at press time and copied into mTempCondition, so typing
                // without pressing search saves nothing.
                mSearchCondition.keyword = mKeyword.getText().toString();
                DataManager.getInstance().mTempCondition.keyword = mSearchCondition.keyword;
                Log.i("area", "" + mSearchCondition.prefectures.length + mSearchCondition.prefectures[0]);

                if (displayType == 2) {
                    // The caller receives categories as an int array, areas and category_larges as
                    // String arrays, the distance, keyword and order_by, the user's latitude and
                    // longitude from DataManager, and display_type.
                    Intent intent = new Intent();
                    intent.putExtra("content_categories", mSearchCondition.categories);
                    intent.putExtra("areas", mSearchCondition.prefectures);
                    intent.putExtra("distance", mSearchCondition.distance);
                    intent.putExtra("category_larges", mSearchCondition.larges);
                    intent.putExtra("keyword", mSearchCondition.keyword);
                    intent.putExtra("order_by", mSearchCondition.orderBy);
                    intent.putExtra("latitude", DataManager.getInstance().userLatitude);
                    intent.putExtra("longitude", DataManager.getInstance().userLangitude);
                    intent.putExtra("display_type", displayType);
                    YYDetailConditionActivity.this.setResult(Activity.RESULT_OK, intent);
                    YYDetailConditionActivity.this.finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("content_categories", mSearchCondition.categories);
                    intent.putExtra("areas", mSearchCondition.prefectures);
                    intent.putExtra("distance", mSearchCondition.distance);
                    intent.putExtra("category_larges", mSearchCondition.larges);
                    intent.putExtra("keyword", mSearchCondition.keyword);
                    intent.putExtra("order_by", mSearchCondition.orderBy);
                    intent.putExtra("latitude", DataManager.getInstance().userLatitude);
                    intent.putExtra("longitude", DataManager.getInstance().userLangitude);
                    intent.putExtra("display_type", displayType);
                    YYDetailConditionActivity.this.setResult(Activity.RESULT_OK, intent);
                    YYDetailConditionActivity.this.finish();
                }
            }
        });

        // This is used later for the locked hotel selection. When no category matches, the loop
        // runs to the end and index equals the list size, which selects the last item. For
        // example, values [1, 5, 3] with a hotel id of 5 give index 2 and selection 1.
        int index = 0;
        if (DataManager.getInstance().mSearchCondition.searchCriteriaList != null &&
                DataManager.getInstance().mSearchCondition.searchCriteriaList.size() > 0) {
            mSearchCriteria = DataManager.getInstance().mSearchCondition.searchCriteriaList.get(0);

            // position (1-based) of the hotel category in the category list
            for (YYSearchConditionEntity.CondItem condItem : mSearchCriteria.categoryList) {
                index++;
                Log.i("categoryId", condItem.value);
                if (Integer.parseInt(condItem.value) == ContentCategory.HOTEL.getId()) {
                    break;
                }
            }
            // Adapters are attached only when criteria exist; setting them here is what triggers
            // the initial selection callbacks above.
            mAreaAdapter = new YYCommonListAdapter(this, mSearchCriteria.areaList);
            mAreaSpinner.setAdapter(mAreaAdapter);
            mTypeAdapter = new YYCommonListAdapter(this, mSearchCriteria.categoryList);

            mTypeSpinner.setAdapter(mTypeAdapter);
            mSortAdapter = new YYCommonListAdapter(this, mSearchCriteria.sortList);
            mSortSpinner.setAdapter(mSortAdapter);
        }

        if (!TextUtils.isEmpty(initialKeyword)) {
            mKeyword.setText(DataManager.getInstance().mTempCondition.keyword);
        }

        if (displayType == 1) {
            // Because index is 1-based, subtracting one gives the spinner position. Disabling the
            // spinner then keeps the user from changing the category, while the type listener
            // still records the hotel category.
            mTypeSpinner.setSelection(index - 1);
            mTypeSpinner.setEnabled(false);
        } else {
            mTypeSpinner.setEnabled(true);
        }
    }

    /**
     * Stores the sub-category value as a string, not parsed, and records its position. It also
     * applies initialTypeIndex once, the same way the area and sort child listeners do.
     */
    private AdapterView.OnItemSelectedListener mSubTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Spinner spinner = (Spinner) parent;
            YYSearchConditionEntity.CondItem condItem = (YYSearchConditionEntity.CondItem) spinner.getSelectedItem();
            mSearchCondition.larges = new String[]{condItem.value};
            DataManager.getInstance().mTempCondition.subCategoryIndex = position;

            if (initialTypeIndex != 0) {
                mSubTypeSpinner.setSelection(initialTypeIndex);
                initialTypeIndex = 0;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item closes the screen without setting a result.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED, so back discards the
        // chosen conditions.
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page analytics use the class name, and onPause closes the same page name so each start
        // is paired with an end.
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
