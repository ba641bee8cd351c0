package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The envelope of every reply: code "000" means success, any other code carries the msg to show.
 */
public class BaseResponse {

    public static final String SUCCESS_CODE = "000";

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }
}
