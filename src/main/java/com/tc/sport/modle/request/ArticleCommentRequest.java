/*
 * Sends a comment's text for one article. @JsonProperty on the private fields lets Jackson write
 * them as article_id and comment without any getters.
 */
package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ArticleCommentRequest extends BaseRequest {

    @JsonProperty("article_id")
    private String articleId;

    @JsonProperty("comment")
    private String comment;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
