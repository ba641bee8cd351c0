package com.umeng.socialize.common;

/**
 * Stand-in for UMeng share/sign-in SDK's QueuedWork (not served by any registry): the switch
 * MyApplication sets. The stand-in answers on the main thread either way.
 */
public class QueuedWork {

    public static boolean isUseThreadPool = true;
}
