/*
 * Gson shape for a list of content entries under BaseContent, each carrying its location,
 * category, photo list and the Favorite records of users linked to it.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYBaseContentEntity extends YYDataBaseEntity {

    @SerializedName("BaseContent")
    public List<FavorateItem> favorateList;

    public class FavorateItem {
        public String id;
        public String name;
        public String rating;
        public String latitude;
        public String longitude;
        public String area;
        @SerializedName("content_category")
        public String contentCategory;
        @SerializedName("category_large")
        public String categoryLarge;
        /**
         * The JSON keys created and updated land in createdTime and updatedTime; fields without an
         * annotation bind by default to keys with their own names.
         */
        @SerializedName("created")
        public String createdTime;
        @SerializedName("updated")
        public String updatedTime;
        public List<String> photos;

        @SerializedName("Favorite")
        public List<FavorateUser> userList;
    }

    public class FavorateUser {
        @SerializedName("content_id")
        public String contentId;
        @SerializedName("user_id")
        public String userId;

    }
}
