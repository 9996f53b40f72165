/*
 * newBuilder wraps text in a StringBuilder; null text throws NullPointerException.
 */
package util.text;

public class UrlUtil {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
