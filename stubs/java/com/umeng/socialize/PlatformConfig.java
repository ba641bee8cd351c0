package com.umeng.socialize;

/**
 * Stand-in for UMeng share/sign-in SDK's PlatformConfig (not served by any registry): the
 * platform keys MyApplication sets. Nothing is contacted, so the keys are not used.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
