/*
 * Runs the client's sign-in. autoLogin chooses between logging in with stored settings, carrying
 * over credentials from an older properties file, or registering the device. requestLogin then
 * sends the login on a background thread, and registerDevice sends an asynchronous POST. Callbacks
 * pass the replies to onAuthResponse and onCustomUserInfo. These parse the JSON into the static
 * authInfo, may fetch reseller details, and report the outcome by posting message 15 or 10 to the
 * main handler. buildUrl returns service URLs only after a parse has filled authInfo with a
 * service block.
 */
package app.auth2;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.client.core.AppConfig;
import app.client.core.AppInfo;
import app.client.core.Config;
import app.client.core.Log;
import app.client.core.util.Prefs;

import app.auth.AuthRunnable;
import app.auth.AuthTask;
import app.auth.CustomInfoCallback;
import app.auth.RegisterCallback;

import util.text.UrlUtil;

import data.remote.api.AuthApi;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.rp.demopainelp2pv6.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.sopcast.android.SopCast;
import org.sopcast.android.Utils;
import org.sopcast.android.beans.AuthInfo;
import org.sopcast.android.beans.CustomUserInfo;

/**
 * Inherits the params field and the ApiType enum used below.
 */
public class AuthManager extends AuthApi {

    public static final String TAG = "BSUser";

    public Context context;
    /**
     * Static and shared by every instance: each parse overwrites it, and the static URL helpers
     * read it without a reference to any manager.
     */
    public static AuthInfo authInfo;
    /**
     * Cleared by every new instance, so the latest constructor call wins.
     */
    public static String sessionData;
    public static long lastLoginTime = 0;

    public AuthManager(Context context){
        this.context = context;
        sessionData = "";
    }

