/*
 * Carries one sign-in account's platform type, uid, avatar, nickname and gender as plain strings,
 * read and written through getters and setters. Being Serializable, a whole instance can be
 * written to a file and read back.
 */
package com.tc.sport.modle;

import java.io.Serializable;

/**
 * A QQ ("1"), WeChat ("2") or Weibo ("3") account as the sign-in SDK reports it; kept in
 * files/three_file. gender is "1" for male, "2" otherwise.
 */
public class ThreeAccountBaseInfo implements Serializable {

    /**
     * Fixed at 1L: a change to this value, or an incompatible change to the fields, makes objects
     * written earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String uid;
    private String avatar;
    private String nickName;
    private String gender;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
