/*
 * Holds five public string fields, set and read directly with no accessors.
 */
package com.tc.sport.modle;

public class ExecuteData {

    public  String phone;
    public  String vcode;
    public  String login_name;
    public  String password;
    public String user_name;


}
