/*
 * Names the SharedPreferences keys that Prefs reads and writes; the login form stores mode 1 under
 * loginModeKey.
 */
package app.client.core;

// preference keys
public class Config {

    public static final String loginModeKey = "LOGIN_MODE";
    public static final String usernameKey = "USERNAME";
    public static final String passwordKey = "PASSWORD";
    public static final String deviceIdKey = "DEVICE_ID";
    public static final String authCodeKey = "AUTH_CODE";
}
