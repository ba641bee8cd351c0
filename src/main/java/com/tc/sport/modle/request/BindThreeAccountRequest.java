package com.tc.sport.modle.request;

/**
 * executeData of bindThreeAccount: binds the platform account to the signed-in user.
 */
public class BindThreeAccountRequest extends BaseRequest {

    private String type;
    private String uid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
