/*
 * Subject-list business logic that only passes its completion callback and context up to
 * YYBaseLogic.
 */
package jp.co.zenteno.business.logic;

import android.content.Context;

import jp.co.zenteno.business.common.IRequestCompleted;

public class YYSubjectListLogic extends YYBaseLogic {
    public YYSubjectListLogic(IRequestCompleted requestNotify, Context context) {
        super(requestNotify, context);
    }
}
