/*
 * Plain stand-in for the NetEase IM SDK (push, sign-in, audio), which cannot be had here: the
 * members the app calls. 
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);

    boolean abort();
}
