/*
 * Maps the banner reply, whose data is a JSON array directly rather than an object. Each entry
 * pairs a picture address with the article_id that picture opens.
 */
package com.tc.sport.modle;

import java.util.List;

/**
 * The home banner ads (homeAdApi): each picture opens its article.
 */
public class HomeAdResponse extends BaseResponse {

    /**
     * A list, unlike the data object of the other replies; null when the key is absent.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String article_id;
        private String img_url;

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
