/*
 * Nests a report as data, then result_list, then each result's head, contents and tail. A reader
 * walks result_list, and each result's contents, in list order. Every level has getters and
 * setters, and the classes are static nested so a mapper can build each one alone.
 */
package com.tc.sport.modle.response;

import com.tc.sport.modle.BaseResponse;

import java.util.List;

/**
 * A simple report: per result, head text, content blocks (report_type "1" text, "2" image URL)
 * and tail text.
 */
public class LogDetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * No initialiser, so a reply without result_list leaves this null.
         */
        private List<ResultListBean> result_list;

        public List<ResultListBean> getResult_list() {
            return result_list;
        }

        public void setResult_list(List<ResultListBean> result_list) {
            this.result_list = result_list;
        }

        public static class ResultListBean {

            private String template_head;
            private String template_tail;
            /**
             * contents has no initialiser, so a result without the key leaves it null; check it
             * before iterating.
             */
            private List<ContentsBean> contents;

            public String getTemplate_head() {
                return template_head;
            }

            public void setTemplate_head(String template_head) {
                this.template_head = template_head;
            }

            public String getTemplate_tail() {
                return template_tail;
            }

            public void setTemplate_tail(String template_tail) {
                this.template_tail = template_tail;
            }

            public List<ContentsBean> getContents() {
                return contents;
            }

            public void setContents(List<ContentsBean> contents) {
                this.contents = contents;
            }

            /**
             * Holds the same two values as ReportContent, but under the names description and
             * report_type, and no conversion between the two classes exists here.
             */
            public static class ContentsBean {

                private String description;
                /**
                 * report_type is a string, so compare it with "1" or "2" by equals.
                 */
                private String report_type;

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getReport_type() {
                    return report_type;
                }

                public void setReport_type(String report_type) {
                    this.report_type = report_type;
                }
            }
        }
    }
}
