/*
 * Stand-in for okgo's com.lzy.okgo.cookie.store.SPCookieStore: cookies kept per host in
 * SharedPreferences, so they outlive the process.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = new ArrayList<>();
        for (Cookie old : read(url)) {
            boolean replaced = false;
            for (Cookie cookie : cookies) {
                if (cookie.name().equals(old.name()) && cookie.domain().equals(old.domain())
                        && cookie.path().equals(old.path())) {
                    replaced = true;
                }
            }
            if (!replaced) {
                kept.add(old);
            }
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > now) {
                kept.add(cookie);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : kept) {
            sb.append(cookie.toString()).append('\n');
        }
        prefs.edit().putString(url.host(), sb.toString()).apply();
    }

    /**
     * Returns only cookies that match the url's domain, path and scheme; okgo's SPCookieStore
     * returns every unexpired cookie stored for the host.
     */
    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : read(url)) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Each host's cookies are kept as one newline-joined text entry, while okgo stores each cookie
     * serialized under a key of its own.
     */
    private List<Cookie> read(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        long now = System.currentTimeMillis();
        String stored = prefs.getString(url.host(), "");
        for (String line : stored.split("\n")) {
            Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
            if (cookie != null && cookie.expiresAt() > now) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
