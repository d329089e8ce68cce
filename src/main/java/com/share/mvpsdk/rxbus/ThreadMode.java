/*
 * Lists three thread choices: the current thread, the main thread and a new thread.
 */
package com.share.mvpsdk.rxbus;

public enum ThreadMode { CURRENT_THREAD, MAIN,NEW_THREAD}
