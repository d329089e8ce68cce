/*
 * Plain stand-in for the UMeng social SDK (third-party sign-in and share), which cannot be had
 * here: the members the app calls. 
 * Sign-in answers with the account that is signed in to the platform's app on this device;
 * the platform apps are not here, so that account is held in memory and can be changed with
 * setSignedInAccount (by default one id per platform made from the device).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final Map<SHARE_MEDIA, String> SIGNED_IN = new EnumMap<>(SHARE_MEDIA.class);
    private static UMShareAPI instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * The openid of the account signed in to the platform's app on this device; null signs out.
     */
    public static synchronized void setSignedInAccount(SHARE_MEDIA platform, String openid) {
        SIGNED_IN.put(platform, openid);
    }

    private synchronized String signedIn(SHARE_MEDIA platform) {
        if (!SIGNED_IN.containsKey(platform)) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            SIGNED_IN.put(platform, platform.name().toLowerCase() + "-" + (device == null ? "device" : device));
        }
        return SIGNED_IN.get(platform);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openid = signedIn(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (openid == null) {
                    listener.onCancel(platform, 0);
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("openid", openid);
                data.put("uid", openid);
                listener.onComplete(platform, 0, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 1, new HashMap<String, String>());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
