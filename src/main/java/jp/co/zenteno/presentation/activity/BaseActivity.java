/*
 * Base activity that runs the framework's onCreate first and then calls subOnCreate, which every
 * subclass must implement for its own setup.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subOnCreate();
    }

    protected abstract void subOnCreate();
}
