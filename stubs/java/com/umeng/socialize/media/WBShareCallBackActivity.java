package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for UMeng share SDK's Weibo callback activity (not served by any registry): a plain
 * Activity that WBShareActivity extends. The stand-in starts no platform app, so it gets no calls.
 */
public class WBShareCallBackActivity extends Activity {
}
