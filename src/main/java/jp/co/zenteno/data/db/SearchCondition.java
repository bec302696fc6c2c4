/*
 * Records one past search, its text and an int category, as a row in the search_cond_history
 * table.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "search_cond_history")
public class SearchCondition extends Model {

    @Column(name="name")
    public String name;

    @Column(name="category")
    public int category;
}
