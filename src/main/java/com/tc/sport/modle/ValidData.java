/*
 * Holds three public string fields, set and read directly with no accessors.
 */
package com.tc.sport.modle;

public class ValidData {

    public String user_identity;
    public String time;
    public String token;

}
