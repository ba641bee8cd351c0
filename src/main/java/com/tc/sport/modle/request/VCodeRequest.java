package com.tc.sport.modle.request;

/**
 * executeData of messageCodeAPI: the phone, and from "3" for a password reset (absent for registration).
 */
public class VCodeRequest extends BaseRequest {

    private String phone;
    private String from;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
