/*
 * Turns Retrofit's two-way Callback into the three-way BusinessCallback. onResponse checks the
 * status code, then the body, then the body's own success flag; onFailure maps the throwable to a
 * user-facing tip through handleException. A null business callback makes every path a no-op, and
 * handleException is static so other callers can reuse the same mapping.
 */
package com.tc.sport.common;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.tc.sport.modle.BaseResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调适配器，封装请求统一预处理，并将结果转发给业务回调
 */
public final class CallbackAdapter<T extends BaseResponse> implements Callback<T> {
    private static final String TAG = "RequestCallback";

    final BusinessCallback businessCallback;

    public CallbackAdapter(BusinessCallback businessCallback) {
        this.businessCallback = businessCallback;
    }

    // 请求异常
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int ACCESS_DENIED = 302;
    private static final int HANDEL_ERRROR = 417;


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response == null) {
            return;
        }

        int statusCode = response.code();

        // Any non-2xx status, e.g. 404, is reported as "状态码:404" through onFailure and stops here;
        // no body is read.
        if (!(statusCode >= 200 && statusCode < 300)) {
            if (businessCallback != null) {
                businessCallback.onFailure("服务器未能正确响应，状态码:" + statusCode);
            }

            return;
        }

        // 204 and 205 pass the 2xx test but carry no content, so they are reported as failures
        // rather than reaching the null-body error below.
        if (statusCode == 204 || statusCode == 205) {
            if (businessCallback != null) {
                businessCallback.onFailure("服务器未能正确响应，状态码:" + statusCode);
            }

            return;
        }

        // The body checks below call the callback without further null checks.
        if (businessCallback == null) {
            return;
        }

        // A 2xx response with no body goes to onError with a synthetic exception, not to
        // onFailure.
        if (response.body() == null) {
            businessCallback.onError(new Exception("data is null"), "数据为null");
            return;
        }

        BaseResponse baseResponse = response.body();

        // An HTTP 200 can still be a business failure: the body's flag decides, and its message
        // becomes the onFailure text.
        if (baseResponse.isSuccess()) {
            businessCallback.onSuccess(baseResponse);
            return;
        }

        businessCallback.onFailure(baseResponse.getMsg());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (businessCallback != null) {
            // Transport-level problems such as no connection, timeouts, TLS or parse errors arrive
            // here instead of onResponse.
            String tips = handleException(t);
            businessCallback.onError(t, tips);
        }
    }

    /**
     * 统一处理异常
     *
     * @param e Throwable
     */
    public static String handleException(Throwable e) {
        Log.e(TAG, "请求发生异常", e);
        String tips;
        // Only the thrown object's own class is tested, not its cause chain. Both connect errors
        // share one tip, as do both timeout types.
        if (e instanceof JsonProcessingException) {
            tips = "解析数据错误";
        } else if (e instanceof ConnectException) {
            tips = "连接失败";
        } else if (e instanceof UnknownHostException) {
            tips = "连接失败";
        } else if (e instanceof SSLHandshakeException) {
            tips = "证书验证失败";
        } else if (e instanceof CertPathValidatorException) {
            tips = "证书路径没找到";
        } else if (e instanceof ConnectTimeoutException) {
            tips = "连接超时";
        } else if (e instanceof SocketTimeoutException) {
            tips = "连接超时";
        } else if (e instanceof ClassCastException) {
            tips = "类型转换出错";
        } else if (e instanceof NullPointerException) {
            tips = "数据为空";
        } else {
            // 未知错误
            String error = e.getMessage();
            tips = ("" + error);
        }
        return tips;
    }

}
