/*
 * Host setting (Robolectric), no part of the app: Robolectric's own TabHost shadow is a fake that keeps
 * the tabs in a list and puts no indicator into the TabWidget, so tabs neither show nor switch on tap.
 * These shadows implement nothing, so Android's own TabHost and TabSpec code runs. Named in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
