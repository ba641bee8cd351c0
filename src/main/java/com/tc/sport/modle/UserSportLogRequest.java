package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.modle.request.BaseRequest;

/**
 * Asks for the sport totals of [start_time, end_time), both epoch seconds.
 */
public class UserSportLogRequest extends BaseRequest {

    @JsonProperty("start_time")
    private String start_time;
    @JsonProperty("end_time")
    private String end_time;

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
