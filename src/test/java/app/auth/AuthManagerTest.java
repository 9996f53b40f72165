/*
 * Checks AuthManager.getUrl before and after a login answer is parsed: with no authInfo it gives
 * AppConfig's login URL, and afterwards each service URL carries the token, joined by ? or by &
 * depending on whether a query is already there, with ch becoming ch-b1 in the host once SERVER is
 * 1.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import app.client.core.AppConfig;
import app.client.core.util.Prefs;

import data.remote.api.AuthApi;
import data.remote.api.AuthApi.ApiType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sopcast.android.SopCast;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @Test
    public void getUrlGivesTheServiceUrlsWithTheToken() {
        Prefs.init(RuntimeEnvironment.getApplication());
        // authInfo is static, so one left by another test is cleared first.
        AuthManager.authInfo = null;
        assertEquals(AppConfig.loginUrl, AuthManager.getUrl(ApiType.LOGIN));

        SopCast.mainHandler = new Handler(Looper.getMainLooper());
        // The flag is static, so finally puts back the default for the tests that follow.
        AppConfig.customUserInfoEnabled = false;
        try {
            AuthApi.handleResponse(new AuthManager(RuntimeEnvironment.getApplication()),
                    "{\"code\":0,\"user\":{\"user_id\":7},\"service\":{\"token\":\"tk\","
                            + "\"ch_url\":\"http://ch.panel.test/list\",\"vod_url\":\"http://vod.panel.test/list?page=2\"}}");
        } finally {
            AppConfig.customUserInfoEnabled = true;
        }
        assertEquals("http://ch.panel.test/list?t=tk", AuthManager.getUrl(ApiType.CHANNEL));
        assertEquals("http://vod.panel.test/list?page=2&t=tk", AuthManager.getUrl(ApiType.VOD_CHANNEL));

        Prefs.putInt("SERVER", 1);
        assertEquals("http://ch-b1.panel.test/list?t=tk", AuthManager.getUrl(ApiType.CHANNEL));
    }
}
