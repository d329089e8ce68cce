/*
 * Turns a failed request into one toast. An HTTP error shows the server's own message if its error
 * body has one, else a text chosen by status code; any other throwable shows a network hint.
 */
package com.share.mvpsdk.utils;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 提示请求失败的原因：优先用服务器返回的说明，否则按 HTTP 状态码
 */
public class OkHttpExceptionUtil {

    public static void handOkHttpException(HttpException e) {
        String msg = serverMessage(e);
        if (msg == null) {
            int code = e.code();
            if (code == 401 || code == 403) {
                msg = "登录已失效，请重新登录";
            } else if (code == 404) {
                msg = "请求的地址不存在";
            } else if (code >= 500) {
                msg = "服务器错误，请稍后重试";
            } else {
                // Remaining codes show the number, e.g. 400 gives 请求失败（400）.
                msg = "请求失败（" + code + "）";
            }
        }
        ToastUtils.showToast(msg);
    }

    /**
     * 请求出错时提示：HTTP 错误同上，其余（网络断开、应答无法解析）提示请求失败
     */
    public static void handThrowable(Throwable t) {
        if (t instanceof HttpException) {
            handOkHttpException((HttpException) t);
        } else {
            ToastUtils.showToast("请求失败，请检查网络后重试");
        }
    }

    private static String serverMessage(HttpException e) {
        try {
            // No error body, a body that is not JSON, or an empty text all yield null, which lets
            // the status code decide. error_description is preferred over message.
            JSONObject body = new JSONObject(e.response().errorBody().string());
            String msg = body.optString("error_description", body.optString("message", ""));
            return msg.isEmpty() ? null : msg;
        } catch (Exception ignored) {
            return null;
        }
    }
}
