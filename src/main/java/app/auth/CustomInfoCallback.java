/*
 * Forwards the reseller lookup's answer text to authApi.parseCustomUserInfo: on success as it
 * came, and on failure as an empty string.
 */
package app.auth;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import data.remote.api.AuthApi;

public class CustomInfoCallback extends StringCallback {
    private final AuthApi authApi;

    public CustomInfoCallback(AuthApi authApi) {
        this.authApi = authApi;
    }

    @Override
    public void onSuccess(Response<String> response) {
        authApi.parseCustomUserInfo(response.body());
    }

    // without the reseller the login still ends
    @Override
    public void onError(Response<String> response) {
        authApi.parseCustomUserInfo("");
    }
}
