/*
 * Settings screen with four entries: logout, clearing the cache, changing the password and setting
 * the text size. initViews wires the clicks to onClick, and onCreate fills in the current cache
 * size. Cache clearing runs through a confirm dialog whose buttons post delayed messages to
 * myHandler, which updates the label or closes the dialog one second later.
 */
package torvonia.com.net.easynotifies.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.share.mvpsdk.base.BasePresenter;

import java.io.File;

import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.R;
import torvonia.com.net.easynotifies.util.DataClearManager;

public class SettingsActivity extends CenterTitleActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @NonNull
    @Override
    public BasePresenter initPresenter() {
        // This screen has no presenter.
        return null;
    }



    TextView tvModify;
    TextView tvTextSize;
    TextView tvHint;
    private TextView tv_cache; //缓存
    private TextView tv_exit; //退出登录

    @Override
    protected void initViews(Bundle savedInstanceState) {

        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setCenterTitle("系统设置");
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);
        tvModify=(TextView)findViewById(R.id.tv_modify);
        tvTextSize=(TextView) findViewById(R.id.tv_textsize);
        tv_cache.setOnClickListener(this);
        tvModify.setOnClickListener(this);
        tvTextSize.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measures the app's cache directory after super.onCreate. A failure while measuring is
        // only printed, and the label then keeps its layout text.
        File file = new File(getCacheDir().getPath());
        try {
            tv_cache.setText("应用缓存：" + DataClearManager.getCacheSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit:
                //1、清除保存的状态
                MyApp.instance.clear();
                //2、然后去登录页面
                startActivity(new Intent().setClass(this, LoginActivity.class));
                break;
            case R.id.tv_cache:
                //弹出是否清除缓存的对话框
               clearCache();
                break;
            case R.id.tv_modify:
                //打开修改密码页面
                Intent intent=new Intent(this,UpdatePasswordActivity.class);
                // The "activity" extra set to "Modify" is what UpdatePasswordActivity receives for
                // this path.
                intent.putExtra("activity","Modify");
                startActivity(intent);

                break;
            case R.id.tv_textsize:
                Intent intentTextSize=new Intent(this,TextSizeActivity.class);
                startActivity(intentTextSize);

                break;
        }

    }

    AlertDialog clearCacheDialog;

    /**
     * Runs on the main thread, so the label and dialog can be touched here; 11 resets the size
     * text after clearing, and 12 dismisses the dialog after a cancel.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 11:
                    tv_cache.setText("应用缓存：0.00 KB");
                    break;
                case 12:

                    clearCacheDialog.dismiss();

                    break;
            }

        }
    };


    /**
     * 清除缓存对话框
     */
    private void clearCache() {
        clearCacheDialog = new AlertDialog.Builder(this)
                .setTitle("清理缓存")
                .setMessage("是否确定需要清楚本应用应用缓存？可能会导致部分设置数据丢失")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = new Message();
                        // The cache is deleted at once, but the label shows the zero size only one
                        // second later, through message 11.
                        DataClearManager.cleanInternalCache(getApplicationContext());
                        msg.what = 11;
                        myHandler.sendMessageDelayed(msg, 1000);


                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Message msg = new Message();
                        msg.what = 12;
                        // The dialog is dismissed one second later through message 12.
                        myHandler.sendMessageDelayed(msg, 1000);

                    }

                }).create();

        clearCacheDialog.show();
    }


}
