/*
 * Wraps the Umeng social SDK to open a share board that sends a web link to WeChat, WeChat Moments
 * or QQ, and to log in to or unbind those platforms. Both getInstance methods return one shared
 * instance and, on every call, overwrite the static activity, forward flag and item id that the
 * board callbacks and the share listener read later, so getInstance should run before showDialog
 * or showDialogNoClound. Each started share reports the item id and a platform code from getType
 * through PublicHttpUtils.addShare. onActivityResult hands a host activity's results to the SDK.
 */
package torvonia.com.net.easynotifies.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Map;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.activity.SelectClassByTongzhi;
import torvonia.com.net.easynotifies.activity.group.OrgeniztionActivity;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;

public class ShareDialog {
    /**
     * Replaced on every getInstance call; the cloud button and the cancel handler use whichever
     * activity was passed last.
     */
    private static Activity mcontext;
    /**
     * Rebuilt by each showDialog call and reused inside its click callback to send the share, so
     * only the latest board's action is kept.
     */
    private ShareAction mShareAction=null;
    /**
     * Set only by the three-argument getInstance; the one-argument form leaves values from an
     * earlier call in place.
     */
    public static int miszhuanfa;
    /**
     * Item id sent to the cloud and contact screens and reported with each started share.
     */
    public static int mid;

    private static ShareDialog shareDialog;

