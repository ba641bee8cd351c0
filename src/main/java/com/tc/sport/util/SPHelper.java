/*
 * Stores login-related user data in two ways. Simple values go into the shared preference file
 * named config through SharedPreferenceUtil. The user info and ThreeAccountBaseInfo objects are
 * written with Java serialization to their own files in the app's files directory. Each getter
 * reads what the matching saver wrote, and the two object files are only read and written through
 * writeObject and readObject. Failures never reach the caller: writes report false and reads
 * return null.
 */
package com.tc.sport.util;

import android.content.Context;

import com.tc.sport.AppContents;
import com.tc.sport.common.util.SharedPreferenceUtil;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.modle.UserInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SPHelper {
    private static final String userInfoFile = "user_file";
    private static final String threeAccountFile = "three_file";
    public final static String fileName = "config";

    public static void saveUserIdent(Context context, String userIdent) {
        SharedPreferenceUtil.savePreference(context,
                fileName, AppContents.USER_IDENT, userIdent);
    }

    /**
     * Returns the empty string when nothing has been saved; the cast expects the stored value to
     * be a String.
     */
    public static String getUserIdent(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context,
                fileName, AppContents.USER_IDENT, "");
    }

    /**
     * Defaults to true, so a fresh install reports first use until setFirstUse(context, false) has
     * been saved; a stored value that is not a Boolean would fail at the unboxing cast.
     */
    public static boolean isFirstUse(Context context) {
        return (boolean) SharedPreferenceUtil.getPreference(context,
                fileName, AppContents.FIRST_ENTER, true);

    }

    public static void setFirstUse(Context context, boolean isFirst) {
        SharedPreferenceUtil.savePreference(context,
                fileName, AppContents.FIRST_ENTER, isFirst);

    }

    public static void saveUserName(Context context, String userName) {
        SharedPreferenceUtil.savePreference(context,
                fileName, "userName", userName);
    }

    public static String getUserName(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context,
                fileName, "userName", "");
    }

    public static void savePassword(Context context, String password) {
        SharedPreferenceUtil.savePreference(context,
                fileName, "password", password);
    }

    public static String getPassword(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context,
                fileName, "password", "");
    }

    public static void saveLoginType(Context context, String type) {
        SharedPreferenceUtil.savePreference(context,
                fileName, "loginType", type);
    }

    public static String getLoginType(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context,
                fileName, "loginType", "");
    }


    /**
     * Replaces any earlier file; returns false when the object could not be written, for example
     * when it is not serializable.
     */
    public static boolean saveThreeAccount(Context context, ThreeAccountBaseInfo vo) {
        File file = context.getFilesDir();
        File userFile = new File(file, threeAccountFile);
        return writeObject(userFile, vo);
    }

    /**
     * Returns null when the file is missing or cannot be deserialized; a file holding another type
     * would instead fail at this cast.
     */
    public static ThreeAccountBaseInfo getThreeAccount(Context context) {
        File file = context.getFilesDir();
        File userFile = new File(file, threeAccountFile);
        return (ThreeAccountBaseInfo) readObject(userFile);
    }


    public static boolean saveUserInfo(Context context, UserInfoBean vo) {
        File file = context.getFilesDir();
        File userFile = new File(file, userInfoFile);
        return writeObject(userFile, vo);
    }

    public static UserInfoBean getUserInfo(Context context) {
        File file = context.getFilesDir();
        File userFile = new File(file, userInfoFile);
        return (UserInfoBean) readObject(userFile);
    }

    /**
     * Shared by both object savers; any exception, such as a missing directory or a
     * non-serializable object, is printed and becomes a false result.
     */
    private static boolean writeObject(File path, Object obj) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            fos = new FileOutputStream(path);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            // The object stream's buffer is flushed before success is recorded, so true means the
            // bytes were handed to the file stream.
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closing the object stream also closes fos, so the second close below has no further
            // effect.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Returns null for a missing, empty or corrupt file, or for a class that cannot be found;
     * callers cast the result to the type they saved.
     */
    private static Object readObject(File path) {
        Object obj = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // obj stays null unless readObject finished without an exception.
        return obj;
    }


}
