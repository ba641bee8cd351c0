package com.tc.sport.modle.response;

import com.tc.sport.modle.BaseResponse;

import java.util.List;

/**
 * The reference ranges of one disease type. cate names the reading ("1".."4"); min and max are
 * "" when that side is open; content is the verdict.
 */
public class ChronicDiseaseRangeResponse extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cate;
        private String min;
        private String max;
        private String content;

        public String getCate() {
            return cate;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public String getContent() {
            return content;
        }
    }
}
