/*
 * Static helpers with no shared state: a phone number pattern check, the app's version name,
 * recursive file size and deletion used to measure and empty the cache folder, dp-to-pixel
 * conversion, screen size, hiding the keyboard and resource URIs.
 */
package com.tc.sport.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Small helpers: phone check, version, cache folders, sizes, keyboard.
 */
public final class CommonUtil {

    /**
     * Matches exactly eleven digits starting with 1; for example, " 12345678901 " passes once
     * trimmed, while 22345678901 and 1234567890 fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private CommonUtil() {
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static String getSelfVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /** Empties the app's internal cache folder. */
    public static void trimCache(Context context) {
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    // Deletes each child but not the cache folder itself, so the folder remains.
                    deleteDir(new File(dir, child));
                }
            }
        }
    }

    /** Deletes a file or a folder with its content; null is ignored. */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    // Children go first because File.delete removes only empty folders; a child
                    // that won't delete leaves its parent in place, and the call then returns
                    // false.
                    deleteDir(new File(dir, child));
                }
            }
        }
        return dir.delete();
    }

    /** Bytes in a file or folder; 0 for null. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Sums the files at every depth while folders add no bytes of their own; a folder
                // holding files of 100 and 250 bytes gives 350.
                size += getFolderSize(f);
            }
        }
        return size;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Hides the soft keyboard shown for the view. */
    public static void hideInputMethod(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId);
    }
}
