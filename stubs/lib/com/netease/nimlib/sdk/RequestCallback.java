/*
 * Plain stand-in for the NetEase IM SDK (push, sign-in, audio), which cannot be had here: the
 * members the app calls. 
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
