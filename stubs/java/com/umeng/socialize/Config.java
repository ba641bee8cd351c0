package com.umeng.socialize;

/**
 * Stand-in for UMeng share/sign-in SDK's Config (not served by any registry): the debug switch
 * MyApplication sets.
 */
public class Config {

    public static boolean DEBUG = false;
}
