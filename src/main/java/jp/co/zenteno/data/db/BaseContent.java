/*
 * Maps one content entry onto a row of the base_content table through ActiveAndroid, whose save()
 * and queries read and write these public fields as columns.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "base_content")
public class BaseContent extends Model {

    /**
     * Required and unique, so the table rejects saving a second row with a content_id that already
     * exists.
     */
    @Column(name = "content_id", notNull = true, unique = true)
    public int content_id;

    @Column(name="name")
    public String name;

    @Column(name="content_category", notNull = true)
    public int content_category;

    @Column(name="area")
    public String area;

    @Column(name="prefecture")
    public String prefecture;

    @Column(name="region")
    public String region;

    @Column(name="categoryLarge")
    public String categoryLarge;

    @Column(name="latitude")
    public String latitude;

    @Column(name="longitude")
    public String longitude;

    @Column(name="rating")
    public String rating;

    @Column(name="photos")
    public String photos;
}
