package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for UMeng share/sign-in SDK's UMShareAPI (not served by any registry). It never
 * contacts anything: the third-party accounts "signed in" on this device are the setting
 * {@link #accounts} (platform -> user map with uid, name, iconurl, gender), which a test or
 * the start command fills. getPlatformInfo answers from it on the main thread.
 */
public class UMShareAPI {

    /** The account each platform signs in with; a platform without an entry fails. */
    public static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Tells the listener onStart, then onComplete with a copy of the platform's account, or
     * onError when no account is set for the platform.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> account = accounts.get(platform);
                if (account == null) {
                    listener.onError(platform, 0, new Throwable("没有可用的" + platform + "账号"));
                } else {
                    listener.onComplete(platform, 0, new HashMap<>(account));
                }
            }
        });
    }

    /** Results of platform apps come here; the stand-in starts none, so there is nothing to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
