/*
 * Also serves as SopCastTest's harness: launch repoints AppConfig at a PanelServer and builds the
 * activity, login fills the form and clicks, and both then pump the main looper until something
 * visible changes. OkHttp answers on its own threads and PostRequest posts its callbacks to the
 * main looper, so nothing reaches the activity until that looper is idled.
 */
package org.sopcast.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.client.core.AppConfig;

import com.rp.demopainelp2pv6.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

// The start: runs the app on Robolectric against the panel stand-in, logs in with -Duser and -Dpassword
// where they are given, and prints the status and the last toast. `mvn test` does not pick it up.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        PanelServer panel = new PanelServer(0);
        try {
            SopCast activity = launch(panel.baseUrl);
            String user = System.getProperty("user", "");
            if (!user.isEmpty()) {
                login(activity, user, System.getProperty("password", ""));
            }
            System.out.println("Status: " + status(activity));
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            // finally stops the server even when launch or login throws.
            panel.stop();
        }
    }

    // points the app at the panel and launches it, as the device does
    static SopCast launch(String panelUrl) {
        // The URLs must change before the activity is built, because onCreate starts autoLogin at
        // once.
        AppConfig.configUrl = panelUrl + "/config";
        AppConfig.loginUrl = panelUrl + "/login";
        AppConfig.registerUrl = panelUrl + "/register";
        AppConfig.customUserInfoUrl = panelUrl + "/custom";
        // Counting toasts first lets runLooper notice a new toast even when the status text stays
        // the same.
        int toasts = ShadowToast.shownToastCount();
        SopCast activity = Robolectric.buildActivity(SopCast.class).setup().get();
        runLooper(activity, "", toasts);
        return activity;
    }

    // types into the login form and presses Login
    static void login(SopCast activity, String user, String password) {
        // With a wrong password the status stays the login prompt, so only the new toast ends the
        // wait.
        String before = status(activity);
        int toasts = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        runLooper(activity, before, toasts);
    }

    // runs the main looper until the status is no longer `before` or a toast is shown, ten seconds at most
    private static void runLooper(SopCast activity, String before, int toasts) {
        // Once the deadline passes the loop just returns, and the caller's asserts see whatever
        // state was reached.
        long end = System.currentTimeMillis() + 10_000;
        while (before.equals(status(activity)) && toasts == ShadowToast.shownToastCount()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives OkHttp's threads time to answer before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String status(SopCast activity) {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }
}
