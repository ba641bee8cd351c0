/*
 * Application entry point that stores itself in a static field, then sets up the share SDK, JPush,
 * the Fw watch manager and ProgressWebView in that order. It also acts as process-wide state: user
 * info and user ident are loaded lazily from SPHelper and written through on set, while the
 * Bluetooth scan object and the isUpBt flag live only in memory.
 */
package com.tc.sport;

import android.app.Application;

import cn.fizzo.watch.Fw;
import cn.jpush.android.api.JPushInterface;

import com.tc.sport.modle.BtScanAE;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.ui.widget.ProgressWebView;
import com.tc.sport.util.SPHelper;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

public class MyApplication extends Application {

    private String userIdent = null;
    /**
     * Stays null until onCreate runs, so getAppInstance called earlier returns null.
     */
    private static MyApplication appInstance = null;
    private UserInfoBean mUserInfoBean;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        initUM();
        initJPush();
        initFw();
        ProgressWebView.install(this);
    }

    public static MyApplication getAppInstance() {
        return appInstance;
    }

    /**
     * Reads SPHelper only while the cached value is null; if storage also returns null, every call
     * reads it again.
     */
    public UserInfoBean getUserInfoBean() {
        if (mUserInfoBean == null) {
            mUserInfoBean = SPHelper.getUserInfo(this);
        }
        return mUserInfoBean;
    }

    /**
     * Writes through to SPHelper so the value survives a process restart and a later lazy load
     * finds it.
     */
    public void setUserInfoBean(UserInfoBean userInfoBean) {
        mUserInfoBean = userInfoBean;
        SPHelper.saveUserInfo(this, mUserInfoBean);
    }

    public void setUserIdent(String userIdent) {
        this.userIdent = userIdent;
        SPHelper.saveUserIdent(this, this.userIdent);
    }

    /**
     * Same lazy pattern as getUserInfoBean, with the cached string reused after the first non-null
     * read.
     */
    public String getUserIdent() {
        if (userIdent == null) {
            this.userIdent = SPHelper.getUserIdent(this);
        }
        return userIdent;
    }

    /**
     * Held only in memory, so it is null again after the process restarts.
     */
    private BtScanAE btScanAE;

    public void setBtScanAE(BtScanAE btScanAE) {
        this.btScanAE = btScanAE;
    }

    public BtScanAE getBtScanAE() {
        return btScanAE;
    }

    private boolean isUpBt;

    /**
     * Read-and-clear: after setIsUpBt(true), the first call returns true and any later call
     * returns false until the flag is set again.
     */
    public boolean getIsUpBt() {
        boolean upBt = this.isUpBt;
        this.isUpBt = false;
        return upBt;
    }

    public void setIsUpBt(boolean upBt) {
        this.isUpBt = upBt;
    }

    private void initUM() {
        PlatformConfig.setWeixin("", "");
        PlatformConfig.setQQZone("", "");

        PlatformConfig.setSinaWeibo("",
                "",
                "http://www.weibo.com/");
        Config.DEBUG = true;
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);
    }

    private void initJPush() {
        // 初始化JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void initFw(){
        // 初始化Fw
        Fw.getManager().init(this);
        Fw.getManager().setDebug(true);
    }

}
