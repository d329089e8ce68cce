/*
 * Connects the NIM messaging client to the app's own message store and system notifications. The
 * constructor registers observers: custom notifications are parsed as JSON, saved as XSTMessage
 * records by their "type", and then shown through one of the notiNotification overloads. Those
 * overloads also set the launcher badge. Online-status events update the isKickout and isNetBroken
 * flags, and login authenticates and saves or clears credentials in SharedPreferences. All work
 * uses MyApp.instance as its context, so the application object must exist first.
 */
package torvonia.com.net.easynotifies.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.share.mvpsdk.utils.ToastUtils;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

import torvonia.com.net.easynotifies.MainActivity;
import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.activity.LoginActivity;
import torvonia.com.net.easynotifies.activity.group.AddTeamsToGroupActivity;
import torvonia.com.net.easynotifies.model.XSTMessage;
import torvonia.com.net.easynotifies.model.XSTMessageSession;
import torvonia.com.net.easynotifies.service.BadgeIntentService;

import timber.log.Timber;

public class XSTMessageManager {

    /**
     * Set on a KICKOUT status and cleared by any status other than KICKOUT or NET_BROKEN.
     */
    public boolean isKickout = false;
    public boolean isNetBroken = false;
    /**
     * When false, every notiNotification overload returns at once, while incoming messages are
     * still saved.
     */
    public boolean isNotiNotification = true;

