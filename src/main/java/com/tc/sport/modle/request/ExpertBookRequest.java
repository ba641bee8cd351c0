package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Names one expert: the booking request (sportRecoverOrderApi), also used by the expert detail to
 * ask the expert list for that expert alone.
 */
public class ExpertBookRequest extends BaseRequest {

    @JsonProperty("expert_id")
    private String expertId;

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }
}
