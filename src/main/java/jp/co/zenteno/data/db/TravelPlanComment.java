/*
 * Keeps one comment and one piece of advice for a plan in travel_plan_comment, keyed by a unique
 * comment_id and linked to the plan by its id held as text.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "travel_plan_comment")
public class TravelPlanComment extends Model {

    @Column(name = "comment_id", notNull = true, unique = true)
    public String comment_id;

    @Column(name="travel_plan_id")
    public String travel_plan_id;

    @Column(name="comment")
    public String comment;

    @Column(name="advice")
    public String advice;

}
