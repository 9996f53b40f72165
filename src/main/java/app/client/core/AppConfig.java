/*
 * Holds mutable static switches and the four panel endpoints the auth code posts to; tests
 * overwrite the URLs before the activity starts and put back any flag they change.
 */
package app.client.core;

public class AppConfig {

    public static boolean migrateOldAccount = true;
    public static boolean registerEnabled = true;
    public static boolean registerBlocked = false;
    public static boolean customUserInfoEnabled = true;

    // the panel server; by default the one on this machine
    public static String configUrl = "http://127.0.0.1:8080/config";
    public static String loginUrl = "http://127.0.0.1:8080/login";
    public static String registerUrl = "http://127.0.0.1:8080/register";
    public static String customUserInfoUrl = "http://127.0.0.1:8080/custom";
}
