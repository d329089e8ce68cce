/*
 * Plain stand-in for the UMeng social SDK (third-party sign-in and share), which cannot be had
 * here: the members the app calls. 
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
