package com.evrolio.mobilebooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store: typed reads and writes over the app's default SharedPreferences, so a
 * value written by one instance is read by every other and outlives the process.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        // Every instance reads the same default preferences file, including the tests' own
        // instances.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key stored under another type makes these getters throw ClassCastException.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so the next read on
        // any instance already sees the value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Gives "" for a missing key, so a caller that parses it gets a ParseException, not a null.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