    /**
     * The login mode comes from preferences and defaults to 0, which always leads to registration.
     * Mode 1 logs in only when a username is stored.
     */
    public void autoLogin(){

        boolean registerNow = false;

        if (Prefs.getInt(Config.loginModeKey, 0) == 2){
            if (!"".equals("")){
                requestLogin();
            }
            else {
                registerNow = true;
            }
        }
        else if (Prefs.getInt(Config.loginModeKey, 0) == 1){
            if (!Prefs.getString(Config.usernameKey, "").equals("")){
                requestLogin();
            }
            else {
                registerNow = true;
            }
        }
        else {
            registerNow = true;
        }

        // Migration runs only when no usable login was found above.
        if (registerNow){//first login, compatibility with old version
            if (AppConfig.migrateOldAccount){
                //get username and password from old version
                Log.decode("");
                String oldUsername = "";
                String oldPassword = "";
                boolean takeOld = false;
                Properties props = new Properties();
                try {
                    // If the old file is absent, takeOld is still set, so requestLogin runs with
                    // whatever mode is already stored instead of registering.
                    if (context.getFileStreamPath(Log.decode("")).exists())// file exists
                    {
                        FileInputStream fis = context.openFileInput(Log.decode(""));
                        props.load(fis);
                        fis.close();

                        if (props.getProperty(Log.decode(""))!=null){
                            oldUsername = Utils.decodeValue(0,props.getProperty(Log.decode("")));
                        }
                        if (props.getProperty(Log.decode("")) != null){
                            oldPassword = Utils.decodeValue(0,props.getProperty(Log.decode("")));
                        }

                        // Both values must be non-empty. Storing them as mode 1 means later
                        // launches take the username branch directly.
                        if (!oldUsername.equals("") && !oldPassword.equals("")){
                            Prefs.putInt(Config.loginModeKey, 1);
                            Prefs.putString(Config.usernameKey, oldUsername);
                            Prefs.putString(Config.passwordKey, oldPassword);
                            takeOld = true;
                        }
                    }
                    else {
                        takeOld = true;
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.decode("");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                if (takeOld){
                    requestLogin();
                    return;
                }
            }
            // When registration is disabled or blocked, message 10 is posted, the same as every
            // failure path in this class.
            if (AppConfig.registerEnabled && !AppConfig.registerBlocked){
                registerDevice();
            }
            else {
                SopCast.mainHandler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * Mode 1 sends credentials plus app and device details. Mode 2 sends a did entry. Any other
     * mode sends only the from entry.
     */
    public void requestLogin(){
        HttpParams params = new HttpParams();
        params.put("from", "ap");
        if (Prefs.getInt(Config.loginModeKey, 0) == 2){
            params.put("did", "");
        }
        else if (Prefs.getInt(Config.loginModeKey, 0) == 1){
            params.put("username", Prefs.getString(Config.usernameKey,""));
            params.put("password", Prefs.getString(Config.passwordKey,""));
            params.put("packageName", AppInfo.packageName);
            params.put("appName", AppInfo.appName);
            params.put("appVersion", AppInfo.appVersion);
            params.put("buildBrand", android.os.Build.BRAND);
            params.put("buildProduct", android.os.Build.PRODUCT);
            params.put("buildBoard", android.os.Build.BOARD);
            params.put("buildABI", android.os.Build.CPU_ABI);
            params.put("buildDisplay",android.os.Build.DISPLAY);
            params.put("buildModel", android.os.Build.MODEL);
            params.put("sysVersion", android.os.Build.VERSION.RELEASE);
        }

        // The params and the static AuthTask.authManager reference must be set before the thread
        // starts, because the runnable reaches this instance through them (see getParams).
        this.params = params;
        AuthTask.authManager = this;
        new Thread(new AuthRunnable(this)).start();
    }

    /**
     * Uses AppInfo.deviceId and falls back to Prefs.getDeviceId() when it is empty. Either way the
     * chosen id is saved under deviceIdKey.
     */
    public void registerDevice(){
        String deviceId = "";
        if ("".equals("")){
            deviceId = AppInfo.deviceId;
            Prefs.putString(Config.deviceIdKey, deviceId);
        }
        if (deviceId.equals("")) {
            deviceId = Prefs.getDeviceId();
            Prefs.putString(Config.deviceIdKey, deviceId);
        }
        // REGISTER is allowed before authInfo exists, so this URL comes straight from AppConfig.
        String url = buildUrl(ApiType.REGISTER);

        new PostRequest<String>(url)
                .params("did",deviceId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new RegisterCallback(this));

    }

    /**
     * The result code is saved even when the service block is missing. Codes 0 and -12 are both
     * treated as success.
     */
    public final void parseAuthInfo(String resultInfo) {
        try {
            authInfo = JSON.parseObject(resultInfo, AuthInfo.class);
            if (authInfo != null) Prefs.putInt(Config.authCodeKey, authInfo.code);
            if (authInfo != null && authInfo.service != null) {
                if (authInfo.code == 0 || authInfo.code == -12) {
                    if (AppConfig.customUserInfoEnabled && !AppConfig.customUserInfoUrl.equals("")){
                        // The configured URL gets an id query with the user's user_id. The same
                        // string also serves as the cache key.
                        String customUserInfoUrl = AppConfig.customUserInfoUrl + "?id=" + authInfo.user.user_id;
                        new PostRequest<String>(customUserInfoUrl)
                                .tag(this)
                                .cacheKey(customUserInfoUrl)
                                .execute(new CustomInfoCallback(this));
                    }
                    else {
                        SopCast.mainHandler.sendEmptyMessage(15);
                    }
                }
                else {
                    // Any other code shows the server's result text before message 10 is posted.
                    SopCast.showToast(authInfo.result, Toast.LENGTH_SHORT);
                    SopCast.mainHandler.sendEmptyMessage(10);
                }
            } else {
                SopCast.showResToast(R.string.noServiceInfo);
                SopCast.mainHandler.sendEmptyMessage(10);
            }
        } catch (Exception e) {
            Log.decode("");
            SopCast.showToast("Parse user data error!", Toast.LENGTH_SHORT);
            SopCast.mainHandler.sendEmptyMessage(10);
        }
    }
    /**
     * Picks the separator from whether a '?' appears after index 0. For example, "h/ch?x=1"
     * becomes "h/ch?x=1&t=TOKEN" and "h/ch" becomes "h/ch?t=TOKEN". A null or empty url returns an
     * empty string. A non-empty url requires authInfo.service to be set.
     */
    public static String appendToken(String url) {
        if (url != null && !url.equals("")) {
            if(url.indexOf("?")>0)
                return UrlUtil.newBuilder(url).append("&t=").append(authInfo.service.token).toString();
            else
                return UrlUtil.newBuilder(url).append("?t=").append(authInfo.service.token).toString();
        }
        return "";
    }
    /**
     * Every type except LOGIN and REGISTER needs a parsed service block, and returns empty until
     * one exists. The data URLs carry the token. AUTH does not.
     */
    public static String buildUrl(ApiType type) {
        if ((authInfo == null || authInfo.service == null) && type != ApiType.LOGIN && type != ApiType.REGISTER)
            return "";
        String ret = "";
        switch (type) {
            case REGISTER:
                ret = AppConfig.registerUrl;
                break;
            case LOGIN:
                ret = AppConfig.loginUrl;
                break;
            case AUTH:
                ret = authInfo.service.auth_url;
                break;
            case CHANNEL:
                ret = appendToken(authInfo.service.ch_url);
                break;
            case VOD_CHANNEL:
                ret = appendToken(authInfo.service.vod_url);
                break;
            case EPG:
                ret = appendToken(authInfo.service.epg_url);
                break;
            case UPDATE:
                ret = appendToken(authInfo.service.update_url);
                break;
            case MESSAGE:
                ret = appendToken(authInfo.service.message_url);
                break;
        }
        // A non-zero SERVER preference rewrites the first dot in the URL. With value 2,
        // "svc.host/p" becomes "svc-b2.host/p". An empty URL stays empty.
        int bNumber = Prefs.getInt("SERVER", 0);
        if (bNumber != 0) {
            ret = ret.replaceFirst("\\.", "-b" + bNumber + ".");
        }

        return ret;
    }

    /**
     * Only code "0" applies the details. Each reseller field replaces its service counterpart only
     * when present, so missing fields keep the login values.
     */
    public final void parseCustomUserInfo(String jsonInfo){
        try {
            CustomUserInfo customUserInfo = JSON.parseObject(jsonInfo, CustomUserInfo.class);
            if (customUserInfo != null && customUserInfo.code.equals("0")){
                if (customUserInfo.reseller != null && customUserInfo.reseller.name != null){
                    authInfo.service.reseller = customUserInfo.reseller.name;
                }
                if (customUserInfo.reseller != null && customUserInfo.reseller.phone != null){
                    authInfo.service.telephone = customUserInfo.reseller.phone;
                }
                if (customUserInfo.reseller != null && customUserInfo.reseller.im != null){
                    authInfo.service.website = customUserInfo.reseller.im;
                }
            }
        }
        catch (Exception e){
            Log.decode("");
        }
        finally {
            // Runs even when parsing fails, so login completion is still signalled and does not
            // depend on the extra details.
            SopCast.mainHandler.sendEmptyMessage(15);
        }
    }

    /**
     * Static entry points that forward a response body to the given instance's parser.
     */
    public static void onAuthResponse(AuthManager authManager, String response){
        authManager.parseAuthInfo(response);
    }

    public static void onCustomUserInfo(AuthManager authManager, String response){
        authManager.parseCustomUserInfo(response);
    }

    /**
     * Returns the params last set by requestLogin, or the inherited field as it was if
     * requestLogin has not run.
     */
    public static HttpParams getParams(AuthManager authManager){
        return authManager.params;
    }

}
