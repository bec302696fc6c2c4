/*
 * Gson shape for a response listing AppVersion entries, each giving a latest version string and an
 * int force_update value.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYAppVersionEntity extends YYDataBaseEntity {

    @SerializedName("AppVersion")
    public List<AppVersion> appVersionList;

    public class AppVersion{
        @SerializedName("latest_version")
        public String latestVersion;
        @SerializedName("force_update")
        public int forceUpdate;
    }

}
