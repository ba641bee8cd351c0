/*
 * Request adding one heart_json string, written under that JSON key; any structured data must
 * already be encoded into the string.
 */
package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.modle.request.BaseRequest;

public class UserHeartLogRequest extends BaseRequest {

    @JsonProperty("heart_json")
    private String heart_json;

    public String getHeart_json() {
        return heart_json;
    }

    public void setHeart_json(String heart_json) {
        this.heart_json = heart_json;
    }
}