    /**
     * Double-checked locking builds the instance once, but mcontext is assigned outside the lock
     * on every call.
     */
    public static ShareDialog getInstance(Activity context) {
        mcontext=context;
        if (shareDialog == null) {
            synchronized (ShareDialog.class) {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog();
                }
            }
        }
        return shareDialog;
    }
    /**
     * Same as the one-argument form, but also stores the forward flag and id read by the board
     * buttons and the share listener.
     */
    public static ShareDialog getInstance(Activity context,int iszhuanfa,int id) {
        miszhuanfa=iszhuanfa;
        mid=id;
        mcontext=context;
        if (shareDialog == null) {
            synchronized (ShareDialog.class) {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog();
                }
            }
        }
        return shareDialog;
    }
    /**
     * Board shows the three platforms plus a contacts button and, for most user types, a
     * cloud-window button; custom buttons reach the callback with their display word, which
     * decides the branch.
     */
    public void showDialog(final Context context, final Activity activity, final String title, final String descri, final String loadUrl){
        mShareAction = new ShareAction(activity).setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ).addButton("联系人","联系人 ","share_users","share_users");

        // User type 3 gets no cloud-window button.
        if (MyApp.instance.getUserType() != 3) {
            mShareAction.addButton("云视窗", "云视窗", "share_cloud", "share_cloud");
        }
        mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Matching is on the displayed text, so the first addButton argument and these
                // literals must stay identical; platform buttons fall through to the else branch.
                if(snsPlatform.mShowWord.equals("云视窗")){
                    Toast.makeText(context, "云视窗",Toast.LENGTH_LONG).show();
                    // Uses the static mcontext and mid, while the contacts branch uses the
                    // activity argument.
                    SelectClassByTongzhi.getInstance(mcontext,mid);
                }else if(snsPlatform.mShowWord.equals("联系人")){
                    Toast.makeText(context, "联系人",Toast.LENGTH_LONG).show();

                    OrgeniztionActivity.getInstance(activity,miszhuanfa,mid,0,0,OrgeniztionActivity.SELECT_CONTRACT_TYPE,-1);
                }else{

                    // The raw loadUrl is shared here, unlike showDialogNoClound, which wraps it in
                    // FenXiang_Url.
                    UMWeb web = new UMWeb(loadUrl);

                    web.setTitle(title);//标题

                    web.setDescription(descri);//描述

                    // The thumbnail is always the app's easy mipmap, whatever the content.
                    web.setThumb(new UMImage(context, R.mipmap.easy));

                    //缩略图

                    mShareAction.withMedia(web)

                            .setPlatform(share_media)//传入平台

                            .setCallback(shareListener)//回调监听器

                            .share();

                }


            }
        });
        // Board items are drawn with circular backgrounds.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);

        mShareAction.open(config);

    }


    /**
     * Shows only the three platform buttons; the chosen platform decides the flag formatted into
     * the share URL.
     */
    public void showDialogNoClound(final Context context, final Activity activity, final String title, final String descri, final String loadUrl){
        mShareAction = new ShareAction(activity)

                .setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if(snsPlatform.mShowWord.equals("云视窗")){
                    Toast.makeText(context, "复制文本按钮",Toast.LENGTH_LONG).show();
                }else if(snsPlatform.mShowWord.equals("复制链接")){

                }else{
                    String shareUrl="";
                    // The format fills FenXiang_Url with loadUrl and a platform flag: "0" for
                    // WeChat and its Moments, "1" for QQ.
                    if(share_media==SHARE_MEDIA.WEIXIN||share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
                         shareUrl=String.format(MyApp.FenXiang_Url,loadUrl,"0");
                    }else if(share_media==SHARE_MEDIA.QQ){
                        shareUrl=String.format(MyApp.FenXiang_Url,loadUrl,"1");
                    }
                    UMWeb web = new UMWeb(shareUrl);

                    web.setTitle(title);//标题

                    web.setDescription(descri);//描述

                    web.setThumb(new UMImage(context, R.mipmap.easy));

                    //缩略图

                    mShareAction.withMedia(web)

                            .setPlatform(share_media)//传入平台

                            .setCallback(shareListener)//回调监听器

                            .share();

                }


            }
        });
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);

        mShareAction.open(config);

    }


    /**
     * onStart reports the share before its outcome is known, so a share is counted even when it
     * later fails or is cancelled.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.w("ssssss", "开始分享");
            PublicHttpUtils.addShare(mid,getType(platform));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MyApp.getInstance(), "分享成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyApp.getInstance(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Finishes the activity from the latest getInstance call, which need not be the one
            // that opened the board.
            mcontext.finish();
            Toast.makeText(MyApp.getInstance(),"取消了分享", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Maps WEIXIN to 0, WEIXIN_CIRCLE to 1, QQ to 2 and any other platform to -1; unlike the URL
     * flag, the two WeChat targets get different codes.
     */
    private int getType(SHARE_MEDIA share_media){
        int type=-1;
        switch (share_media){
            case WEIXIN:
                type=0;
                break;
            case WEIXIN_CIRCLE:
                type=1;
                break;
            case QQ:
                type=2;
                break;
        }
        return type;
    }

    /**
     * Forwards a host activity's result to UMShareAPI so the SDK can deliver share and login
     * replies.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.onActivityResult( requestCode, resultCode, data);
    }


    /***
     * 根据不同的平台设置不同的登录
     */
    public void shareLogin(Activity activity, SHARE_MEDIA share_media, final ShareLoginResult callback) {
        // Asks the SDK for the user's profile on the given platform; the result arrives
        // asynchronously in the listener below.
        UMShareAPI.get(activity).getPlatformInfo(activity, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("88888", "onstart");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.e("88888","onComplete"+map.toString());
                // callback fires only when an id is found; errors, cancels and an empty id are
                // just logged and give the caller no reply.
                String id=saveInfos(share_media,map);
                if(!TextUtils.isEmpty(id)){
                    callback.onResult(true,id);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.e("88888","onError"+throwable.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.e("88888","onCancel");
            }
        });
    }

    /***
     * 根据不同的平台保存不同的登录获取到的信息
     */
    private String saveInfos(SHARE_MEDIA share_media, Map<String, String> map) {
        // For WeChat, the openid is stored in MyApp and returned; QQ returns its openid unsaved;
        // other platforms return an empty string.
        switch (share_media) {
            case WEIXIN:
                MyApp.instance.setOpenId(map.get("openid"));
                return map.get("openid");
            case QQ:
                return map.get("openid");
            default:
                return "";
        }
    }


    /**
     * Called only with result true and the platform openid as info.
     */
    public interface ShareLoginResult<T> {
        void onResult(boolean result, String info);
    }

    /**
     * Runs only when MyApp holds a WeChat openid; its listener ignores every outcome, and the
     * stored openid is left as it is.
     */
    public void deleteAuth(Activity activity) {
        if(!TextUtils.isEmpty(MyApp.instance.getOpenId()))
        UMShareAPI.get(MyApp.instance).deleteOauth(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

}
