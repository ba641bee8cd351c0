/*
 * Request object that adds a start_time string to what BaseRequest holds; setStart_time stores the
 * value as given, with no parsing or check of its format.
 */
package com.tc.sport.modle;

import com.tc.sport.modle.request.BaseRequest;

import java.text.SimpleDateFormat;

public class ExpertListrequest extends BaseRequest{

    private String start_time;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
        try {
            SimpleDateFormat d1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String t1 = d1.format(System.currentTimeMillis());
        }catch (Exception e){

        }
    }
}
