/*
 * Wraps one private SharedPreferences file named "prefs" in static getters and setters; init must
 * run first, because until then prefs is null and every call throws NullPointerException.
 */
package app.client.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Prefs {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply makes the value readable at once and writes it to disk later.
        prefs.edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // a new random device id
    public static String getDeviceId() {
        return UUID.randomUUID().toString();
    }
}
