/*
 * Gson shape of a response that carries the base status fields plus a list of comment records
 * under the JSON key Comment.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class YYAddCommentEntity extends YYDataBaseEntity {

    @SerializedName("Comment")
    public List<CommentItem> commentList;

    public class CommentItem {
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
        @SerializedName("upload_photo_domain")
        public String uploadPhotoDomain;
        @SerializedName("content_id")
        public String contentId;
        @SerializedName("content_category")
        public String contentCategory;
        /**
         * Read as a JSON object of string keys to string values; a missing upload_photo_tokens key
         * leaves it null.
         */
        @SerializedName("upload_photo_tokens")
        public Map<String, String> uploadPhotoTokens;
    }
}
