/*
 * Static helpers that fill chat views with user data. Nicknames come from the profile provider
 * held by EaseUI, and avatars come from the locally stored UserItemModel row.
 */
package jp.co.zenteno.presentation.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.co.zenteno.data.db.UserItemModel;

public class EaseUserUtils {
    /**
     * The provider is fetched once, when the class loads, so a provider set on EaseUI after that
     * is not seen here.
     */
    static EaseUI.EaseUserProfileProvider userProvider;

    static {
        userProvider = EaseUI.getInstance().getUserProfileProvider();
    }

    /**
     * 获取Userinfo
     */
    public static EaseUser getUserInfo(String username) {
        if (userProvider != null)
            return userProvider.getUser(username);

        return null;
    }

    /**
     * 设置用户头像
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
        // Loads the first stored user row's avatar whatever username is passed; the string "null"
        // or an empty string leaves the view unchanged.
        if(!userItem.get(0).avatar.equals("null") && !userItem.get(0).avatar.equals("")){
            Picasso.with(context).load(userItem.get(0).avatar).into(imageView);
        }
    }

    /**
     * 设置用户昵称
     */
    public static void setUserNick(String username, TextView textView) {
        if (textView != null) {
            EaseUser user = getUserInfo(username);
            // Falls back to the raw username when there is no profile or nickname; a null text
            // view means nothing is done.
            if (user != null && user.getNick() != null) {
                textView.setText(user.getNick());
            } else {
                textView.setText(username);
            }
        }
    }
}
