/*
 * Posts an empty form to AppConfig.configUrl, tagged with this runnable and never cached, and
 * hands the answer to an AuthCallback built on this runnable.
 */
package app.auth;

import app.client.core.AppConfig;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import data.remote.api.AuthApi;

// fetches the panel's config; AuthCallback then starts the login
public class AuthRunnable implements Runnable {
    /**
     * Public, so the callback holding this runnable can reach the manager.
     */
    public final AuthApi authApi;

    public AuthRunnable(AuthApi authApi) {
        this.authApi = authApi;
    }

    @Override
    public void run() {
        new PostRequest<String>(AppConfig.configUrl)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AuthCallback(this));
    }
}
