/*
 * Carries the feedback text, written by Jackson under content from the annotated private field.
 */
package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FeedBackRequest extends BaseRequest {

    @JsonProperty("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
