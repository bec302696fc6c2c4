/*
 * The host's start under Robolectric (see Start): opens the first screen, idles the main looper so
 * that replies land, draws each screen shown into a PNG, follows each activity it starts and prints
 * the chain of screens.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Screens {
    private static final long SETTLE_MS = Long.getLong("start.settle", 4000);
    private final File dir = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        Backend.start();
        // the device: location on, with a network fix (Tokyo Station)
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.6812);
        fix.setLongitude(139.7671);
        shadowOf(lm).simulateLocation(fix);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        String joined = System.getProperty("start.args", "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0001");
        Intent intent = args.length == 0 ? launcher() : named(args);
        Dialog seenDialog = null;
        StringBuilder chain = new StringBuilder();
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            String name = cls.getSimpleName();
            long end = System.currentTimeMillis() + SETTLE_MS;
            while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            chain.append(chain.length() == 0 ? "" : " -> ").append(name);
            String line = name + "  (" + png(activity.getWindow().getDecorView(), name) + ")";
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
                seenDialog = dialog;
                line += "\n   dialog" + (dialog instanceof AlertDialog ? " \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"" : "")
                        + "  (" + png(dialog.getWindow().getDecorView(), name + "-dialog") + ")";
            }
            System.out.println(line);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(activity.getPackageName()))) {
                chain.append(" -> outside the app: ").append(intent);
                intent = null;
            }
        }
        System.out.println("screens: " + chain);
    }

    private Intent launcher() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /** The named activity (simple name in presentation.activity or .deprecated, or a full name) with the extras. */
    private Intent named(String[] args) throws ClassNotFoundException {
        String name = args[0];
        Class<?> cls = null;
        for (String prefix : new String[] {"", "jp.co.zenteno.presentation.activity.", "jp.co.zenteno.presentation.deprecated."}) {
            try {
                cls = Class.forName(prefix + name);
                break;
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        if (cls == null) {
            throw new ClassNotFoundException(name);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            String key = args[i].substring(0, eq), value = args[i].substring(eq + 1), type = "String";
            if (key.contains(":")) {
                type = key.substring(key.indexOf(':') + 1);
                key = key.substring(0, key.indexOf(':'));
            }
            switch (type) {
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "float": intent.putExtra(key, Float.parseFloat(value)); break;
                case "boolean": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "int[]": {
                    String[] parts = value.split(",");
                    int[] ints = new int[parts.length];
                    for (int j = 0; j < parts.length; j++) {
                        ints[j] = Integer.parseInt(parts[j]);
                    }
                    intent.putExtra(key, ints);
                    break;
                }
                case "String[]": intent.putExtra(key, value.split(",")); break;
                default: intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** Draws the view (laid out to the screen when it has no size yet) into target/screens. */
    private String png(View view, String name) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            android.util.DisplayMetrics dm = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
