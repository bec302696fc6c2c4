/*
 * The host's start (this build's, no part of the app): starts the backend stand-in and then the app
 * as Android would, under Robolectric. Robolectric needs its JUnit runner, so this main runs the
 * Robolectric-run class Screens through JUnitCore; it asserts nothing.
 *   no arguments:              the manifest's launcher activity, following each activity it starts
 *   Activity [key[:type]=value ...]: that screen with those extras (types: int, long, float, boolean,
 *                              int[], String[]; default String)
 * Each screen shown is drawn into target/screens/NN-Name.png (a dialog shown over it: NN-Name-dialog.png).
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
    public static void main(String[] args) {
        // what the surefire argLine gives the tests
        setDefault("robolectric.usePreinstrumentedJars", "false");
        setDefault("jdk.net.hosts.file", "target/hosts");
        setDefault("javax.net.ssl.trustStore", "target/trust.jks");
        setDefault("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("start.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(Screens.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }
}
