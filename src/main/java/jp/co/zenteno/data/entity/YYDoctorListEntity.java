/*
 * Gson maps a JSON response onto this class. The "DoctorMaster" array becomes a list of DoctorItem
 * records, and each record holds one doctor's profile and the hospital it belongs to. Every field
 * keeps the raw string the server sends.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYDoctorListEntity extends YYDataBaseEntity {
	@SerializedName("DoctorMaster")
    public List<DoctorItem> doctorItemList;

    public class DoctorItem {
        public String id;

        public String name;

        public String position;

        public String thumbnail;

        public String media;

        public String introduction;

        public String subject;

        public String extract;

        /**
         * Fields without an annotation map by their own name, while annotated fields take the
         * snake_case keys.
         */
        @SerializedName("special_area")
        public String specialArea;

        @SerializedName("hospital_id")
        public String hospitalId;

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
