package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for UMeng share SDK's ShareAction (not served by any registry). open() shows a
 * plain share board listing the display platforms; picking one reports onStart and onResult
 * for it to the callback. Nothing is sent: the pick is recorded in {@link #lastShared}
 * ("PLATFORM url | title | description | thumb") for tests to read.
 */
public class ShareAction {

    public static String lastShared;

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(displayList[which]);
                    }
                }).show();
    }

    private void share(SHARE_MEDIA platform) {
        lastShared = platform + " " + media;
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }
}
