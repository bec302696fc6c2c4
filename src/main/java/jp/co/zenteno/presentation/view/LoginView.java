/*
 * An empty RelativeLayout that has only a code constructor and adds no children.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class LoginView extends RelativeLayout{

    public LoginView(Context context) {
        super(context);

    }

}
