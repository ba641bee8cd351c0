/*
 * Request adding paging fields cur_page and page_num, both as strings.
 */
package com.tc.sport.modle;

import com.tc.sport.modle.request.BaseRequest;

public class RecoverRequest extends BaseRequest {
    public String cur_page;

    public String page_num;
}
