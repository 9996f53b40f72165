/*
 * Declares what every auth manager must do with the panel's answers, and gives static helpers that
 * route a login answer to parseAuthInfo and expose the shared params.
 */
package data.remote.api;

import com.lzy.okgo.model.HttpParams;

// the base of the auth managers, as the callbacks and tasks see them
public abstract class AuthApi {

    /*   0：注册新设备
    *    1：登录
    *    2：鉴权
    *    3：频道
    *    4：点播频道
    *    5：EPG
    *    6：升级
    *    7：信息
    */
    public enum ApiType {
        /**
         * Ordinals follow the numbered list above, REGISTER 0 to MESSAGE 7, so inserting or
         * reordering constants shifts them.
         */
        REGISTER,
        LOGIN,
        AUTH,
        CHANNEL,
        VOD_CHANNEL,
        EPG,
        UPDATE,
        MESSAGE
    }

    public HttpParams params;

    public abstract void parseAuthInfo(String response);

    public abstract void parseCustomUserInfo(String response);

    public static void handleResponse(AuthApi authApi, String response) {
        authApi.parseAuthInfo(response);
    }

    public static HttpParams getParams(AuthApi authApi) {
        return authApi.params;
    }
}
