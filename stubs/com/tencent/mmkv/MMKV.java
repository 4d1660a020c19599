// Stand-in for Tencent's MMKV (its native library cannot load on a JVM): a key-value store that persists
// through the SharedPreferences of the context handed to initialize, with the members the app calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getPath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV("mmkv.default");
    }

    /** Looked up on every call, so the store follows the context of the latest initialize. */
    private SharedPreferences preferences() {
        return appContext.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public boolean encode(String key, String value) {
        return preferences().edit().putString(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return preferences().edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences().edit().putBoolean(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
