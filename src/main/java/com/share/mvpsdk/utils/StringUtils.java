/*
 * Builds a Basic authorization header value from the client id and the current time.
 */
package com.share.mvpsdk.utils;

import android.util.Base64;

/**
 * 获取令牌时的客户端签名：客户端标识加时间戳
 */
public class StringUtils {

    private static final String CLIENT_ID = "easynotifies-android";

    public static String getSign() {
        // Time is in whole seconds; the division drops the milliseconds.
        String raw = CLIENT_ID + ":" + (System.currentTimeMillis() / 1000);
        return "Basic " + Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
    }
}
