package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 慢病评价范围: the disease type ("1".."8") and the sex the ranges are for ("0" when they do not
 * depend on it).
 */
public class ChronicDiseaseRangeRequest extends BaseRequest {
    @JsonProperty("type")
    private String type;
    @JsonProperty("sex")
    private String sex;

    public void setType(String type) {
        this.type = type;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
