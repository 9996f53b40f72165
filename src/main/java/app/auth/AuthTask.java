/*
 * Posts the given params to the login URL that AuthManager.getUrl gives and routes the answer
 * through RegisterCallback, so a login answer reaches authApi.parseAuthInfo just as a registration
 * answer does.
 */
package app.auth;

import app.client.core.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import data.remote.api.AuthApi;

// sends the login request
public class AuthTask implements Runnable {
    public static String configJson;
    public static String configKey = Log.decode("");
    public static AuthApi authManager;

    private final AuthApi authApi;
    /**
     * The caller's object is held, not copied, so fields put into it before run() still go out.
     */
    private final HttpParams params;

    public AuthTask(AuthApi authApi, HttpParams params) {
        this.authApi = authApi;
        this.params = params;
    }

    @Override
    public void run() {
        // the login answer is handled as the register answer is
        new PostRequest<String>(AuthManager.getUrl(AuthApi.ApiType.LOGIN))
                .params(params)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new RegisterCallback(authApi));
    }
}
