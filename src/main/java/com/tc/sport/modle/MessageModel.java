/*
 * Wraps one message string that is fixed at construction and cannot change.
 */
package com.tc.sport.modle;

public class MessageModel {
    private final String msg;

    public MessageModel(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
