/*
 * Reads "AreaMaster" as one string, not as a list of areas.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

public class YYValidLocationEntity extends YYDataBaseEntity {
	
	@SerializedName("AreaMaster")
    public String validArea;
}
