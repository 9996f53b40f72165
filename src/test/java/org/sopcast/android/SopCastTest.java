/*
 * Runs the whole login flow against a fresh PanelServer for each test: registration on first
 * start, a form login with its config and reseller, a wrong password, an unreachable panel, and
 * answers that cannot be used.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.auth.AuthManager;

import com.rp.demopainelp2pv6.R;

import data.remote.api.AuthApi;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class SopCastTest {
    private PanelServer panel;

    @Before
    public void startPanel() throws IOException {
        panel = new PanelServer(0);
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    @Test
    public void firstStartRegistersTheDevice() {
        // PanelServer's register adds an account for the device and answers with the new list size
        // as its user id.
        SopCast activity = Launch.launch(panel.baseUrl);
        // the first account after the three in accounts.tsv
        assertEquals(activity.getString(R.string.loggedIn, 4), Launch.status(activity));
    }

    @Test
    public void loginThroughTheFormTakesTheConfigAndShowsTheReseller() {
        SopCast activity = Launch.launch(panel.baseUrl);
        // bruno is the second line of accounts.tsv, so login answers user id 2, and the reseller
        // lookup for id 2 gives that line's last three columns.
        Launch.login(activity, "bruno", "secret2");

        assertEquals("http://127.0.0.1", SopCast.cc);
        assertEquals(":" + panel.port, SopCast.cd);
        assertEquals("/", SopCast.ce);
        assertEquals(panel.baseUrl + "/", SopCast.go);
        assertEquals("Welcome", SopCast.dd);
        assertEquals(activity.getString(R.string.loggedIn, 2) + "\nSouth Play\n+55 21 4000-2000\nbruno.im",
                Launch.status(activity));
        // The token is a fresh UUID, 36 characters long.
        assertEquals(36, AuthManager.authInfo.service.token.length());
        assertEquals(panel.baseUrl + "/ch?t=" + AuthManager.authInfo.service.token,
                AuthManager.getUrl(AuthApi.ApiType.CHANNEL));
    }

    @Test
    public void wrongPasswordShowsThePanelsResult() {
        SopCast activity = Launch.launch(panel.baseUrl);
        // alice exists, so the panel answers -1 with its result text and an empty service.
        Launch.login(activity, "alice", "wrong");

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.loginRequired), Launch.status(activity));
    }

    @Test
    public void unreachablePanelShowsNoConnection() {
        // Stopping the server first makes every request fail to connect, which PostRequest reports
        // through onError.
        panel.stop();
        SopCast activity = Launch.launch(panel.baseUrl);

        assertEquals(activity.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAnswerWithoutJsonOrServiceEndsLoggedOut() {
        SopCast activity = Launch.launch(panel.baseUrl);
        String[][] answers = {
                {"not json", "Parse user data error!"},
                {"{\"code\":0,\"result\":\"OK\"}", activity.getString(R.string.noServiceInfo)}};
        for (String[] answer : answers) {
            ((TextView) activity.findViewById(R.id.status)).setText("");
            // Calling handleResponse directly skips the network; idle then runs anything posted to
            // the main looper before the checks.
            AuthApi.handleResponse(new AuthManager(activity), answer[0]);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
            assertEquals(activity.getString(R.string.loginRequired), Launch.status(activity));
        }
    }
}
