/*
 * Maps one article's reply. data.article_info holds its title, time, counters and this user's
 * flags, and article_json holds the body as an ordered list of ArticleJson blocks. Flags and
 * counters are ints, so absent keys read as 0, which shows as not liked, not collected and zero
 * counts.
 */
package com.tc.sport.modle;

import java.util.List;

/**
 * One article with this user's like and collect state (artcleDetailApi).
 */
public class NapeDatailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private ArticleInfoBean article_info;

        public ArticleInfoBean getArticle_info() {
            return article_info;
        }

        public void setArticle_info(ArticleInfoBean article_info) {
            this.article_info = article_info;
        }

        public static class ArticleInfoBean {

            private String title;
            /**
             * Kept as the server's text, not parsed.
             */
            private String create_time;
            /**
             * 1 when this user likes the article (has_price) or has collected it (has_collect).
             */
            private int has_price;
            private int has_collect;
            /**
             * The counters here are plain values; nothing in this bean updates them when has_price
             * or has_collect changes. A screen toggling a flag must adjust the matching count
             * itself.
             */
            private int price_num;
            private int collect_num;
            private int comment_num;
            /**
             * Blocks in reading order; each block's type says which ArticleJson field to read.
             */
            private List<ArticleJson> article_json;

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

            public int getHas_price() {
                return has_price;
            }

            public void setHas_price(int has_price) {
                this.has_price = has_price;
            }

            public int getHas_collect() {
                return has_collect;
            }

            public void setHas_collect(int has_collect) {
                this.has_collect = has_collect;
            }

            public int getPrice_num() {
                return price_num;
            }

            public void setPrice_num(int price_num) {
                this.price_num = price_num;
            }

            public int getCollect_num() {
                return collect_num;
            }

            public void setCollect_num(int collect_num) {
                this.collect_num = collect_num;
            }

            public int getComment_num() {
                return comment_num;
            }

            public void setComment_num(int comment_num) {
                this.comment_num = comment_num;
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
