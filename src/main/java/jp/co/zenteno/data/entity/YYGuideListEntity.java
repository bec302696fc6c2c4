/*
 * Gson fills guideItemList from the "Guide" array of a response, one GuideItem per guide, with
 * every value kept as a string.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYGuideListEntity extends YYDataBaseEntity {
	@SerializedName("Guide")
	public List<GuideItem> guideItemList;


	public class GuideItem {
		public String id;
		
		public String nickname;

        public String work;

        public String watchword;

        public String destinations;

        public String url;
        
        /**
         * The annotation repeats the field name, so renaming the field keeps the JSON key
         * unchanged.
         */
        @SerializedName("avatarURL")
        public String avatarURL;
        
        @SerializedName("display_inside_app")
        public String displayInsideApp;

    }
}
