package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 慢病历史数据: the disease type, and order "all" for the whole history (left out: the recent
 * records only).
 */
public class ChronicDiseaseHistoryRequest extends BaseRequest {
    @JsonProperty("type")
    private String type;
    @JsonProperty("order")
    private String order;

    public void setType(String type) {
        this.type = type;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
