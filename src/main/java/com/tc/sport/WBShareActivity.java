/*
 * Inherits all Weibo share callback handling, adding nothing of its own.
 */
package com.tc.sport;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
