/*
 * Holds paging totals mapped from the JSON keys total_page and total_num.
 */
package com.tc.sport.modle;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Page {
    @JsonProperty("total_page")
    private int totalPage;
    @JsonProperty("total_num")

    private int totalNum;

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Takes an Integer and unboxes it into the int field, so passing null throws
     * NullPointerException; setTotalNum behaves the same way.
     */
    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

}
