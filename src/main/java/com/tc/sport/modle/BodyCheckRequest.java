package com.tc.sport.modle;

import com.tc.sport.modle.request.BaseRequest;

/**
 * Asks for one assessment by base_id: "1" the health-record tags, "3" the sport risk assessment.
 */
public class BodyCheckRequest extends BaseRequest {

    private String base_id;

    public String getBase_id() {
        return base_id;
    }

    public void setBase_id(String base_id) {
        this.base_id = base_id;
    }
}
