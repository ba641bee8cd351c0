package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.modle.request.BaseRequest;

/**
 * Asks for one day's sport logs; date is yyyy-MM-dd.
 */
public class HealthyLogRequest extends BaseRequest {

    @JsonProperty("date")
    private String date;

    public void setDate(String date) {
        this.date = date;
    }
}
