/*
 * Passes a successful answer's text to authApi.parseAuthInfo by way of AuthApi.handleResponse; any
 * failed request, a non-2xx answer included, only shows the no-connection message as a long toast.
 */
package app.auth;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import data.remote.api.AuthApi;

import org.sopcast.android.SopCast;

public class RegisterCallback extends StringCallback {
    private final AuthApi authApi;

    public RegisterCallback(AuthApi authApi) {
        this.authApi = authApi;
    }

    @Override
    public void onSuccess(Response<String> response) {
        AuthApi.handleResponse(authApi, response.body());
    }

    @Override
    public void onError(Response<String> response) {
        SopCast.showError(SopCast.getNoConnectionMessage());
    }
}
