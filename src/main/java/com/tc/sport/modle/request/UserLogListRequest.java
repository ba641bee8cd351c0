package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One page of the user's report logs under a tag.
 */
public class UserLogListRequest extends BaseRequest {

    @JsonProperty("tag_id")
    private String tagId;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
