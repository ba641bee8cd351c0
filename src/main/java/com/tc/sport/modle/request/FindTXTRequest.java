package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Asks where the heart-rate file of a day is kept; time is the day as yyyyMMdd.
 */
public class FindTXTRequest extends BaseRequest {

    @JsonProperty("time")
    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
