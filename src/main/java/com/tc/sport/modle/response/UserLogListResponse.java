/*
 * Holds one page of the user's report logs as the response's data: a Page plus a list of log
 * entries. All members are plain getters and setters with no checks, so a value the response
 * leaves out stays null, or 0 for the int type.
 */
package com.tc.sport.modle.response;

import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.Page;

import java.util.List;

/**
 * One page of the user's report logs: type 1 is a simple report (by log_id), any other a PDF at
 * url.
 */
public class UserLogListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private Page page;
        /**
         * Can be null when the response has no log list, so callers must check before iterating.
         */
        private List<LogListBean> log_list;

        public Page getPage() {
            return page;
        }

        public void setPage(Page page) {
            this.page = page;
        }

        public List<LogListBean> getLog_list() {
            return log_list;
        }

        public void setLog_list(List<LogListBean> log_list) {
            this.log_list = log_list;
        }

        public static class LogListBean {

            private String log_id;
            private String url;
            /**
             * A primitive int, so an entry with no type reads as 0; that is not 1, so the class
             * comment puts it among the url entries.
             */
            private int type;
            private String title;
            /**
             * Kept as the raw String from the response and never parsed here.
             */
            private String create_time;

            public String getLog_id() {
                return log_id;
            }

            public void setLog_id(String log_id) {
                this.log_id = log_id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }
}
