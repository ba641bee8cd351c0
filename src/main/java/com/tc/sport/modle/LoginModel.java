/*
 * Plain holder of the login name and password. Unlike the request beans that extend BaseRequest,
 * it has no superclass fields, so it carries only these two keys.
 */
package com.tc.sport.modle;

/**
 * executeData of loginApi.
 */
public class LoginModel {

    private String login_name;
    private String password;

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
