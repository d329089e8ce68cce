package com.share.mvpsdk.utils;

import retrofit2.HttpException;

/**
 * 按 HTTP 状态码提示请求失败的原因
 */
public class OkHttpExceptionUtil {

    public static void handOkHttpException(HttpException e) {
        int code = e.code();
        String msg;
        if (code == 401 || code == 403) {
            msg = "登录已失效，请重新登录";
        } else if (code == 404) {
            msg = "请求的地址不存在";
        } else if (code >= 500) {
            msg = "服务器错误，请稍后重试";
        } else {
            msg = "请求失败（" + code + "）";
        }
        ToastUtils.showToast(msg);
    }
}
