package com.tc.sport.modle.request;

/**
 * executeData of threeLoginApi: the platform type ("1" QQ, "2" WeChat, "3" Weibo) and its uid.
 */
public class ThreeLoginRequest extends BaseRequest {

    private String openId;
    private String type;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
