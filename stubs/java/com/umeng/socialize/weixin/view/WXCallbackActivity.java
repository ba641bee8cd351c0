package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for UMeng share SDK's WeChat callback activity (not served by any registry): a plain
 * Activity that wxapi.WXEntryActivity extends. The stand-in starts no platform app, so it gets no calls.
 */
public class WXCallbackActivity extends Activity {
}
