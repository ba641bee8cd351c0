package com.tc.sport.modle;

/**
 * One point of a history chart: its date label and its reading as text.
 */
public class BrokenLinebean {
    private String time;
    private String num;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
