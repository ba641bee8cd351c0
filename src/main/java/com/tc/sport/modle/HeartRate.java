/*
 * Holds one heart-rate record as three strings, each with a plain getter and setter.
 */
package com.tc.sport.modle;

public class HeartRate {

    private String effective;
    private String time;
    private String xinlv;

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    /**
     * Returns the time field; getDay and setDay are the only accessors that read or write it.
     */
    public String getDay() {
        return time;
    }

    public void setDay(String time) {
        this.time = time;
    }

    public String getXinlv() {
        return xinlv;
    }

    public void setXinlv(String xinlv) {
        this.xinlv = xinlv;
    }
}
