// Stand-in for OkGo, which no registry serves: this build caches nothing.
package com.lzy.okgo.cache;

/**
 * OkGo's CacheMode has further modes; only NO_CACHE is here.
 */
public enum CacheMode {
    NO_CACHE
}
