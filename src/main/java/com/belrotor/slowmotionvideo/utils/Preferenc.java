/*
 * Wraps the app's default SharedPreferences, opened through the application context. Every write
 * uses apply, so reads see the new value at once while the disk write happens in the background.
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Preferenc {

    private SharedPreferences preferences;

    public Preferenc(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "", never null. Callers compare against "" to detect an unset
        // value.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    // Lists are stored as one string, items joined with "‚‗‚"
    public ArrayList<String> getListString(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        // An empty or missing value gives an empty list, so an empty list saved with putListString
        // comes back empty. A list holding a single empty string also comes back empty, because it
        // joins to "".
        return new ArrayList<>(Arrays.asList(TextUtils.split(value, "‚‗‚")));
    }

    public void putListString(String key, ArrayList<String> list) {
        putString(key, TextUtils.join("‚‗‚", list));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
