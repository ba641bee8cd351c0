package com.tc.sport.util;

import android.content.Context;

import com.tc.sport.MyApplication;
import com.tc.sport.common.util.JsonUtil;
import com.tc.sport.common.util.MD5;
import com.tc.sport.modle.ValidData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The validData every call carries, the phone check and time formatting.
 */
public final class AppHelper {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private AppHelper() {
    }

    /**
     * JSON of ValidData: the saved user identity, the time in milliseconds, and a token that is
     * the MD5 of the two.
     */
    public static String productValidData(Context context) {
        ValidData validData = new ValidData();
        String identity = MyApplication.getAppInstance().getUserIdent();
        validData.user_identity = identity == null ? "" : identity;
        validData.time = String.valueOf(System.currentTimeMillis());
        validData.token = MD5.getMD5(validData.user_identity + validData.time);
        return JsonUtil.java2Json(validData);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String formatLongTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
