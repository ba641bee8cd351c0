package com.tc.sport.modle.response;

import com.tc.sport.modle.BaseResponse;

import java.util.List;

/**
 * The user's records of one disease type, newest first. create_time is in epoch seconds; value is
 * the JSON text that was uploaded.
 */
public class ChronicDiseaseHistoryResponse extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String create_time;
        private String value;

        public String getCreate_time() {
            return create_time;
        }

        public String getValue() {
            return value;
        }
    }
}
