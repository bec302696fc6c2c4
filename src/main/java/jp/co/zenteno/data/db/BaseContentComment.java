/*
 * Stores one comment on a content entry in the base_content_comment table, linked by plain
 * content_id and plan_id values rather than by a Model reference.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "base_content_comment")
public class BaseContentComment extends Model {

    /**
     * comment_id is a required, unique text key, so each comment is stored at most once.
     */
    @Column(name = "comment_id", notNull = true, unique = true)
    public String comment_id;

    @Column(name="plan_id")
    public String plan_id;

    @Column(name="content_id")
    public int content_id;

    @Column(name="content_name")
    public String content_name;

    @Column(name="activite_date")
    public String activite_date;

    @Column(name="comment")
    public String comment;

    @Column(name="rating")
    public float rating;

    @Column(name="image_path")
    public String image_path;

}
