/*
 * Request adding three string parameters, sport_type, sport_value and level, each with a plain
 * getter and setter.
 */
package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.modle.request.BaseRequest;

public class WeekRoadSportParamsRequest extends BaseRequest {

    /**
     * Explicit JsonProperty names pin the JSON keys, so renaming a field or its accessors leaves
     * the wire names unchanged.
     */
    @JsonProperty("sport_type")
    private String sport_type;
    @JsonProperty("sport_value")
    private String sport_value;
    @JsonProperty("level")
    private String level;

    public String getSport_type() {
        return sport_type;
    }

    public void setSport_type(String sport_type) {
        this.sport_type = sport_type;
    }

    public String getSport_value() {
        return sport_value;
    }

    public void setSport_value(String sport_value) {
        this.sport_value = sport_value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
