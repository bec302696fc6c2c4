/*
 * Groups three identical pairs of user and content ids, read from the user_id and content_id keys,
 * which the content detail entities use for their Favorite, BeenTo and WantToGo lists; the outer
 * class holds no fields of its own.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YYCommonEntity implements Serializable {

    public class FavoriteItem implements Serializable {

        @SerializedName("user_id")
        public String userId;

        @SerializedName("content_id")
        public String contentId;
    }

    public class WantToItem implements Serializable {

        @SerializedName("user_id")
        public String userId;

        @SerializedName("content_id")
        public String contentId;
    }

    public class BeenToItem implements Serializable {

        @SerializedName("user_id")
        public String userId;

        @SerializedName("content_id")
        public String contentId;
    }
}
