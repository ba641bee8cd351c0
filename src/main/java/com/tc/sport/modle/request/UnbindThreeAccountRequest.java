/*
 * Sends only the platform type, with no uid, so the binding is named by its type alone.
 */
package com.tc.sport.modle.request;

/**
 * executeData of unbindThreeAccount.
 */
public class UnbindThreeAccountRequest extends BaseRequest {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
