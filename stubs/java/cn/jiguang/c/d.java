package cn.jiguang.c;

import android.util.Log;

/**
 * Stand-in for JPush core SDK's logger (not served by any registry): the three levels
 * that cn/jiguang/e/l.java calls, written to the Android log.
 */
public class d {

    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }
}
