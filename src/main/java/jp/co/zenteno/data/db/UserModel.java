package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Holds only name and mail. There are no constraints, so repeated saves add rows.
 */
@Table(name = "user")
public class UserModel extends Model {

    @Column(name="name")
    public String name;

    @Column(name="mail")
    public String mail;
}
