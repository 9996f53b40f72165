// Stand-in for the protector that hides the app's own strings: it decodes nothing and hands the text back as it is.
package com.tencent.bugly.proguard.api;

public class pa {
    public static String g(String text, String key) {
        return text;
    }
}
