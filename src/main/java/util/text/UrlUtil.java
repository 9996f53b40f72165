package util.text;

public class UrlUtil {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String first, StringBuilder builder, String second) {
        return builder.append(first).append(second).toString();
    }
}
