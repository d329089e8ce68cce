/*
 * Plain stand-in for the NetEase IM SDK (push, sign-in, audio), which cannot be had here: the
 * members the app calls. 
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
