/*
 * Creates one UserModel whose name is "testuser" and persists it by calling save.
 */
package jp.co.zenteno.data.operation;

import jp.co.zenteno.data.db.UserModel;

public class YYUserOperation {

    public void insert() {
        UserModel user = new UserModel();
        user.name = "testuser";
        user.save();
    }
}
