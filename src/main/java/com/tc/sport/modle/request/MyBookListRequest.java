package com.tc.sport.modle.request;

/**
 * 我的预约列表请求类: only the paging of BaseRequest.
 */
public class MyBookListRequest extends BaseRequest {
}
