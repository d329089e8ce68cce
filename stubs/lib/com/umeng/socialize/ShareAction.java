/*
 * Plain stand-in for the UMeng social SDK (third-party sign-in and share), which cannot be had
 * here: the members the app calls. 
 * open shows the board as a list dialog.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA p : platforms) {
            SnsPlatform item = new SnsPlatform();
            item.mShowWord = p.getShowWord();
            item.mPlatform = p;
            board.add(item);
        }
        return this;
    }

    /**
     * The keyword and both icons are dropped, so the entry keeps only its word and a null
     * mPlatform; UMeng's board also draws the icon and passes the keyword on to the click listener
     * in the SnsPlatform.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform item = new SnsPlatform();
        item.mShowWord = showWord;
        board.add(item);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /**
     * Hands the link to the system's share sheet (the platform apps are not here) and reports the
     * start and the result to the listener.
     */
    public void share() {
        if (media != null) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, media.getTitle())
                    .putExtra(Intent.EXTRA_TEXT, media.getDescription() + " " + media.toUrl());
            activity.startActivity(Intent.createChooser(send, "分享到" + (platform == null ? "" : platform.getShowWord())));
        }
        // Here the listener always gets onStart and then onResult on the main thread, even with no
        // media or when the user leaves the chooser, so onError and onCancel never fire; UMeng
        // reports a failed or cancelled share through those two.
        if (callback == null) {
            return;
        }
        final SHARE_MEDIA target = platform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(target);
                callback.onResult(target);
            }
        });
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[board.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = board.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform item = board.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(item, item.mPlatform);
                        }
                    }
                })
                .show();
    }
}
