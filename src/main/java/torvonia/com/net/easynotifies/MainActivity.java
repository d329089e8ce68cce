/*
 * Home screen with three tabs and a send button. initView chooses the start path: without saved
 * login data it opens the login page and finishes; with saved data but no in-memory token it logs
 * in again first; otherwise it goes straight on. loggedIn then shows the first tab, asks for
 * permissions and logs into the message manager. Tabs are created lazily and afterwards only
 * hidden or shown.
 */
package torvonia.com.net.easynotifies;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.share.mvpsdk.base.activity.BaseCompatActivity;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import torvonia.com.net.easynotifies.activity.LoginActivity;
import torvonia.com.net.easynotifies.activity.SendNotifyActivity;
import torvonia.com.net.easynotifies.fragment.ContractFragment;
import torvonia.com.net.easynotifies.fragment.MineFragment;
import torvonia.com.net.easynotifies.fragment.MyMessageListFragment;
import torvonia.com.net.easynotifies.manager.XSTMessageManager;
import torvonia.com.net.easynotifies.util.PublicHttpUtils;
import torvonia.com.net.easynotifies.view.ShareDialog;

/**
 * 启动页与主页面：未登录时打开登录页；已登录时用保存的账号重新登录，
 * 显示通知、通讯录、我的三个标签页和发通知入口
 */
public class MainActivity extends BaseCompatActivity implements View.OnClickListener {

    /** 通知列表标签页 */
    public static MyMessageListFragment myMessageListFragment;

    /**
     * The item order gives the which index handed to SendNotifyActivity.
     */
    private static final String[] SEND_MODES = {"文字通知", "图片通知", "语音通知"};
    /** 头像、图片、语音通知和更新下载所需的权限 */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    /**
     * Parallel to tabViews (message, contacts, mine); each entry stays null until its tab is first
     * selected.
     */
    private final Fragment[] tabs = new Fragment[3];
    private TextView[] tabViews;
    /**
     * -1 means no tab is shown yet, so the first selectTab hides nothing.
     */
    private int currentTab = -1;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK drops any activities already in the task. NEW_TASK is required with it, and
        // also when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabViews = new TextView[]{(TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_contract),
                (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tab_send).setOnClickListener(this);
        MyApp app = MyApp.instance;
        // Login counts only when ISLOGIN is the string "true" and both mobile and password are
        // saved.
        if (!"true".equals(app.getISLOGIN()) || TextUtils.isEmpty(app.getMobile()) || TextUtils.isEmpty(app.getPassword())) {
            openLogin();
        } else if (TextUtils.isEmpty(RetrofitCreateHelper.realToken)) {
            // The callback decides: success goes on as logged in; failure shows a toast and
            // returns to login.
            PublicHttpUtils.login(app.getMobile(), app.getPassword(), new PublicHttpUtils.XSTHttpResultCallBack() {
                @Override
                public void onResult(boolean isSuccess, String errorMsg, JsonObject info, int count) {
                    if (isSuccess) {
                        loggedIn();
                    } else {
                        ToastUtils.showToast("请重新登录");
                        openLogin();
                    }
                }
            });
        } else {
            loggedIn();
        }
    }

    /**
     * 登录后显示通知列表，并登录云信接收推送
     */
    private void loggedIn() {
        selectTab(0);
        // All three permissions are requested together each time this path runs.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        // Uses the same realToken as the HTTP layer; a failed login only shows the error in a
        // toast.
        MyApp.instance.getMessageManager().login(MyApp.instance.getMobile(), RetrofitCreateHelper.realToken,
                new XSTMessageManager.XSTResultCallBack<Void>() {
                    @Override
                    public void onResult(boolean success, String error, Void data) {
                        if (!success) {
                            ToastUtils.showToast(error);
                        }
                    }
                });
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("islogin", true);
        startActivity(intent);
        // finish() keeps Back from returning to this screen.
        finish();
    }

    private void selectTab(int index) {
        // Reselecting the current tab does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs[currentTab]);
        }
        if (tabs[index] == null) {
            // Index 0 also publishes the list fragment in the static field, 1 builds contacts, and
            // any other index builds MineFragment.
            tabs[index] = index == 0 ? (myMessageListFragment = new MyMessageListFragment())
                    : index == 1 ? ContractFragment.newInstances() : new MineFragment();
            transaction.add(R.id.main_container, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // commitNow runs the transaction at once, so the fragment is already added or shown when
        // setCount is called.
        transaction.commitNow();
        if (tabs[index] instanceof MineFragment) {
            ((MineFragment) tabs[index]).setCount();
        }
        currentTab = index;
        // For example, selecting 2 marks only the mine tab as selected, in back_top colour, and
        // greys the other two.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.back_top : R.color.gray));
        }
    }

    @Override
    public void onClick(View v) {
        // The send button opens a mode picker instead of switching tabs.
        if (v.getId() == R.id.tab_send) {
            new AlertDialog.Builder(this).setTitle("发通知").setItems(SEND_MODES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SendNotifyActivity.getInstance(MainActivity.this, which);
                }
            }).show();
            return;
        }
        // A tab is matched by view identity to find its index.
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                selectTab(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 通知发送成功后提供分享；通讯录页打开的选择页以结果码 1 返回，不在这里处理
        if (requestCode == SendNotifyActivity.SHARERESULT && resultCode == RESULT_OK && data != null) {
            // A missing id reads as 0.
            int id = data.getIntExtra("id", 0);
            ShareDialog.getInstance(this, 1, id).showDialog(this, this, data.getStringExtra("title"),
                    data.getStringExtra("context"), data.getStringExtra("url"));
            if (myMessageListFragment != null) {
                // Refreshes the message list, if that tab exists, after a successful send.
                myMessageListFragment.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the static field still points at this activity's own list fragment, so a
        // fragment set by a newer MainActivity is left alone.
        if (tabs[0] == myMessageListFragment) {
            myMessageListFragment = null;
        }
    }
}
