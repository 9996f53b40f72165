/*
 * decodeValue reads Base64 with the given android.util.Base64 flags and turns the bytes into UTF-8
 * text; malformed Base64 throws IllegalArgumentException.
 */
package org.sopcast.android;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Utils {

    // a value of the old version's account file
    public static String decodeValue(int flags, String value) {
        return new String(Base64.decode(value, flags), StandardCharsets.UTF_8);
    }
}
