/*
 * Response model for a body-check test result: the nested Data holder binds the log_id, pdf_url
 * and result_type keys to camelCase fields through JsonProperty.
 */
package com.tc.sport.modle.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.modle.BaseResponse;

import java.io.Serializable;

public class BodyCheckTestDataResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Implements Serializable, so a parsed result can be put into an Intent extra.
     */
    public static class Data implements Serializable {

        @JsonProperty(value = "log_id")
        private String logId;

        @JsonProperty(value = "pdf_url")
        private String pdfUrl;

        /**
         * Kept as a raw int; no meaning is given to its values here.
         */
        @JsonProperty(value = "result_type")
        private int resultType;

        public String getLogId() {
            return logId;
        }

        public void setLogId(String logId) {
            this.logId = logId;
        }

        public String getPdfUrl() {
            return pdfUrl;
        }

        public void setPdfUrl(String pdfUrl) {
            this.pdfUrl = pdfUrl;
        }

        public int getResultType() {
            return resultType;
        }

        public void setResultType(int resultType) {
            this.resultType = resultType;
        }
    }
}
