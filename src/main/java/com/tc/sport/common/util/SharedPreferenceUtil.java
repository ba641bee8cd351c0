/*
 * Typed read and write helpers over a named private SharedPreferences file. The runtime class of
 * the value (when saving) or of the default (when reading) picks the matching typed put or get
 * call. Only Integer, Long, Float, Boolean and String are handled; any other type throws
 * IllegalArgumentException.
 */
package com.tc.sport.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferenceUtil {

    /**
     * A null value is logged and skipped without touching the file. An unsupported type such as
     * Double throws before apply, so nothing is written.
     */
    public static void savePreference(Context context, String name, String key, Object value) {
        if (value == null) {
            Log.e("SharedPreferenceUtil", "value is null");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getPreference already sees the new value.
        editor.apply();
    }


    /**
     * The stored type must match the default's type: reading a key saved as Long with an Integer
     * default makes SharedPreferences throw ClassCastException. A null defValue fails every
     * instanceof check and lands in the exception branch.
     */
    public static Object getPreference(Context context, String name, String key, Object defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        Object result = null;

        if (defValue instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof String) {
            result = sharedPreferences.getString(key, String.valueOf(defValue));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
        return result;
    }
}
