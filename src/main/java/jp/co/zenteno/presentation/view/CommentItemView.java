/*
 * Renders one user comment row with the author's avatar, name, rating, text, date, photo
 * thumbnails and a like count, and wires clicks to the profile, photo list, login, like and
 * error-report screens. setComemnt fills the row and installs every click handler, so it runs
 * after the constructors have inflated the layout. Like and unlike requests go through
 * YYCommentLogic with this view as the IRequestCompleted callback. RequestSuccessed then updates
 * isFavorite, the button image and mCurrentFavoriteCount, which setComemnt seeds from the
 * comment's favorite list.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.data.entity.YYCommentListEntity;
import jp.co.zenteno.presentation.activity.UserProfileActivity;
import jp.co.zenteno.presentation.activity.YYFindErrorActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYPhotoListActivity;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.utils.CircleTransform;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import jp.co.zenteno.utils.YYUtils;

public class CommentItemView extends RelativeLayout implements IRequestCompleted {

    private Context mContext;
    private TextView mTxtCommentTime;
    private ImageView mImgItemImg;
    private TextView mTxtItemName;
    private RatingBar mItemRating;
    private TextView mTxtItemType;
    private LinearLayout mPhotoLayout;
    private TextView mTxtLikes;
    private ImageView mImgFindError;
    private ImageView mImgLikeBtn;
    private ICommendListener mListener;
    /**
     * True when the saved user id is in the comment's favorite list, or after a successful add; it
     * decides whether a like click sends deleteLikes or addLikes.
     */
    private boolean isFavorite = false;
    /**
     * Count shown in the Likes label; RequestSuccessed adjusts it by one for each confirmed add or
     * delete.
     */
    private int mCurrentFavoriteCount;
    YYCommentListEntity.UserComment mUserComment;

    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates with this view as parent and attaches the children, so the lookups below search
        // the inflated tree.
        View totalView = LayoutInflater.from(context).inflate(R.layout.item_100300, this);

        mTxtCommentTime = (TextView) totalView.findViewById(R.id.comment_time);
        mImgItemImg = (ImageView) totalView.findViewById(R.id.item_img);
        mTxtItemName = (TextView) totalView.findViewById(R.id.item_name);
        mItemRating = (RatingBar) totalView.findViewById(R.id.item_rating);
        mTxtItemType = (TextView) totalView.findViewById(R.id.item_type);
        mPhotoLayout = (LinearLayout) totalView.findViewById(R.id.photo_layout);
        mTxtLikes = (TextView) totalView.findViewById(R.id.like_count);
        mImgFindError = (ImageView) totalView.findViewById(R.id.find_error);
        mImgLikeBtn = (ImageView) totalView.findViewById(R.id.like_btn);

    }

    public void setCommendListner(ICommendListener listener) {
        mListener = listener;
    }

    public void setComemnt(final YYCommentListEntity.UserComment userComment) {

        mUserComment = userComment;
        if (userComment.modified != null) {
            // Only the part before the first space is shown, so a value of the form "day time"
            // displays just "day"; with no space the whole string is shown.
            String[] times = userComment.modified.split(" ");
            Log.i("setComment", times[0]);
            mTxtCommentTime.setText(times[0]);
        } else {
            mTxtCommentTime.setText("");
        }

        // Without an avatar URL the image view keeps its current image.
        if (!YYUtils.isEmptyOrNull(userComment.user.avatar)) {
            Picasso.with(mContext).load(userComment.user.avatar).transform(new CircleTransform())
                    .into(mImgItemImg);
        }

        mImgItemImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                // The user id is read at click time from the comment captured when setComemnt ran.
                intent.putExtra("user_id", userComment.user.id);
                mContext.startActivity(intent);
            }
        });
        mTxtItemName.setText(userComment.user.name);
        // Float.parseFloat throws NumberFormatException for a non-numeric rating and
        // NullPointerException for null.
        mItemRating.setRating(Float.parseFloat(userComment.rating));
        mTxtItemType.setText(userComment.comment);

        if (userComment.photos != null) {
            // Photos arrive as one comma-separated string, and each part becomes its own
            // thumbnail.
            final String[] photos = userComment.photos.split(",");
            for (String url : photos) {
                Log.i("CommentItemView", url);
                // Runs once per split part, so a non-null photos value always makes the strip
                // visible.
                mPhotoLayout.setVisibility(View.VISIBLE);
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setPadding(10, 10, 10, 10);
                // Thumbnails are a sixth of the screen width wide and 1.5 times that tall: on a
                // 1080-pixel screen, 1080 / 6 = 180 and (int)(180 * 1.5) = 270. The integer
                // division happens first, so a 1000-pixel screen gives 166 and 249.
                Picasso.with(mContext).load(url)
                        .resize(YYUtils.getScreenWidth(mContext) / 6, (int) (YYUtils.getScreenWidth(mContext) / 6 * 1.5))
                        .into(image);
                mPhotoLayout.addView(image);
            }

            mPhotoLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, YYPhotoListActivity.class);
                    // Passes the whole array of split URLs, not just the tapped thumbnail.
                    intent.putExtra("photo_list", photos);
                    mContext.startActivity(intent);

                }
            });

        }
        if (userComment.favorite != null && userComment.favorite.size() > 0) {
            // A list of three user ids shows "3 Likes" and seeds the counter with 3.
            mTxtLikes.setText(userComment.favorite.size() + " Likes");
            mCurrentFavoriteCount = userComment.favorite.size();
            for (String userId : userComment.favorite) {
                // Compares each id with the stored user id, which defaults to "0" when none is
                // saved; a match marks the comment as liked and swaps in the liked button image.
                if (SharedPreferenceUtils.load(mContext, "user_id", "0").equals(userId)) {
                    isFavorite = true;
                    mImgLikeBtn.setImageResource(R.drawable.btn_14);
                }
            }
        } else {
            mTxtLikes.setText("0 Likes");
            mCurrentFavoriteCount = 0;
            isFavorite = false;
        }

        mImgLikeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or missing saved user id sends the user to login instead of making a
                // request.
                if (YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(mContext.getApplicationContext(), "user_id", ""))) {
                    Intent intent = new Intent(mContext, YYLoginActivity.class);
                    mContext.startActivity(intent);
                } else if (isFavorite == true) {
                    YYCommentLogic mLogic = new YYCommentLogic(CommentItemView.this, mContext);
                    // Integer.parseInt on the stored user id and the comment id throws
                    // NumberFormatException for non-numeric values; the result arrives later in
                    // RequestSuccessed.
                    mLogic.deleteLikes(Integer.parseInt(SharedPreferenceUtils.load(mContext.getApplicationContext(),
                                    "user_id", "0")),
                            SharedPreferenceUtils.load(mContext.getApplicationContext(), "access_token", ""),
                            ContentCategory.COMMENT.getId(), Integer.parseInt(userComment.id));

                } else {
                    YYCommentLogic mLogic = new YYCommentLogic(CommentItemView.this, mContext);
                    mLogic.addLikes(Integer.parseInt(SharedPreferenceUtils.load(mContext.getApplicationContext(),
                                    "user_id", "0")),
                            SharedPreferenceUtils.load(mContext.getApplicationContext(), "access_token", ""),
                            ContentCategory.COMMENT.getId(), Integer.parseInt(userComment.id));
                }

            }
        });

        mImgFindError.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                PopupMenu popuUp = new PopupMenu(mContext, v);
                popuUp.getMenuInflater().inflate(R.menu.detail_finderror, popuUp.getMenu());
                popuUp.show();
                popuUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Select select = new Select();
                        // A report needs at least one UserItemModel row in the local ActiveAndroid
                        // database; otherwise the login screen opens.
                        if (select.from(UserItemModel.class).exists()) {
                            Intent intent = new Intent(mContext, YYFindErrorActivity.class);
                            intent.putExtra("table_name", ContentCategory.COMMENT.getEnglishLabel());
                            intent.putExtra("table_id", Integer.parseInt(userComment.id));
                            // The tapped menu entry's title becomes the report type.
                            intent.putExtra("report_type", item.getTitle());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, YYLoginActivity.class);
                            mContext.startActivity(intent);
                        }

                        return true;
                    }
                });

            }
        });

    }

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        // Only like responses change the row; other request codes are ignored.
        switch (requestCode) {
            case ADD_LIKES:
                Log.i("requstResult", "addLikes");
                isFavorite = true;
                mImgLikeBtn.setImageResource(R.drawable.btn_14);
                // The shown count is the previous count plus one, so 3 becomes "4 Likes", and then
                // the counter catches up.
                mTxtLikes.setText((mCurrentFavoriteCount + 1) + " Likes");
                mCurrentFavoriteCount++;
                break;
            case DELETE_LIKES:
                Log.i("requstResult", "DELETE_LIKES");
                isFavorite = false;
                mImgLikeBtn.setImageResource(R.drawable.favor);
                // Decrements the same way, so 4 becomes "3 Likes", and restores the unliked image.
                mTxtLikes.setText((mCurrentFavoriteCount - 1) + " Likes");
                mCurrentFavoriteCount--;
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {
        
    }

    /**
     * Callback contract for like and error-report clicks, stored through setCommendListner.
     */
    public interface ICommendListener {
        void likeClick();

        void findErrorClick();
    }
}
