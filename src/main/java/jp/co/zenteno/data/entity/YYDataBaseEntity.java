/*
 * Base class for the response entities here. Gson fills Status, Message and Count, and reads even
 * a numeric Count as text.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YYDataBaseEntity implements Cloneable, Serializable {

    @SerializedName("Status")
    public String status;

    @SerializedName("Message")
    public String message;

    @SerializedName("Count")
    public String count;

}
