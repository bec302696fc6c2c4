/*
 * Gson reads the "HospitalMaster" array into HospitalItem records, each describing one hospital
 * with its photos, achievements and link. Every value, including disabled and the timestamps,
 * stays a raw string.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYHospitalListEntity extends YYDataBaseEntity {
	
	@SerializedName("HospitalMaster")
	public List<HospitalItem> hospitalItemList;

    public class HospitalItem {

        public String id;

        public String name;

        public String thumbnail;

        public String photos;

        public String introduction;

        public String achievements;

        public String characteristic;

        @SerializedName("special_area")
        public String specialArea;

        /**
         * hospital_name is read next to name as a separate key, and neither one fills the other.
         */
        @SerializedName("hospital_name")
        public String hospitalName;

        public String disabled;

        public String created;

        public String modified;

        public String url;
        
        @SerializedName("display_inside_app")
        public String displayInsideApp;

    }

}
