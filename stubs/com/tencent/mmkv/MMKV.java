// Stand-in for Tencent's MMKV key-value store (com.tencent:mmkv), whose library loads an
// Android-only native library. Backed by the platform's SharedPreferences, one file per store id;
// only the members that App and app.prefs.ConfigStore's subclasses call.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context context;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /** Keeps the application context; must run before any store is used. */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The mode (e.g. 2, multi-process) does not matter here: every store is private to the app. */
    public static MMKV mmkvWithID(String id, int mode) {
        // Unlike MMKV, which refuses to open a store before initialize(), this fails only on first
        // use, with NullPointerException.
        return new MMKV(id);
    }

    // Looked up on each call, so a store opened once keeps working after a new initialize().
    private SharedPreferences prefs() {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    /** Reads 0 when unset. */
    public int decodeInt(String key) {
        return prefs().getInt(key, 0);
    }

    public long decodeLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    /** Reads null when unset. */
    public String decodeString(String key) {
        return prefs().getString(key, null);
    }
}
