package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Article list filters: the home recommendations (is_index), an app type and type, or the user's
 * collections (my_collect). Unset filters are left out.
 */
public class ArticleListRequest extends BaseRequest {

    @JsonProperty("is_index")
    private String isIndex;

    @JsonProperty("app_type")
    private String appType;

    @JsonProperty("type")
    private String type;

    @JsonProperty("my_collect")
    private String myCollect;

    public void setIsIndex(String isIndex) {
        this.isIndex = isIndex;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMyCollect(String myCollect) {
        this.myCollect = myCollect;
    }
}
