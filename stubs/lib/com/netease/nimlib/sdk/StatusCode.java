/*
 * Plain stand-in for the NetEase IM SDK (push, sign-in, audio), which cannot be had here: the
 * members the app calls. 
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    NET_BROKEN, LOGINED, KICKOUT
}
