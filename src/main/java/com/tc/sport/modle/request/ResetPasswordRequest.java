/*
 * Carries the phone, the received code and the new password twice. Each is a plain string set and
 * read through its accessors.
 */
package com.tc.sport.modle.request;

/**
 * executeData of resetPasswordApi: the code sent to the phone and the new password twice.
 */
public class ResetPasswordRequest extends BaseRequest {

    private String phone;
    private String vCode;
    private String password;
    private String passwordVerify;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The accessors are spelled getvCode and setvCode, so JavaBeans naming keeps the property as
     * vCode, with a lowercase v.
     */
    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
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
