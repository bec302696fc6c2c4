/*
 * Gson reads the "HotKeyword" array into keyword entries. count is an int, so an entry without a
 * count becomes 0.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYHotKeywordEntity extends YYDataBaseEntity {

	@SerializedName("HotKeyword")
    public List<HotKeywordItem> hotKeywordItemList;

    public class HotKeywordItem {
        public String keyword;

        public int count;
    }

}
