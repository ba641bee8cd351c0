/*
 * Maps a reply holding one page of experts. data.page carries the paging block and
 * data.expert_list the experts in the server's order. Each expert has an id, avatar address, name
 * and introduction text, all strings. Jackson leaves absent keys null, so the list and each field
 * need null checks before use.
 */
package com.tc.sport.modle;

import java.util.List;

/**
 * A page of experts (sportRecoverExpertListApi).
 */
public class ExpertListResponse extends BaseResponse {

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
         * Null when the key is absent; check before adding rows to a list.
         */
        private List<ExpertListBean> expert_list;

        public Page getPage() {
            return page;
        }

        public void setPage(Page page) {
            this.page = page;
        }

        public List<ExpertListBean> getExpert_list() {
            return expert_list;
        }

        public void setExpert_list(List<ExpertListBean> expert_list) {
            this.expert_list = expert_list;
        }

        public static class ExpertListBean {

            /**
             * Kept as a string, exactly as the server sent it.
             */
            private String expert_id;
            private String head_pic;
            private String user_name;
            private String introduce;

            public String getExpert_id() {
                return expert_id;
            }

            public void setExpert_id(String expert_id) {
                this.expert_id = expert_id;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public void setHead_pic(String head_pic) {
                this.head_pic = head_pic;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }
        }
    }
}
