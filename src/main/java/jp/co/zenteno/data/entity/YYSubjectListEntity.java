/*
 * Gson fills subjectList from the "Subject" array, one SujectItem per entry, with every value held
 * as a string. Its fields and keys are the same as those of the single subject entity.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYSubjectListEntity extends YYDataBaseEntity {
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
		
		/**
		 * The key is read as cover_vedio exactly as written, so the server's spelling must match
		 * for coverVedio to be set.
		 */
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


		@SerializedName("updated")
		public String updatedTIme;
		
		@SerializedName("created")
        public String createdTime;
	}

}
