/*
 * Application object that sets up shared services at startup and stores the logged-in user's data
 * in the private "user" preferences. onCreate publishes the static instance first, then sets up
 * toasts, the account and district, the thread manager, ActiveAndroid, the message manager and
 * per-activity text scaling. Getters read with an empty-string default unless noted, setters write
 * with apply(), and clear() wipes only the login keys plus the "info" file.
 */
package torvonia.com.net.easynotifies;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.utils.ToastUtils;

import torvonia.com.net.easynotifies.manager.ThreadManager;
import torvonia.com.net.easynotifies.manager.XSTMessageManager;
import torvonia.com.net.easynotifies.util.TextSizeUtil;

/**
 * 应用入口：全局配置与登录用户的本地数据
 */
public class MyApp extends Application {

    /**
     * 服务器地址，取自系统属性 easynotifies.baseUrl，默认指向本机
     */
    public static final String BaseUrl = baseUrlSetting();
    /**
     * 分组邀请链接：分组 id，分享平台（0 微信，1 QQ）
     */
    public static final String FenXiang_Url = BaseUrl + "Web/Skin/EasyNotice/Modules/EMWap/join.html?groupid=%s&type=%s";
    /**
     * 当前所在区县
     */
    public static String district = "";

    /**
     * Set in onCreate; null before the application is created.
     */
    public static MyApp instance;

    /**
     * Account name read from the "info" preferences; clear() resets it to empty.
     */
    public String currAccount = "";

    /** 登录后保存的用户数据，退出登录时清除 */
    private static final String[] LOGIN_KEYS = {"ISLOGIN", "mobile", "password", "schoolId", "isFree", "userName",
            "face", "userid", "userType", "openId", "userinfo"};

    private SharedPreferences prefs;
    private ThreadManager threadManager;
    private XSTMessageManager messageManager;

    private static String baseUrlSetting() {
        // A missing trailing slash is appended, e.g. a value ending in api becomes api/, so
        // relative paths join cleanly.
        String url = System.getProperty("easynotifies.baseUrl", "http://127.0.0.1:8089/");
        return url.endsWith("/") ? url : url + "/";
    }

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any later step in onCreate that reads MyApp.instance finds it.
        instance = this;
        prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Initialized early, because ToastUtils shows nothing before init.
        ToastUtils.init(this);
        currAccount = getSharedPreferences("info", Context.MODE_PRIVATE).getString("account", "");
        // The static value serves as the default, so an unsaved district stays empty.
        district = prefs.getString("district", district);
        threadManager = new ThreadManager(this);
        ActiveAndroid.initialize(this);
        messageManager = new XSTMessageManager();
        // 每个页面创建时按保存的字体大小档位（pos/position，默认 1）缩放文字
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The level is read on each activity creation, so a changed setting applies to the
                // next activity opened.
                TextSizeUtil.ScaleTextSize(getSharedPreferences("pos", MODE_PRIVATE).getInt("position", 1), activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public ThreadManager getThreadManager() {
        return threadManager;
    }

    /**
     * 云信消息：登录后接收推送
     */
    public XSTMessageManager getMessageManager() {
        return messageManager;
    }

    private void put(String key, String value) {
        // apply() writes asynchronously, but the new value can be read back at once.
        prefs.edit().putString(key, value).apply();
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    public void setISLOGIN(String isLogin) {
        put("ISLOGIN", isLogin);
    }

    public String getISLOGIN() {
        return get("ISLOGIN");
    }

    public String getMobile() {
        return get("mobile");
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getSchoolId() {
        // Defaults to "0" rather than an empty string.
        return prefs.getString("schoolId", "0");
    }

    public void setSchoolId(String schoolId) {
        put("schoolId", schoolId);
    }

    public int getIsFree() {
        // Stored as an int, unlike the string fields.
        return prefs.getInt("isFree", 0);
    }

    public void setIsFree(int isFree) {
        prefs.edit().putInt("isFree", isFree).apply();
    }

    public String getUserName() {
        return get("userName");
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public String getface() {
        return get("face");
    }

    public void setface(String face) {
        put("face", face);
    }

    public void setUserid(String userid) {
        put("userid", userid);
    }

    public String getUserid() {
        return get("userid");
    }

    public void setUserType(String userType) {
        put("userType", userType);
    }

    /**
     * 0 负责人，1 教师，2 学生，3 家长；未登录时为 -1
     */
    public int getUserType() {
        String type = get("userType");
        // The stored text must be numeric, or parseInt throws NumberFormatException.
        return TextUtils.isEmpty(type) ? -1 : Integer.parseInt(type);
    }

    /**
     * 通讯录角色：1 教师（负责人同教师），2 学生，3 家长
     */
    public int getUserRole() {
        int type = getUserType();
        // Only 2 and 3 pass through; 0, 1 and -1 all give 1, so a user who is not logged in counts
        // as a teacher.
        return type == 2 || type == 3 ? type : 1;
    }

    public String getUserinfo() {
        // Defaults to "{}" when unset.
        return prefs.getString("userinfo", "{}");
    }

    public void setUserinfo(String userinfo) {
        put("userinfo", userinfo);
    }

    public String getOpenId() {
        return get("openId");
    }

    public void setOpenId(String openId) {
        put("openId", openId);
    }

    public boolean getRingState() {
        // Both ring and vibrate default to on when never set.
        return prefs.getBoolean("ring", true);
    }

    public boolean getVibrateState() {
        return prefs.getBoolean("vibrate", true);
    }

    public String getDistrict() {
        // Returns the static field loaded in onCreate, not a fresh preference read.
        return district;
    }

    public String getCityName() {
        return get("cityName");
    }

    public String getProvince() {
        return get("province");
    }

    /**
     * 清除保存的登录状态
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : LOGIN_KEYS) {
            // Only the login keys are removed; district, ring, vibrate, city and province stay.
            editor.remove(key);
        }
        editor.apply();
        // The whole "info" file is emptied, including the saved account.
        getSharedPreferences("info", Context.MODE_PRIVATE).edit().clear().apply();
        currAccount = "";
        // Also logs out of the NIM client and resets the authorization and token held by
        // RetrofitCreateHelper.
        NIMClient.getService(AuthService.class).logout();
        RetrofitCreateHelper.getInstance().setAuthorization("");
        RetrofitCreateHelper.token = "";
    }
}
