/*
 * Holder of the reseller answer; here code is text, not a number as in AuthInfo.
 */
package org.sopcast.android.beans;

// the panel's answer on a user's reseller
public class CustomUserInfo {

    public String code;
    public Reseller reseller;

    public static class Reseller {
        public String name;
        public String phone;
        public String im;
    }
}
