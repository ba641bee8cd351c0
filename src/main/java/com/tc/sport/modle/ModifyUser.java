/*
 * Carries the editable profile fields, on top of the BaseRequest fields, to the profile update.
 * Every value is a string, numbers and dates included, so callers format height, weight, bmi and
 * birth themselves. Fields never set stay null; whether they are then sent as nulls depends on how
 * the mapper is configured.
 */
package com.tc.sport.modle;

import com.tc.sport.modle.request.BaseRequest;

/**
 * executeData of modifyUserApi: the profile fields.
 */
public class ModifyUser extends BaseRequest {

    private String nick_name;
    private String real_name;
    private String sex;
    private String birth;
    private String height;
    private String weight;
    /**
     * Sent exactly as given; nothing here derives it from height and weight. A caller that changes
     * either must set bmi as well, or the stored value falls out of step.
     */
    private String bmi;
    private String phone;
    private String wear_hand;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWear_hand() {
        return wear_hand;
    }

    public void setWear_hand(String wear_hand) {
        this.wear_hand = wear_hand;
    }
}
