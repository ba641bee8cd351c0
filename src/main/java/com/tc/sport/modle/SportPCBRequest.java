/*
 * Request adding seven public string fields, paging values included, with no accessors.
 */
package com.tc.sport.modle;

import com.tc.sport.modle.request.BaseRequest;

public class SportPCBRequest extends BaseRequest {
    public String type;

    public String article_id;
    //分页
    public String cur_page;
    public String page_num;

    public String app_type;
    public String my_collect;
    public String is_index;
}
