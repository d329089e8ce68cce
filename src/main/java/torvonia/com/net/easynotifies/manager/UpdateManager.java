/*
 * Checks a version service for a newer release and offers to download its APK. isUpdate fetches
 * the version record asynchronously and passes it to setServerVersionAndContent, which stores it
 * and calls updateVersion. updateVersion compares it with the installed version and either toasts
 * that the app is current or shows the update dialog. Both versions are compared as numbers with
 * their dots removed. The dialog's confirm button checks storage and install permissions before
 * handing the download to DownLoaderUtils.
 */
package torvonia.com.net.easynotifies.manager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.share.mvpsdk.helper.RetrofitCreateHelper;
import com.share.mvpsdk.helper.RxHelper;
import com.share.mvpsdk.utils.ToastUtils;

import java.io.File;

import io.reactivex.functions.Consumer;
import torvonia.com.net.easynotifies.MyApp;
import torvonia.com.net.easynotifies.api.UpdateApi;
import torvonia.com.net.easynotifies.model.Version;
import torvonia.com.net.easynotifies.util.DownLoaderUtils;
import torvonia.com.net.easynotifies.util.Utils;

public class UpdateManager {
    float currentVersion = -1;
    /**
     * Stays 0 until a server reply arrives, so updateVersion called earlier reports the app as
     * current.
     */
    int serverVersion=0;
    String content="123456";
    private Context mContext;
    private static String urlStr = "https://downloads.example/easynotify.apk";
    DownLoaderUtils downLoaderUtils;
    private static String name = "easynotify.apk";
    /** 安卓客户端 */
    private static final int APP_TYPE = 1;

    /**
     * The context drives the dialog and the permission checks; the no-argument constructor leaves
     * it null, so updateVersion needs an instance built with a context.
     */
    public UpdateManager(Context mContext) {
        this.mContext = mContext;
    }
    public UpdateManager(){

    }

    /**
     * 从服务器取最新版本并与当前版本比较；auto 为 true 时检查失败不提示
     */
    public void isUpdate(final boolean auto) {
        RetrofitCreateHelper.getInstance().createApi(UpdateApi.class, MyApp.BaseUrl).getVersionFromServer(APP_TYPE)
                .compose(RxHelper.<JsonObject>rxSchedulerHelper()).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                Version version = new Gson().fromJson(jsonObject.get("data"), Version.class);
                // Only the "data" member is parsed, and verNo "2.1.0" loses its dots and is stored
                // as 210.
                setServerVersionAndContent(Integer.parseInt(version.verNo.replace(".", "")), version.content);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // auto true marks a background check, so failures stay silent; a manual check
                // shows a failure toast.
                if (!auto) {
                    ToastUtils.showToast("检查更新失败");
                }
            }
        });
    }

    public void updateVersion() {
        // An installed name "2.0.9" becomes 209.0, which is below a server value of 210 and opens
        // the dialog; an equal or higher number gives the up-to-date toast instead.
        currentVersion = Float.parseFloat(Utils.getAppVersionName(mContext).replace(".", ""));
        if (currentVersion < serverVersion) {
           showUpdateDialog();
        } else {
            ToastUtils.showToast("当前已是最新版本！");
        }
    }

    public void setServerVersionAndContent(int version,String content) {
       this.serverVersion=version;
        this.content=content;
        updateVersion();
    }
    private void showUpdateDialog() {
        // The message shows the dotless server number, e.g. 210 rather than 2.1.0.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage("新版本：" + content + "\n" + "版本号：" + serverVersion);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage permission is only checked here, not requested; when it is missing the
                // user only gets a toast.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    // Any earlier file with the same name in the external storage root is deleted,
                    // so the download starts with a fresh target.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                            name);
                    if (file.exists()) {
                        file.delete();
                    }
                    downLoaderUtils = new DownLoaderUtils(mContext);
                    // From API 26, installing an APK also needs permission to request package
                    // installs, so the download starts only when that is granted.
                    if (Build.VERSION.SDK_INT >= 26) {
                        boolean b = mContext.getPackageManager().canRequestPackageInstalls();
                        if (b) {
                            downLoaderUtils.downloadAPK(urlStr, name);
                        } else {
                            ToastUtils.showToast("未授予安装位置来源应用权限，请前往设置授予该权限");
                        }
                    } else {
                        downLoaderUtils.downloadAPK(urlStr, name);
                    }
                }else {
                    ToastUtils.showToast("未授予存储使用权限，请前往设置授予该权限");
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
