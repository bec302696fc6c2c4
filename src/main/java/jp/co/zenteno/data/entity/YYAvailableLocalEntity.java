/*
 * Gson shape for a response whose AreaMaster list holds items with two string-to-string maps, read
 * from the JSON objects Other and Popular.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class YYAvailableLocalEntity extends YYDataBaseEntity {

    @SerializedName("AreaMaster")
    public List<AvailableItem> availableList;

    public class AvailableItem{
        @SerializedName("Other")
        public Map<String,String> other;
        @SerializedName("Popular")
        public Map<String,String> popular;
    }
}
