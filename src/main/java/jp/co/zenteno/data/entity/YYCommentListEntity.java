/*
 * Gson shape for a comment list under the JSON key Comment, where each comment embeds its author's
 * id, name and avatar under User and a Favorite list of strings.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class YYCommentListEntity extends YYDataBaseEntity {

    @SerializedName("Comment")
    public List<UserComment> commentList;

    /**
     * UserComment is reused for the Comment lists of the hotel, onsen, restaurant, shopping and
     * sightseeing detail entities, so a change here changes how all of them parse.
     */
    public class UserComment implements Serializable {
        public String id;
        @SerializedName("user_id")
        public String userId;
        public String flag;
        public String rating;
        public String comment;
        public String photos;
        public String created;
        public String modified;
        public String deleted;
        @SerializedName("content_id")
        public String contentId;
        @SerializedName("content_category")
        public String contentCategory;

        @SerializedName("Favorite")
        public List<String> favorite;

        @SerializedName("User")
        public UserInfo user;
    }

    public class UserInfo implements Serializable {
        public String id;
        public String name;
        public String avatar;
    }

}
