package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The session sent with the day's file: type (1 aerobic, 2 resistance, 3 functional), time in
 * seconds, calorie in kcal and, for aerobic sessions, active_time (effective seconds).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpLoadTXTRequest extends BaseRequest {

    @JsonProperty("type")
    private String type;
    @JsonProperty("time")
    private String time;
    @JsonProperty("calorie")
    private String calorie;
    @JsonProperty("active_time")
    private String active_time;

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }
}
