/*
 * Carries the current password, the new password and the new one again as plain strings through
 * getters and setters. The class stores each value exactly as given, with no comparison or
 * trimming.
 */
package com.tc.sport.modle.request;

/**
 * executeData of modifyPasswordApi.
 */
public class ModifyPasswordRequest extends BaseRequest {

    private String oldPassword;
    private String password;
    private String passwordVerify;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordVerify() {
        return passwordVerify;
    }

    public void setPasswordVerify(String passwordVerify) {
        this.passwordVerify = passwordVerify;
    }
}
