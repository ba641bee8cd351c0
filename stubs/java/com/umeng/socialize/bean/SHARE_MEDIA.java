package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng share/sign-in SDK's platform enum (not served by any registry): the
 * platforms the app names.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
