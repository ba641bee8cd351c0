package com.tc.sport.modle;

import java.util.List;

/**
 * Reply of getHeartLog: the day's sessions, each as a heart_json text with its type and time.
 */
public class DayHeartRateResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LogListBean> log_list;

        public List<LogListBean> getLog_list() {
            return log_list;
        }

        public static class LogListBean {

            private String heart_json;

            public String getHeart_json() {
                return heart_json;
            }
        }
    }
}
