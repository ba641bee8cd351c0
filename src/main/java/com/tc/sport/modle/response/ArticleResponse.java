/*
 * Holds one page of the article reply. data has the page info and article_list, and each
 * ArticleListBean carries an article's id, title, type and type_str, comment count, picture URLs
 * and ArticleJson blocks. Every level has getters and setters. The nested classes are static, so a
 * mapper can build each one without an outer instance.
 */
package com.tc.sport.modle.response;

import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.Page;

import java.util.List;

/**
 * A page of articles (artcleListApi): by app type and type, or the user's collections.
 */
public class ArticleResponse extends BaseResponse {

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
         * Has no initialiser, so it is null rather than empty when nothing fills it.
         */
        private List<ArticleListBean> article_list;

        public Page getPage() {
            return page;
        }

        public void setPage(Page page) {
            this.page = page;
        }

        public List<ArticleListBean> getArticle_list() {
            return article_list;
        }

        public void setArticle_list(List<ArticleListBean> article_list) {
            this.article_list = article_list;
        }

        public static class ArticleListBean {

            private String article_id;
            private String title;
            private String type;
            /**
             * type and type_str are kept side by side as two separate strings; neither is worked
             * out from the other here.
             */
            private String type_str;
            /**
             * comment_num is text, so it can be shown as it is, but counting with it needs a
             * parse. It is null when the key is absent.
             */
            private String comment_num;
            private List<String> pics;
            /**
             * article_json keeps the ArticleJson blocks in received order. It is left null when
             * absent, so callers must check it before iterating.
             */
            private List<ArticleJson> article_json;

            public String getArticle_id() {
                return article_id;
            }

            public void setArticle_id(String article_id) {
                this.article_id = article_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getType_str() {
                return type_str;
            }

            public void setType_str(String type_str) {
                this.type_str = type_str;
            }

            public String getComment_num() {
                return comment_num;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }

            public List<String> getPics() {
                return pics;
            }

            public void setPics(List<String> pics) {
                this.pics = pics;
            }

            public List<ArticleJson> getArticle_json() {
                return article_json;
            }

            public void setArticle_json(List<ArticleJson> article_json) {
                this.article_json = article_json;
            }
        }
    }
}
