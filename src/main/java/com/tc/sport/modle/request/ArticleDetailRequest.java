/*
 * Names one article by article_id. Only a setter exists, and Jackson writes the field through its
 * annotation.
 */
package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ArticleDetailRequest extends BaseRequest {

    @JsonProperty("article_id")
    private String articleId;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
