/*
 * Handles the HTTP reply to a request made through an AuthRunnable, using that runnable's authApi
 * for every follow-up. A cached reply goes straight to AuthApi.handleResponse. A failed request
 * shows the no-connection message. A successful live reply is turned into AuthTask.configJson with
 * pa.g, several entries of it are copied into static SopCast fields, and then a new AuthTask is
 * started on its own thread with the same authApi and its params.
 */
package app.auth;

import app.client.core.Log;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.bugly.proguard.api.pa;
import com.tencent.bugly.proguard.api.pack;

import data.remote.api.AuthApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sopcast.android.SopCast;

public class AuthCallback extends StringCallback {
    /**
     * Source of the authApi used both for cached replies and for the AuthTask started after a live
     * reply.
     */
    public final AuthRunnable holder;

    public AuthCallback(AuthRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void onCacheSuccess(Response<String> response) {
        Log.decode("");
        Log.decode("");
        // A cached reply skips the config parsing and the AuthTask that a live reply triggers.
        AuthApi.handleResponse(holder.authApi, response.body());
    }

    @Override
    public void onError(Response<String> response) {
        SopCast.showError(SopCast.getNoConnectionMessage());
    }

    @Override
    public void onSuccess(Response<String> response) {
        // When the reply does not report success, nothing is updated and no AuthTask is started.
        if (response.isSuccessful()) {

            // getValue reads configJson below, so it has to be stored first.
            AuthTask.configJson = pa.g(response.body(), AuthTask.configKey);
            pack.K();

            SopCast.ge = getValue(AuthTask.configJson, 2, "2");
            SopCast.dd = getValue(AuthTask.configJson, 0, "3");

            SopCast.cc = getValue(AuthTask.configJson, 3, "2");
            SopCast.cd = getValue(AuthTask.configJson, 4, "2");
            SopCast.ce = getValue(AuthTask.configJson, 5, "2");
            // combineValues takes the three values assigned just above, so those lines must run
            // first; all seventeen fields get a result from the same three inputs.
            SopCast.go17 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go16 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go15 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go14 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go13 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go12 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go11 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go10 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go9 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go8 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go7 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go6 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go5 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go4 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go3 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go2 = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);
            SopCast.go = SopCast.combineValues(SopCast.cc, SopCast.cd, SopCast.ce);

            // Starts only after configJson and the fields above have been filled in.
            new Thread(new AuthTask(holder.authApi, AuthApi.getParams(holder.authApi))).start();
        }
    }

    // reads one entry of the first row of the array stored under the given key
    public static String getValue(String json, int index, String key) {
        // Example: json {"2":[["a","b","c"]]}, index 2 and key "2" give "c". A failure of any kind
        // (bad JSON, missing key, short row) is printed and "" is returned.
        String value = "";
        try {
            JSONObject jsonobject = new JSONObject(json);
            JSONArray jsonarray = jsonobject.getJSONArray(key);
            value = jsonarray.getJSONArray(0).getString(index);
        } catch (Exception e) {
            System.out.println(e);
        }
        return value;
    }
}
