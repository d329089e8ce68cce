/*
 * Shows short toasts through a stored application context. Calls made before init, or with a null
 * or empty message, show nothing.
 */
package com.share.mvpsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局 Toast，使用前在 Application 中调用 init
 */
public class ToastUtils {

    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept, so no activity is held.
        context = ctx.getApplicationContext();
    }

    public static void showToast(String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
