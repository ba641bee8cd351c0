/*
 * Holds the user's profile fields, all as strings, both for reading the server reply through
 * Jackson and for writing the object to a file through Java serialization. Jackson finds each
 * property by its getter and setter, so getNick_name maps to the key nick_name. Keys the class
 * does not declare are skipped instead of failing the read.
 */
package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The signed-in user's profile as the server sends it (user_info); kept in files/user_file.
 * is_perfect "1" means the profile is complete; sex and wear_hand are "1" or "2".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoBean implements Serializable {

    /**
     * As with any Serializable class, a stored user_file written under another value or another
     * field shape will not read back.
     */
    private static final long serialVersionUID = 1L;

    private String nick_name;
    private String real_name;
    private String head_img;
    private String sex;
    private String birth;
    /**
     * height, weight and bmi are strings, so a JSON number arrives as its text and any arithmetic
     * needs a parse first. A key that is missing leaves the field null.
     */
    private String height;
    private String weight;
    private String bmi;
    private String phone;
    private String wear_hand;
    private String is_perfect;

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

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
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

    public String getIs_perfect() {
        return is_perfect;
    }

    public void setIs_perfect(String is_perfect) {
        this.is_perfect = is_perfect;
    }
}
