/*
 * Abstract base for detail screens: it inflates a shared detail layout, binds its common views
 * into protected fields and makes the back area finish the host activity. After the common fields
 * are bound it hands the view to the subclass through initView. It also reports page start and end
 * to MobclickAgent under the runtime class name, and gives empty IRequestCompleted callbacks that
 * subclasses may override.
 */
package jp.co.zenteno.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;

public abstract class YYDetailBaseFragment extends Fragment implements IRequestCompleted {
    private static final String ID = "item_id";

    protected ViewPager mImgPager;
    protected TextView mTxtName;
    protected TextView mTxtCategoryLarge;
    protected LinearLayout mDetailInfoLayout;
    protected LinearLayout mCommentInfoLayout;
    protected RelativeLayout mCommentTitleLayout;
    protected ImageView mCommentArrow;
    protected TextView mBasicTitle;
    protected LinearLayout mBasicInfoLayout;
    protected LinearLayout mRelatedContent;
    protected RelativeLayout mFindError;
    /**
     * mFindError, mFaverateBtn, mShareBtn, mComment and mAddToTripBtn are not assigned in
     * onCreateView; they stay null unless a subclass sets them, for example in initView.
     */
    protected RelativeLayout mFaverateBtn;
    protected RelativeLayout mShareBtn;
    protected RelativeLayout mComment;
    protected RelativeLayout mAddToTripBtn;
    protected RelativeLayout back_layout;
    protected TextView locateText;

    public YYDetailBaseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_100140, container, false);

        mImgPager = (ViewPager) view.findViewById(R.id.img_pager);
        mTxtName = (TextView) view.findViewById(R.id.name);
        mTxtCategoryLarge = (TextView) view.findViewById(R.id.category_large);
        mDetailInfoLayout = (LinearLayout) view.findViewById(R.id.detail_info);
        mCommentTitleLayout = (RelativeLayout) view.findViewById(R.id.comment_title_layout);
        mCommentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
        mCommentInfoLayout = (LinearLayout) view.findViewById(R.id.comment_list);
        mRelatedContent = (LinearLayout) view.findViewById(R.id.related_content);
        mBasicTitle = (TextView) view.findViewById(R.id.basic_info_title);
        mBasicInfoLayout = (LinearLayout) view.findViewById(R.id.basic_info);

        back_layout = (RelativeLayout) view.findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        locateText = (TextView) view.findViewById(R.id.locateText);


        // Called after every common field above is bound, so subclasses can use them, and before
        // the view is returned to the framework.
        initView(view);
        return view;
    }

    /**
     * Subclasses bind their own views and fill in content here, using the inflated layout passed
     * in.
     */
    protected abstract void initView(View view);

    /**
     * Empty default, so subclasses override only the callbacks they need.
     */
    @Override
    public void RequestSuccessed(RequestCode requestCode) {

    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The runtime class name is used, so each subclass reports as its own page; it is paired
        // with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
