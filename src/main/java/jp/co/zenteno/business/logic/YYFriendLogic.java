/*
 * Friend-related business logic built on YYBaseLogic, which receives the completion callback and
 * context given to the constructor.
 */
package jp.co.zenteno.business.logic;

import android.content.Context;

import jp.co.zenteno.business.common.IRequestCompleted;

public class YYFriendLogic extends YYBaseLogic {

    public YYFriendLogic(IRequestCompleted requestNotify, Context context) {
        super(requestNotify, context);
    }

    public void getFriendTrendNewest(String shareId) {
        if(shareId.isEmpty()) {

        }
    }
}