    public XSTMessageManager(){
        // Each instance registers its own custom-notification and online-status observers; the
        // true argument registers rather than removes them.
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(new Observer<CustomNotification>() {
                    @Override
                    public void onEvent(CustomNotification customNotification) {
                        onCustomNotification(customNotification);
                    }
                },true);
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(new Observer<StatusCode>() {
                    @Override
                    public void onEvent(StatusCode status) {
                        Log.d("999999","status-----"+status);

                        Timber.i("%s",status);
                        // A kick-out sets the flag, shows a toast and opens LoginActivity.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                        // application context, not an activity.
                        if(status == StatusCode.KICKOUT){
                            isKickout = true;
                            ToastUtils.showToast("账号已在其他设备上登录");
                            Intent intent = new Intent(MyApp.instance,LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApp.instance.startActivity(intent);
                        }else if (status == StatusCode.NET_BROKEN){
                            ToastUtils.showToast("网络已断开");
                            isNetBroken = true;
                        }else {
                            isNetBroken = false;
                            isKickout = false;
                        }
                    }
                },true);
    }

    /**
     * 监听云信自定义消息
     * @param customNotification
     */
    private void onCustomNotification(CustomNotification customNotification) {
        Timber.i("XSTMessageManager:%s","onCustomNotification=" + customNotification.getContent());
        try{
            // Content must be a JSON object; malformed content throws and is caught at the end,
            // which drops the notification. A missing "type" reads as "", which matches no branch.
            JSONObject jo = new JSONObject(customNotification.getContent());
            String type = jo.optString("type");
            if("attend".equals(type)){
                //考勤通知
                jo.optString("msgId");
                XSTMessage message = new XSTMessage();
                XSTMessageSession session = XSTMessageSession.findAttendSession(true);

                message.fromUser = customNotification.getFromAccount();
                message.messageText = jo.optString("title","");
                message.isReceive = true;
                message.sessionType = session.sessionType;
                message.date = customNotification.getTime();
                message.fileUrl = jo.optString("image","");

                // Image size defaults to 1 by 1 when the payload omits it.
                message.imageWidth = jo.optInt("imagewidth",1);
                message.imageHeight = jo.optInt("imageheight",1);

                session.date = customNotification.getTime();
                // uuid joins the account, "_attend_" and the current millis, e.g.
                // acct_attend_<millis>; the easymessage and score branches reuse the same scheme.
                message.uuid = MyApp.instance.currAccount + "_attend_" + System.currentTimeMillis();
                session.messageText = message.messageText;
                session.newmsgCount += 1;
                // The session is saved before the message so that its id exists for xstSessionId
                // and for the notification below.
                session.save();
                message.xstSessionId = session.getId();
                message.save();
                notiNotification(message.uuid,session.getId().longValue(),"您有一条新的考勤通知");

            }else if (type.equals("group")||type.equals("notice")){

                XSTMessage message = new XSTMessage();
                message.isRead=false;
                message.messageText =jo.optString("content");
                message.owner = MyApp.instance.currAccount;
                message.sessionType = 7;
                message.date = customNotification.getTime();
                message.save();
                if (type.equals("group")){
                    notiNotification(jo.optString("content"), type);
                }else if(type.equals("notice")){
                    notiNotification(jo.optString("content"), type);

                }

            }else if (type.equals("easymessage")){
                XSTMessage message = new XSTMessage();
                message.fromUser = customNotification.getFromAccount();
                message.messageText = jo.optString("content","");
                message.isReceive = true;
                message.sessionType = 17;
                message.date = customNotification.getTime();
                message.uuid = MyApp.instance.currAccount + "_attend_" + System.currentTimeMillis();

                message.myMsgId=jo.optInt("id");
                message.isRead=false;
                message.save();
                // The message is saved first so the refreshed unread count includes it. The
                // refresh goes through the static fragment on MainActivity, so that screen must
                // have created it.
                MainActivity.myMessageListFragment.setUnReadCount();
                // The title is fixed and the text comes from "smsattach", which is "" when
                // missing.
                notiNotification("通知消息",0,jo.optString("smsattach"));

            }else if ("score".equals(type)){
                XSTMessage message = new XSTMessage();
                message.fromUser = customNotification.getFromAccount();
                message.messageText = jo.optString("content","");
                message.isReceive = true;
                message.sessionType = 17;
                message.date = customNotification.getTime();
                message.uuid = MyApp.instance.currAccount + "_attend_" + System.currentTimeMillis();
                message.isRead=false;
                message.save();
                MainActivity.myMessageListFragment.setUnReadCount();
                notiNotification("成绩通知",0,"您收到一条成绩通知，请及时查看");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 群通知
     * @param content
     * @param type
     */
    public void notiNotification(String content, String type){
        if(!isNotiNotification){
            return;
        }
        // The unread-notification count becomes the launcher badge; in this overload the badge
        // result is only logged.
        int notificationCount = XSTMessage.findUnreadNotificationCount();
        boolean setBadgerSuccessful = ShortcutBadger.applyCount(MyApp.instance,
                notificationCount);
        Timber.i("----== notificationCount : %s  ,setBadgerSuccessful : %s",notificationCount,setBadgerSuccessful);
        // Only "group" and "notice" set the type extra. That extra is also the PendingIntent
        // request code, so each type keeps its own PendingIntent, whose extras FLAG_UPDATE_CURRENT
        // refreshes; any other type falls back to code 0.
        Intent intentGroup = new Intent(MyApp.instance, AddTeamsToGroupActivity.class);
        if(type.equals("group")){
            intentGroup.putExtra("type",AddTeamsToGroupActivity.GROUP_APPLY);
        }else if(type.equals("notice")){
            intentGroup.putExtra("type",AddTeamsToGroupActivity.NOTICE_APPLY);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.instance,intentGroup.getIntExtra("type",0),intentGroup,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilderGroup = new NotificationCompat.Builder(MyApp.instance)
                .setSmallIcon(R.mipmap.easy)
                .setContentTitle("加群认证")
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        boolean vibrateState = MyApp.instance.getVibrateState();
        boolean ringState = MyApp.instance.getRingState();
        //状态：开开
        if(vibrateState&&ringState){
            mBuilderGroup.setDefaults(Notification.DEFAULT_ALL );//设置默认的提示音和振动方式
        }
        //状态：开关
        else if(vibrateState){
            mBuilderGroup.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        //状态：关开
        else if(ringState){
            mBuilderGroup.setDefaults(Notification.DEFAULT_SOUND);
        }
        //状态：关关即无铃声无震动
        NotificationManager manager = (NotificationManager) MyApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id below 1000000 keeps successive notifications from replacing each other,
        // except when two ids happen to match.
        manager.notify(new Random().nextInt(1000000),mBuilderGroup.build());

    }

    public void notiNotification(String messageId, long id, String text) {
        if(!isNotiNotification){
            return;
        }
        int notificationCount = XSTMessage.findUnreadNotificationCount();
        boolean setBadgerSuccessful = ShortcutBadger.applyCount(MyApp.instance,
                notificationCount);
        Timber.i("----== notificationCount : %s  ,setBadgerSuccessful : %s",notificationCount,setBadgerSuccessful);

        // When the badge cannot be applied, the notification is handed to BadgeIntentService with
        // the same count, text and ids, and nothing is posted here.
        if(!setBadgerSuccessful){
            //设置角标失败
            BadgeIntentService.start(MyApp.instance,notificationCount,"通知",text,
                    messageId,id);
            return;
        }

        Intent intent = new Intent(MyApp.instance, MainActivity.class);
        intent.putExtra("sid",id);
        intent.putExtra("uuid",messageId);
        // The session id, cast to int, is both the request code and the notification id. For
        // example, session 42 gives code 42 and notification 42, so a newer message for that
        // session replaces the older notification and its uuid extra.
        PendingIntent pi = PendingIntent.getActivity(MyApp.instance, (int) id , intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApp.instance)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("通知")
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pi);

        boolean vibrateState = MyApp.instance.getVibrateState();
        boolean ringState = MyApp.instance.getRingState();
        //状态：开开
        if(vibrateState&&ringState){
            mBuilder.setDefaults(Notification.DEFAULT_ALL );//设置默认的提示音和振动方式
        }
        //状态：开关
        else if(vibrateState){
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        //状态：关开
        else if(ringState){
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        //状态：关关即无铃声无震动
        NotificationManager mManager = (NotificationManager) MyApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        mManager.notify((int)id,mBuilder.build());
    }

    public void notiNotification(String title, int type, String text) {
        if(!isNotiNotification){
            return;
        }

        int notificationCount = XSTMessage.findUnreadNotificationCount();
        boolean setBadgerSuccessful = ShortcutBadger.applyCount(MyApp.instance,
                notificationCount);
        Timber.i("----== notificationCount : %s  ,setBadgerSuccessful : %s",notificationCount,setBadgerSuccessful);
        Intent intent = new Intent(MyApp.instance, MainActivity.class);
        // Request code 0 is shared by every notification from this overload; with
        // FLAG_UPDATE_CURRENT they all open MainActivity with myMessage set to 1.
        intent.putExtra("myMessage",1);
        PendingIntent pi = PendingIntent.getActivity(MyApp.instance, 0 , intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApp.instance)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pi);

        boolean vibrateState = MyApp.instance.getVibrateState();
        boolean ringState = MyApp.instance.getRingState();
        //状态：开开
        if(vibrateState&&ringState){
            mBuilder.setDefaults(Notification.DEFAULT_ALL );//设置默认的提示音和振动方式
        }
        //状态：开关
        else if(vibrateState){
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        //状态：关开
        else if(ringState){
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        //状态：关关即无铃声无震动
        NotificationManager mManager = (NotificationManager) MyApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id, as in the group overload, keeps each notification separate in the tray.
        mManager.notify(new Random().nextInt(1000000),mBuilder.build());
    }

    /**
     * 登录
     * @param account
     * @param password
     * @param callBack
     */
    public void login(final String account,
                      final String password,
                      final XSTResultCallBack<Void> callBack){
        // Credentials go to the NIM AuthService; the callback decides what is persisted and
        // reports back through callBack.
        Timber.i("account : %s",account);
        final LoginInfo info = new LoginInfo(account, password);
        Log.d("999999","info-----"+info.getAccount());

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Log.d("999999","onSuccess-----"+param);

                        // currAccount is set before XSTContactManager is built because that
                        // constructor is given it.
                        MyApp.instance.currAccount = account;
                        SharedPreferences sp = MyApp.instance.getSharedPreferences("info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("account",account);
                        // The password is stored under the key "token", and commit writes
                        // synchronously before contacts are refreshed.
                        editor.putString("token",password);
                        editor.commit();

                        XSTContactManager contactManager = new XSTContactManager(MyApp.instance,
                                MyApp.instance.currAccount);
                        contactManager.updateAllContacts();

                        callBack.onResult(true,"",null);
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.d("999999","onFailed-----"+code);

                        // Failure and exception both blank the saved account and token and report
                        // the same message, so the stored login ends up empty.
                        SharedPreferences sp = MyApp.instance.getSharedPreferences("info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("account","");
                        editor.putString("token","");
                        editor.commit();
                        Log.d("XSTMessageManager", "云信服务登录失败  " + account);
                        callBack.onResult(false,"云信服务登录失败",null);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.d("999999","onException-----"+exception);

                        SharedPreferences sp = MyApp.instance.getSharedPreferences("info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("account","");
                        editor.putString("token","");
                        editor.commit();
                        Log.d("XSTMessageManager", "云信服务登录失败  " + account);
                        callBack.onResult(false,"云信服务登录失败",null);
                    }
                };
        // The request starts on this call and the callback is attached right after; the returned
        // future is not kept, so the login cannot be aborted from here.
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);
        loginRequest.setCallback(callback);
    }

    /**
     * Result callback: a success flag, error text ("" on success) and data; login always passes
     * null data.
     */
    public interface XSTResultCallBack<T>{
        void onResult(boolean success,String error, T data);
    }
}
