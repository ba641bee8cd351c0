package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tc.sport.modle.response.ArticleResponse;

import java.util.List;

/**
 * Recommended articles of the home page (homeArtcleListApi), paged.
 */
public class HomeResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private Page page;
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

        /**
         * A row of the home list: an article as the article lists have it, plus what the fixed
         * rows need. Fetched articles are drawn as article rows (HomeAdapter.VIEW_ARTICLE); the
         * fixed rows set their own view type, picture and content.
         */
        public static class ArticleListBean extends ArticleResponse.DataBean.ArticleListBean {

            @JsonIgnore
            private int viewType = 3;
            @JsonIgnore
            private int logPicId;
            @JsonIgnore
            private String content;

            @JsonIgnore
            public int getViewType() {
                return viewType;
            }

            @JsonIgnore
            public void setViewType(int viewType) {
                this.viewType = viewType;
            }

            @JsonIgnore
            public int getLogPicId() {
                return logPicId;
            }

            @JsonIgnore
            public void setLogPicId(int logPicId) {
                this.logPicId = logPicId;
            }

            @JsonIgnore
            public String getContent() {
                return content;
            }

            @JsonIgnore
            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
