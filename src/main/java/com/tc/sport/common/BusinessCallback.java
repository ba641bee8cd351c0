package com.tc.sport.common;

import com.tc.sport.modle.BaseResponse;

/**
 * 请求业务回调
 */
public interface BusinessCallback<T extends BaseResponse> {
    /**
     * 请求异常回调
     *
     * @param msg   异常描述信息
     */
    void onError(Throwable e, String msg);
    /**
     * 请求成功回调
     */
    void onSuccess(T response);
    /**
     * 请求失败回调
     *
     */
    void onFailure(String errorMsg);
}
