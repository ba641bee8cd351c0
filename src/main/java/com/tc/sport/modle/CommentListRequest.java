/*
 * Request for one article's comments, adding only article_id to the BaseRequest fields.
 */
package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.modle.request.BaseRequest;

public class CommentListRequest extends BaseRequest {

    /**
     * The annotation keeps the JSON key article_id and lets Jackson write the field even though it
     * has no getter.
     */
    @JsonProperty("article_id")
    private String articleId;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
