package com.tc.sport.modle.request;

/**
 * 风险数据
 */
public class SportRiskDataRequest extends BaseRequest{
}
