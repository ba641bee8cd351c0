package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service SDK (not served by any registry): the two calls
 * MyApplication makes. There is no push service here, so both do nothing.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
