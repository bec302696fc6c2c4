/*
 * Feeds a list view with comment rows taken from the comment list data held by the DataManager
 * singleton. The entity is captured once in the constructor, so the count and the rows read
 * whatever commentList that object holds at call time, and each id is just the position. Each row
 * is a CommentItemView inflated from the item layout and filled by setComemnt.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYCommentListEntity;
import jp.co.zenteno.presentation.view.CommentItemView;

/**
 * 评论一覧画面のアダプタ。
 * <p/>
 */
public class YYCommentListAdapter extends BaseAdapter{

    private Context mContext;
    private YYCommentListEntity mEntity;


    /**
     * The DataManager comment data must already be set before this runs, because getCount
     * dereferences the captured entity without a check.
     */
    public YYCommentListAdapter(Context mContext) {
        this.mContext = mContext;
        this.mEntity = DataManager.getInstance().mCommentListData;
    }

    @Override
    public int getCount() {
        return mEntity.commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntity.commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentItemView view;
        // The layout root must be a CommentItemView or this cast throws ClassCastException.
        view = (CommentItemView) LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, null);
        view.setComemnt(mEntity.commentList.get(position));

        return view;

    }

    private static class ViewHolder{
        ImageView mItemImg;
        TextView mItemName;
        TextView mCommentTime;
        TextView mItemType;
        RatingBar mItemRating;
        TextView mLikeCount;
        ImageView mLikeBtnImg;
        ImageView mFindErrorImg;

    }
}
