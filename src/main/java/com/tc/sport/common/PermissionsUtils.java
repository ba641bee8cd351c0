/*
 * Wraps support-library permission calls. One helper reports whether any permission is ungranted.
 * Another reports whether an ungranted one was denied earlier, so a rationale is due. A third
 * opens the system request dialog with a fixed request code.
 */
package com.tc.sport.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtils {


    /**
     * 判断是否缺少权限
     */
    public static boolean lacksPermissions(Context mContext, String... permissions) {
        // Stops at the first ungranted permission; an empty list returns false.
        boolean lacksPermissions = false;
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mContext, permission)) {
                // 权限已被授予
            } else {
                lacksPermissions = true;
                break;
            }
        }
        return lacksPermissions;
    }

    /**
     * 判断是否有曾被用户拒绝且仍未授予的权限
     */
    public static boolean hasDelayAllPermissions(Activity mActivity, String... permissions) {
        int length = 0;
        for (String permission : permissions) {
            // This is false on a first request and after "don't ask again", so only earlier plain
            // denials are counted.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) { //如果应用之前请求过此权限但用户拒绝了请求或者首次申请返回false
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mActivity, permission)) {
                   //权限已被授予
                } else {
                    length += 1;
                }
            }
        }
        if (length != 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 请求权限兼容
     *
     * @param permissions
     */
    public static void requestPermissions(Context mContext, String... permissions) {
        // The Context must be an Activity, or the cast throws. Results return to that activity's
        // onRequestPermissionsResult with code 1000.
        ActivityCompat.requestPermissions((Activity) mContext, permissions, 1000);
    }





}
