/*
 * Runs the login flow and keeps its results in static state. autoLogin picks a route from saved
 * preferences: log in with a saved username, move credentials from an old properties file,
 * register the device, or send message 10 to the main handler. requestAuth puts the request
 * parameters into the inherited params field, stores this instance in AuthTask.authManager and
 * starts an AuthRunnable thread. parseAuthInfo stores the reply in the static authInfo and either
 * fetches custom user info or sends message 15. getUrl and appendToken build endpoint URLs from
 * authInfo.service, so they depend on a parse having succeeded.
 */
package app.auth;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.client.core.AppConfig;
import app.client.core.AppInfo;
import app.client.core.Config;
import app.client.core.Log;
import app.client.core.util.Prefs;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.rp.demopainelp2pv6.R;

import data.remote.api.AuthApi;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.sopcast.android.SopCast;
import org.sopcast.android.Utils;
import org.sopcast.android.beans.AuthInfo;
import org.sopcast.android.beans.CustomUserInfo;

public class AuthManager extends AuthApi {

    public AuthManager(Context context) {
        this.context = context;
        // message is static, so creating any instance clears it for every user of the class.
        message = "";
    }

    public Context context;

    public static final String logTag = "BSUser";

    /**
     * Stays null until parseAuthInfo succeeds; getUrl and appendToken read it, and
     * parseCustomUserInfo writes into its service.
     */
    public static AuthInfo authInfo;
    public static String message;
    public static long lastTime = 0;

