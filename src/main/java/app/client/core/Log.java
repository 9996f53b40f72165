/*
 * decode hands back its argument untouched, null included.
 */
package app.client.core;

// the module's string hider: this build keeps its strings as they are written
public class Log {

    public static String decode(String text) {
        return text;
    }
}
