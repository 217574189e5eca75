/*
 * Stand-in for okgo's com.lzy.okgo.cache.CacheMode (the modes this app uses).
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always asks the network; nothing is stored. */
    NO_CACHE,
    /** A stored reply younger than the cache time is handed back without a request. */
    IF_NONE_CACHE_REQUEST,
    /** A reply stored today (local calendar day) is handed back without a request. */
    VALID_FOR_TODAY
}
