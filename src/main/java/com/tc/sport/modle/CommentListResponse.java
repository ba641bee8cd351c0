/*
 * Maps a reply holding one page of an article's comments. data.page carries the paging block and
 * data.comment_list the comments in the server's order. Each comment keeps the poster's avatar
 * address, nickname, time and text as plain strings. Absent keys leave fields null.
 */
package com.tc.sport.modle;

import java.util.List;

/**
 * A page of an article's comments (commentListApi).
 */
public class CommentListResponse extends BaseResponse {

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
         * Null when the key is absent, so check before iterating or sizing an adapter.
         */
        private List<CommentListBean> comment_list;

        public Page getPage() {
            return page;
        }

        public void setPage(Page page) {
            this.page = page;
        }

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public void setComment_list(List<CommentListBean> comment_list) {
            this.comment_list = comment_list;
        }

        public static class CommentListBean {

            /**
             * An image address string; loading it is left to the caller.
             */
            private String head_img;
            private String nick_name;
            /**
             * Kept as the server's text, not parsed into a date, so any reformatting happens where
             * it is shown.
             */
            private String create_time;
            private String user_msg;

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUser_msg() {
                return user_msg;
            }

            public void setUser_msg(String user_msg) {
                this.user_msg = user_msg;
            }
        }
    }
}
