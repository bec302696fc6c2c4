package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Has no fields of its own. It only groups three item shapes with identical keys, kept as separate
 * types for the Favorite, BeenTo and WantToGo lists.
 */
public class YYCommonEntity {

    public class FavoriteItem {

        @SerializedName("user_id")
        public String userId;

        @SerializedName("content_id")
        public String contentId;
    }

    public class WantToItem {

        @SerializedName("user_id")
        public String userId;

        @SerializedName("content_id")
        public String contentId;
    }

    public class BeenToItem {

        @SerializedName("user_id")
        public String userId;

        @SerializedName("content_id")
        public String contentId;
    }
}
