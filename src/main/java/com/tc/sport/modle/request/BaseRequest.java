/*
 * Request body for paged API calls, sent as a JSON string with a separate validation string beside
 * it. Callers call genValidData first, then read getValidData and getExecuteData to build the
 * call.
 */
package com.tc.sport.modle.request;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.common.util.JsonUtil;
import com.tc.sport.util.AppHelper;

public class BaseRequest {

    @JsonIgnore
    private String validData;

    @JsonIgnore
    private String executeData;

    @JsonProperty("cur_page")
    private int currentPage = 1;

    @JsonProperty("page_num")
    private int pageSize = 20;

    /**
     * When no payload was set, or it serialized to an empty string, this returns this object's own
     * JSON, including cur_page, page_num and any subclass fields.
     */
    public String getExecuteData() {
        if (TextUtils.isEmpty(executeData)) {
            return JsonUtil.java2Json(this);
        }
        return executeData;
    }

    /**
     * Whatever object is passed is serialized right away, so later changes to it do not reach the
     * stored string.
     */
    public void setExecuteData(Object executeData) {
        this.executeData = JsonUtil.java2Json(executeData);
    }

    public String getValidData() {
        return validData;
    }

    public void genValidData(Context context) {
        this.validData = AppHelper.productValidData(context);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
