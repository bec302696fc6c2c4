/*
 * Lets the user pick a search keyword by typing one, tapping a hot keyword chip or tapping an
 * entry in the saved search history, and returns it to the caller with RESULT_OK. The intent
 * supplies the starting category (searchType) and a display type, and a display type of 1 hides
 * the category toggles and the chip area. Hot keywords are fetched through YYSearchLogic. Every
 * success callback rebuilds the chips from DataManager and reloads the history list from the local
 * SearchCondition table, filtered by the current category unless that category is 0. Switching a
 * toggle changes searchType and starts a new fetch, so the chips and the history follow the
 * selected category.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.data.db.SearchCondition;
import jp.co.zenteno.data.entity.YYHotKeywordEntity;

import org.apmem.tools.layouts.FlowLayout;

public class YYKeywordSearchActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, IRequestCompleted {

    private RadioGroup mRadioGroup;

    private EditText mEditText;

    private LayoutInflater mInflater;
    private FlowLayout mPopularLayout;
    private ListView mListView;


    private RelativeLayout mHotCondTitle;
    private RelativeLayout mCondTitle;


    private Button mCleanBtn;

    private YYSearchLogic mLogic;

    private TextView mCancelBtn;

    private ArrayAdapter<String> mAdapter;


    /**
     * searchType is the category index used for results and for history filtering, where 0 means
     * all categories when history is read. displayType is passed back unchanged in every result.
     */
    int searchType = 0;
    int displayType = 0;

    private RelativeLayout back_layout;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_100020);


        getSupportActionBar().hide();

        InitView();

    }

    private void InitView() {

        Intent intent = getIntent();
        searchType = intent.getIntExtra("content_category", 0);
        displayType= intent.getIntExtra("display_type", 0);


        mRadioGroup = (RadioGroup) findViewById(R.id.toggle);
        // Display type 1 hides the category toggles from the start.
        if (displayType == 1) mRadioGroup.setVisibility(View.GONE);

        mRadioGroup.setOnCheckedChangeListener(this);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        mPopularLayout = (FlowLayout) findViewById(R.id.hot_cond);
        if (displayType == 1) mPopularLayout.setVisibility(View.GONE);
        mHotCondTitle = (RelativeLayout) findViewById(R.id.hot_cond_title);

        mInflater = LayoutInflater.from(this);
        mEditText = (EditText) findViewById(R.id.edit_keyword);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A null event comes from the soft keyboard's action button. Only the search
                // action saves the keyword and finishes with a result; other actions are consumed.
                if (null == event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Save the keyword to the search history and return it to the caller
                        SearchCondition temp_cond = new SearchCondition();
                        temp_cond.name = mEditText.getText().toString();
                        temp_cond.category = searchType;
                        // Only typed keywords are stored in history. Each is tagged with the
                        // current category so that the filtered history query can find it later.
                        temp_cond.save();

                        // The typed keyword is also written to DataManager's mTempCondition.
                        DataManager.getInstance().mTempCondition.keyword = mEditText.getText().toString();

                        Intent intent = new Intent();
                        // The caller receives the category as a one-element array under
                        // content_categories, together with the keyword and the unchanged display
                        // type. The history and chip paths build the same extras.
                        int[] values = {searchType};
                        intent.putExtra("content_categories", values);
                        intent.putExtra("keyword", mEditText.getText().toString());
                        intent.putExtra("display_type",displayType);

                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    } else {
                        handled = true;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                } else {
                    // Hardware key events other than key-down are consumed, while key-down events
                    // fall through with handled still false.
                    handled = true;
                }
                return handled;
            }
        });

        mCondTitle = (RelativeLayout) findViewById(R.id.cond_title);

        mListView = (ListView) findViewById(R.id.cond_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                int[] values = {searchType};
                intent.putExtra("content_categories", values);
                // The row's text comes from the adapter, which holds the history names in the
                // order RequestSuccessed loaded them.
                intent.putExtra("keyword", mAdapter.getItem(position));
                intent.putExtra("display_type",displayType);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        mCleanBtn = (Button) findViewById(R.id.clear_btn);
        mCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Deletes every saved keyword in all categories, not only the current one, then
                // swaps in an empty adapter and hides the whole history section.
                new Delete().from(SearchCondition.class).execute();

                ArrayList<String> condStr = new ArrayList<String>();
                String[] items = condStr.toArray(new String[condStr.size()]);
                mAdapter = new ArrayAdapter<String>(YYKeywordSearchActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, items);

                mListView.setAdapter(mAdapter);
                mCondTitle.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mCleanBtn.setVisibility(View.GONE);
            }
        });


        mLogic = new YYSearchLogic(this, this);
        // The first fetch asks for category 0 whatever category the intent passed; the history
        // list is filled when this request succeeds.
        int[] values = {0};
        mLogic.getHotKeywords(values);


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Walks every child of the group, each cast to ToggleButton, and mirrors the checked id
        // onto their checked state. The checked child's position becomes searchType, so checking
        // the third toggle sets searchType to 2.
        for (int i = 0; i < group.getChildCount(); i++) {
            ToggleButton view = (ToggleButton) group.getChildAt(i);
            if (view.getId() == checkedId) {
                view.setChecked(true);
                searchType = i;

            } else {
                view.setChecked(false);

            }
        }


        int[] values = {searchType};
        // Refetches hot keywords for the new category, and the success callback also reloads
        // history filtered by that category.
        mLogic.getHotKeywords(values);

    }

    /**
     * Checking the tapped view in its parent RadioGroup fires onCheckedChanged, which performs the
     * category switch.
     */
    public void onToggle(View view) {
        Log.i("YYKeywordSearchActivity", "viewID=" + view.getId());
        ((RadioGroup) view.getParent()).check(view.getId());
    }

    @Override
    public void RequestSuccessed(RequestCode code) {

        // The request code is not checked. Any success clears the chips and hides the section,
        // then shows it again only when DataManager holds at least one hot keyword.
        mPopularLayout.removeAllViews();
        mPopularLayout.setVisibility(View.GONE);
        mHotCondTitle.setVisibility(View.GONE);



        if (DataManager.getInstance().mHotKeywordData.hotKeywordItemList.size() > 0) {
            mPopularLayout.setVisibility(View.VISIBLE);
            mHotCondTitle.setVisibility(View.VISIBLE);



            int index = 0;



            for (final YYHotKeywordEntity.HotKeywordItem keyword : DataManager.getInstance().mHotKeywordData.hotKeywordItemList) {
                RelativeLayout childView = (RelativeLayout) mInflater.inflate(R.layout.item_100020, null);

                TextView labelName = (TextView) childView.findViewById(R.id.area_name);
                labelName.setText(keyword.keyword);
                // Each chip's background comes from the color array by the chip's position: the
                // first chip takes entry 0, the second entry 1, and so on.
                labelName.setBackgroundColor(getBackColor(index));

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();


                        int[] values = {searchType};
                        intent.putExtra("content_categories", values);
                        intent.putExtra("keyword", keyword.keyword);
                        intent.putExtra("display_type",displayType);


                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });

                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins of 10 pixels on each side space the chips as the flow layout wraps them.
                lp.setMargins(10, 10, 10, 10);

                mPopularLayout.addView(childView, lp);

                index++;
            }

        }


        Log.i("KeywordSearch", ""+searchType);
        List<SearchCondition> condItems = new ArrayList<SearchCondition>();
        // Category 0 loads history for all categories; any other value loads only the rows saved
        // with that category.
        if (searchType == 0) {
            condItems = new Select().from(SearchCondition.class).execute();
        } else {
            condItems = new Select().from(SearchCondition.class).where("category=?", searchType).execute();
        }


        ArrayList<String> condStr = new ArrayList<String>();
        for (SearchCondition item : condItems) {
            condStr.add(item.name);
        }


        Log.i("YYKeywordSearchActivity", "history size=" + condStr.size());




        if (condStr.size() > 0) {
            mCondTitle.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mCleanBtn.setVisibility(View.VISIBLE);



            mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    android.R.id.text1, condStr.toArray(new String[condStr.size()]));
            mListView.setAdapter(mAdapter);


            // The history list's height is fixed after its first layout so that all rows show at
            // once: the first row's height times the row count, so 48 px rows and 5 entries give
            // 240 px. The listener removes itself first, so this runs only once per reload. It
            // assumes every row has the same height as the first.
            mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    View item = mListView.getChildAt(0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                    params.height = item.getHeight() * mAdapter.getCount();
                    mListView.setLayoutParams(params);
                }
            });



        } else {

            // With no history, an empty adapter replaces the old one so that stale rows cannot be
            // tapped, and the history section is hidden.
            ArrayList<String> tmpStr = new ArrayList<String>();
            String[] items = tmpStr.toArray(new String[tmpStr.size()]);
            mAdapter = new ArrayAdapter<String>(YYKeywordSearchActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, items);

            mListView.setAdapter(mAdapter);
            mCondTitle.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mCleanBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void RequestFailed(RequestCode code, String message) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    private int getBackColor(int index) {
        // Reads the chip color list from resources; an entry with no value yields 0.
        TypedArray colorIds = getResources().obtainTypedArray(R.array.available_area_colors);
        return colorIds.getColor(index, 0);
    }
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

}
