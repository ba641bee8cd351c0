package com.tc.sport.modle.request;

/**
 * 保健日程主页请求类
 */
public class HealthLogsRequest extends BaseRequest {
}
