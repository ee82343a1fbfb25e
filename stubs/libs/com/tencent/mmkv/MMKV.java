// Stand-in for MMKV (com.tencent.mmkv, a key-value store that needs native libraries): only the
// calls MmkvHelper makes, plus clearAll, backed by one SharedPreferences file of the application.
// MMKV does not tie a key to a type, so every value is kept as text and parsed when read.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class MMKV {
    private static final String FILE_NAME = "mmkv_default";
    private static final MMKV DEFAULT = new MMKV();

    public static MMKV defaultMMKV() {
        return DEFAULT;
    }

    // Looked up on each call, so the file always belongs to the current application.
    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        prefs().edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, int value) {
        return encode(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return encode(key, String.valueOf(value));
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /** Gives defaultValue when the key is absent or its text is not a whole number. */
    public int decodeInt(String key, int defaultValue) {
        String value = prefs().getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void clearAll() {
        prefs().edit().clear().apply();
    }
}
