package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 慢病数据上传: the disease type and its readings as JSON text keyed "1".."n".
 */
public class ChronicDiseaseRequest extends BaseRequest {
    @JsonProperty("type")
    private String type;
    @JsonProperty("value")
    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