    /**
     * The checks run in order, and each one that starts a request sets isAuthed, which skips every
     * later branch.
     */
    public void autoLogin() {
        boolean isAuthed = false;

        if ((Prefs.getInt(Config.loginModeKey, 0) == 2) && !"".equals("")) {
            requestAuth();
            isAuthed = true;
        }

        if (!isAuthed) {
            // Mode 1 needs only a non-empty saved username; the saved password is not checked
            // here.
            if ((Prefs.getInt(Config.loginModeKey, 0) == 1) && !Prefs.getString(Config.usernameKey, "").equals("")) {
                requestAuth();
                isAuthed = true;
            }
        }

        if (!isAuthed) {
            // take over credentials stored in an old properties file
            if (AppConfig.migrateOldAccount) {
                String oldUn = "";
                String oldPwd = "";

                // Set when old credentials were copied into prefs, or when no old file exists; in
                // that case requestAuth runs with whatever the prefs already hold.
                boolean loginNow = false;

                Log.decode("");
                Properties props = new Properties();
                try {
                    if (context.getFileStreamPath(Log.decode("")).exists()) {
                        FileInputStream s = context.openFileInput(Log.decode(""));
                        props.load(s);
                        s.close();

                        if (props.getProperty(Log.decode("")) != null) {
                            // Both values go through Utils.decodeValue with mode 0, and they are
                            // saved only if both are non-empty; saving switches the login mode to
                            // 1, so requestAuth sends them as username and password.
                            oldUn = Utils.decodeValue(0, props.getProperty(Log.decode("")));
                        }
                        if (props.getProperty(Log.decode("")) != null) {
                            oldPwd = Utils.decodeValue(0, props.getProperty(Log.decode("")));
                        }

                        if (!oldUn.equals("") && !oldPwd.equals("")) {
                            Prefs.putInt(Config.loginModeKey, 1);
                            Prefs.putString(Config.usernameKey, oldUn);
                            Prefs.putString(Config.passwordKey, oldPwd);
                            loginNow = true;
                        }
                    } else {
                        loginNow = true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.decode("");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (loginNow) {
                    requestAuth();
                    // The return keeps a login started from migration from also triggering
                    // registration.
                    return;
                }
            }

            // Registration needs to be both enabled and not blocked; otherwise the main handler
            // gets message 10.
            if (AppConfig.registerEnabled && !AppConfig.registerBlocked) {
                register();
            } else {
                SopCast.mainHandler.sendEmptyMessage(10);
            }
        }
    }

    public void requestAuth() {
        // Every mode sends "from". Mode 2 adds an empty "did", mode 1 adds the credentials, app
        // identity and device Build fields, and any other mode sends nothing more.
        HttpParams httpParams = new HttpParams();
        httpParams.put("from", "ap");

        if (Prefs.getInt(Config.loginModeKey, 0) == 2) {
            httpParams.put("did", "");
        } else if (Prefs.getInt(Config.loginModeKey, 0) == 1) {
            httpParams.put("username", Prefs.getString(Config.usernameKey, ""));
            httpParams.put("password", Prefs.getString(Config.passwordKey, ""));
            httpParams.put("packageName", AppInfo.packageName);
            httpParams.put("appName", AppInfo.appName);
            httpParams.put("appVersion", AppInfo.appVersion);
            httpParams.put("buildBrand", Build.BRAND);
            httpParams.put("buildProduct", Build.PRODUCT);
            httpParams.put("buildBoard", Build.BOARD);
            httpParams.put("buildABI", Build.CPU_ABI);
            httpParams.put("buildDisplay", Build.DISPLAY);
            httpParams.put("buildModel", Build.MODEL);
            httpParams.put("sysVersion", Build.VERSION.RELEASE);
        }

        // Must be set before the thread starts; getParams returns this field to the callbacks and
        // tasks.
        params = httpParams;
        AuthTask.authManager = this;
        new Thread(new AuthRunnable(this)).start();
    }

    public void register() {

        // Uses AppInfo.deviceId first and falls back to Prefs.getDeviceId when it is empty; the
        // chosen ID is saved under deviceIdKey in both cases.
        String deviceID = "";

        if ("".equals("")) {
            deviceID = AppInfo.deviceId;

            Prefs.putString(Config.deviceIdKey, deviceID);
        }

        if (deviceID.equals("")) {
            deviceID = Prefs.getDeviceId();

            Prefs.putString(Config.deviceIdKey, deviceID);
        }

        // REGISTER passes getUrl's guard even when authInfo is null, so it works before any login.
        String url = getUrl(AuthApi.ApiType.REGISTER);

        // NO_CACHE makes every registration reach the server; RegisterCallback handles the reply.
        new PostRequest<String>(url)
                .params("did", deviceID)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new RegisterCallback(this));

    }

    /**
     * The code is saved to prefs whenever parsing yields an object, including failure codes. Codes
     * 0 and -12 count as success; any other code shows the server's result text. A malformed
     * reply, or a null user when the endpoint is built, ends in the catch block, which also sends
     * message 10.
     */
    public final void parseAuthInfo(String response) {
        try {
            authInfo = JSON.parseObject(response, AuthInfo.class);

            if (authInfo != null) Prefs.putInt(Config.authCodeKey, authInfo.code);

            if (authInfo == null || authInfo.service == null) {
                SopCast.showResToast(R.string.noServiceInfo);

                SopCast.mainHandler.sendEmptyMessage(10);
            } else {

                if ((authInfo.code == 0 || authInfo.code == -12)) {
                    if (AppConfig.customUserInfoEnabled && !AppConfig.customUserInfoUrl.equals("")) {
                        // Example: with customUserInfoUrl U and user_id 42, this gives U?id=42.
                        String endpoint = AppConfig.customUserInfoUrl + "?id=" + authInfo.user.user_id;

                        new PostRequest<String>(endpoint)
                                .cacheKey(endpoint)
                                .tag(this)
                                .execute(new CustomInfoCallback(this));
                    } else {
                        SopCast.mainHandler.sendEmptyMessage(15);
                    }
                } else {
                    SopCast.showToast(authInfo.result, Toast.LENGTH_SHORT);
                    SopCast.mainHandler.sendEmptyMessage(10);
                }
            }

        } catch (Exception e) {
            Log.decode("");
            SopCast.showToast("Parse user data error!", Toast.LENGTH_SHORT);

            SopCast.mainHandler.sendEmptyMessage(10);
        }

    }

    /**
     * Runs only after authInfo.service has been checked as non-null. Reseller name, phone and im
     * replace reseller, telephone and website one at a time, each only when present and only when
     * code is "0". The finally block sends message 15 even if parsing fails, so login always
     * continues.
     */
    public final void parseCustomUserInfo(String response) {
        try {
            CustomUserInfo customUserInfo = JSON.parseObject(response, CustomUserInfo.class);

            if (customUserInfo != null) {

                if (customUserInfo.code.equals("0")) {

                    if (customUserInfo.reseller != null && (customUserInfo.reseller.name != null))
                        authInfo.service.reseller = customUserInfo.reseller.name;
                    if (customUserInfo.reseller != null && (customUserInfo.reseller.phone != null))
                        authInfo.service.telephone = customUserInfo.reseller.phone;
                    if (customUserInfo.reseller != null && (customUserInfo.reseller.im != null))
                        authInfo.service.website = customUserInfo.reseller.im;

                }

            }
        } catch (Exception e) {
            Log.decode("");
        } finally {
            SopCast.mainHandler.sendEmptyMessage(15);
        }
    }

    public static String appendToken(String url) {
        // A null or empty url gives "". This needs authInfo.service to be non-null; getUrl checks
        // that for its token-bearing cases.
        if (url != null && !url.equals("")) {
            StringBuilder sbRealURL = new StringBuilder();
            // Example: token T turns "a/b?x=1" into "a/b?x=1&t=T" and "a/b" into "a/b?t=T". A "?"
            // at index 0 takes the second path.
            if (url.indexOf("?") > 0) {
                sbRealURL.append(url);
                sbRealURL.append("&t=");
                sbRealURL.append(authInfo.service.token);
            } else {
                sbRealURL.append(url);
                sbRealURL.append("?t=").append(authInfo.service.token);
            }
            return sbRealURL.toString();
        }
        return "";
    }

    public static String getUrl(AuthApi.ApiType apiType) {
        // && binds tighter than ||, so this passes when the service info exists or when the type
        // is LOGIN or REGISTER; anything else returns "".
        if (authInfo != null && authInfo.service != null || apiType == AuthApi.ApiType.LOGIN || apiType == AuthApi.ApiType.REGISTER) {
            String result = "";
            switch (apiType) {
                case REGISTER:
                    result = AppConfig.registerUrl;
                    break;
                case LOGIN:
                    result = AppConfig.loginUrl;
                    break;
                case AUTH:
                    // Unlike the other service URLs, auth_url is returned without a token.
                    result = authInfo.service.auth_url;
                    break;
                case CHANNEL:
                    result = appendToken(authInfo.service.ch_url);
                    break;
                case VOD_CHANNEL:
                    result = appendToken(authInfo.service.vod_url);
                    break;
                case EPG:
                    result = appendToken(authInfo.service.epg_url);
                    break;
                case UPDATE:
                    result = appendToken(authInfo.service.update_url);
                    break;
                case MESSAGE:
                    result = appendToken(authInfo.service.message_url);
                    break;

            }

            // a selected backup server is addressed by a "-b<n>" suffix on the first host label
            int serverNo = Prefs.getInt("SERVER", 0);
            // Example: with server 2, "host.tld/path" becomes "host-b2.tld/path". The pattern is
            // an escaped dot, so only the first literal dot changes, and a URL with no dot stays
            // as it is.
            if (serverNo != 0)
                result = result.replaceFirst("\\.", "-b" + serverNo + ".");

            return result;
        }

        return "";
    }

    // static accessors used by the auth callbacks and tasks
    public static void applyAuth(AuthManager auth, String data) {
        auth.parseAuthInfo(data);
    }

    public static void applyCustomUser(AuthManager auth, String data) {
        auth.parseCustomUserInfo(data);
    }

    public static HttpParams getParams(AuthManager auth) {
        // Returns whatever the last requestAuth call on this instance stored.
        return auth.params;
    }

}
