/*
 * Copies the package name, label, version name and ANDROID_ID from a context into static strings
 * once, so later code can read them without a context.
 */
package app.client.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class AppInfo {

    public static String packageName = "";
    public static String appName = "";
    public static String appVersion = "";
    public static String deviceId = "";

    public static void init(Context context) {
        packageName = context.getPackageName();
        appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found leaves the version empty instead of failing init.
            appVersion = "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so it is stored as an empty string.
        deviceId = androidId == null ? "" : androidId;
    }
}
