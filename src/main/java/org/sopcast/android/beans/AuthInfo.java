/*
 * Plain holder of the login answer whose public field names match the answer's JSON keys, such as
 * user_id and ch_url; SopCast's handler shows reseller, telephone and website under the user id.
 */
package org.sopcast.android.beans;

// the panel's login answer
public class AuthInfo {

    public int code;
    public String result;
    public User user;
    public Service service;

    public static class User {
        public int user_id;
    }

    public static class Service {
        public String token;
        public String auth_url;
        public String ch_url;
        public String vod_url;
        public String epg_url;
        public String update_url;
        public String message_url;
        public String reseller;
        public String telephone;
        public String website;
    }
}
