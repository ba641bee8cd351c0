/*
 * Holds one page of the article reply. data carries the page info and article_list, and each
 * ArticleListBean holds one article's id, title, type, picture list and three sport strings. Every
 * level declares getters only, so Java code can read these fields but never assign them.
 */
package com.tc.sport.modle;

import java.util.List;

/**
 * A page of articles by app_type: health-goal articles, or sport prescriptions with their
 * pictures, purpose, project and power.
 */
public class SportPCBResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so an instance can be made without an enclosing SportPCBResponse. page and
     * article_list have no initialiser and stay null unless filled.
     */
    public static class DataBean {
        private Page page;
        private List<ArticleListBean> article_list;

        public Page getPage() {
            return page;
        }

        public List<ArticleListBean> getArticle_list() {
            return article_list;
        }

        public static class ArticleListBean {
            private String article_id;
            private String title;
            private String type;
            /**
             * pics has no initialiser, so a reply that fills nothing leaves it null rather than
             * empty; check it before iterating.
             */
            private List<String> pics;
            private String sport_purpose;
            private String sport_project;
            private String sport_power;

            public String getArticle_id() {
                return article_id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public List<String> getPics() {
                return pics;
            }

            public String getSport_purpose() {
                return sport_purpose;
            }

            public String getSport_project() {
                return sport_project;
            }

            public String getSport_power() {
                return sport_power;
            }
        }
    }
}
