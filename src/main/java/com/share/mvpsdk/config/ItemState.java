/*
 * Integer flags for an item's read state: 1 read, 0 unread.
 */
package com.share.mvpsdk.config;

public class ItemState {
    public static final int STATE_IS_READ = 1;
    public static final int STATE_IS_NO_READ = 0;
}
