// Stand-in for the protector that hides the app's own strings: this call does nothing.
package com.tencent.bugly.proguard.api;

public class pack {
    public static void K() {
    }
}
