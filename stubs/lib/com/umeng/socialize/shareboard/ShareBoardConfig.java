/*
 * Plain stand-in for the UMeng social SDK (third-party sign-in and share), which cannot be had
 * here: the members the app calls. 
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_CIRCULAR = 1;

    /**
     * The board here is a plain list, so the item shape has no effect.
     */
    public void setMenuItemBackgroundShape(int shape) {
    }
}
