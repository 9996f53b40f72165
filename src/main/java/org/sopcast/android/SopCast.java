/*
 * Runs the only screen: onCreate stores the application context, prepares Prefs and AppInfo,
 * builds a main-looper handler that turns status messages into the status text, wires the login
 * button and starts an automatic login. The static toast helpers use the stored context, so they
 * need onCreate to have run.
 */
package org.sopcast.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.AuthManager;
import app.client.core.AppInfo;
import app.client.core.Config;
import app.client.core.util.Prefs;

import com.rp.demopainelp2pv6.R;

import org.sopcast.android.beans.AuthInfo;

public class SopCast extends Activity {

    public static Handler mainHandler;

    // the panel's config, filled by AuthCallback
    public static String ge, dd, cc, cd, ce;
    public static String go, go2, go3, go4, go5, go6, go7, go8, go9, go10, go11, go12, go13, go14, go15, go16, go17;

    private static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Prefs.init must come before the autoLogin calls below and before any click, or every
        // Prefs call throws.
        Prefs.init(this);
        AppInfo.init(this);
        setContentView(R.layout.activity_main);

        TextView status = findViewById(R.id.status);
        // 10: not logged in; 15: logged in
        mainHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 10) {
                status.setText(R.string.loginRequired);
            } else if (msg.what == 15) {
                // Message 15 reads AuthManager.authInfo, so that must be set before the message is
                // sent.
                AuthInfo.Service service = AuthManager.authInfo.service;
                StringBuilder text = new StringBuilder(getString(R.string.loggedIn, AuthManager.authInfo.user.user_id));
                // Only non-null lines are added; with reseller "South Play", a phone and no
                // website, the loggedIn text is followed by those two lines.
                for (String line : new String[] {service.reseller, service.telephone, service.website}) {
                    if (line != null) {
                        text.append('\n').append(line);
                    }
                }
                status.setText(text);
            }
            return true;
        });

        findViewById(R.id.login).setOnClickListener(view -> {
            // The mode and credentials are stored before autoLogin runs.
            Prefs.putInt(Config.loginModeKey, 1);
            Prefs.putString(Config.usernameKey, ((EditText) findViewById(R.id.username)).getText().toString());
            Prefs.putString(Config.passwordKey, ((EditText) findViewById(R.id.password)).getText().toString());
            new AuthManager(this).autoLogin();
        });

        new AuthManager(this).autoLogin();
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(appContext, text, duration).show();
    }

    public static void showResToast(int resId) {
        showToast(appContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showError(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static String getNoConnectionMessage() {
        return appContext.getString(R.string.noConnection);
    }

    public static String combineValues(String a, String b, String c) {
        return a + b + c;
    }
}
