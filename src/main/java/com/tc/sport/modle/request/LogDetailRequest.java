/*
 * Sends log_id, set and read through its accessors; Jackson writes it under the annotated name,
 * not under logId.
 */
package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One report log by log_id.
 */
public class LogDetailRequest extends BaseRequest {

    @JsonProperty("log_id")
    private String logId;

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }
}
