/*
 * Stand-in for okgo's com.lzy.okgo.db.CacheManager: stored replies by cache key, in
 * SharedPreferences once OkGo.init has given a context, in memory before that.
 */
package com.lzy.okgo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike okgo, whose CacheManager keeps cache entries in a SQLite table and leaves the expiry
 * check to its cache policies, this stub stores JSON text with a time stamp and decides validity
 * itself in get.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, String> memory = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean remove(String key) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return memory.remove(key) != null;
        }
        boolean had = prefs.contains(key);
        prefs.edit().remove(key).apply();
        return had;
    }

    /** The stored reply for this key if it is still valid under the mode, else null. */
    public synchronized String get(String key, CacheMode mode, long cacheTime) {
        SharedPreferences prefs = prefs();
        String entry = prefs == null ? memory.get(key) : prefs.getString(key, null);
        if (entry == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(entry);
            long time = json.getLong("time");
            long now = System.currentTimeMillis();
            boolean valid;
            if (mode == CacheMode.VALID_FOR_TODAY) {
                Calendar stored = Calendar.getInstance();
                stored.setTimeInMillis(time);
                Calendar today = Calendar.getInstance();
                valid = stored.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && stored.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            } else {
                valid = cacheTime < 0 || now - time < cacheTime;
            }
            return valid ? json.getString("body") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void put(String key, String body) {
        String entry;
        try {
            entry = new JSONObject().put("time", System.currentTimeMillis()).put("body", body).toString();
        } catch (JSONException e) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            memory.put(key, entry);
        } else {
            prefs.edit().putString(key, entry).apply();
        }
    }

    private SharedPreferences prefs() {
        Context context = OkGo.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("okgo_cache", Context.MODE_PRIVATE);
    }
}
