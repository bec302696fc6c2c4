/*
 * Gson reads the "Subject" array into records with a title, a location, cover media, a validity
 * window and writer details, all kept as strings. The subject list entity has the same shape.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYSubjectEntity extends YYDataBaseEntity {

	@SerializedName("Subject")
    public List<SujectItem> subjectList;

	public class SujectItem {
		public String id;

		public String title;

		public String area;

		public String prefeture;

		public String region;

		public String url;
		
		@SerializedName("cover_photo")
		public String coverPhoto;
		
		@SerializedName("cover_vedio")
		public String coverVedio;

		@SerializedName("effective_start_date")
		public String effectiveStartDate;
		
		@SerializedName("effective_end_date")
		public String effectiveEndDate;

        @SerializedName("display_inside_app")
        public String displayInsideApp;

        @SerializedName("writer_name")
        public String writerName;

        @SerializedName("writer_avatar_url")
        public String writerAvatarUrl;


		/**
		 * The key "updated" lands in updatedTIme and "created" lands in createdTime, so these
		 * field names differ from their keys.
		 */
		@SerializedName("updated")
		public String updatedTIme;
		
		@SerializedName("created")
        public String createdTime;
	}

}
