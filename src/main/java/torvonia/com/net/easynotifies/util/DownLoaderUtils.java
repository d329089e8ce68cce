/*
 * Downloads an APK with the system DownloadManager and then opens the package installer on the
 * finished file. downloadAPK stores the target file and the queue id, then registers a receiver
 * for download-complete broadcasts. The receiver ignores other downloads, unregisters itself after
 * the first match, and opens the file through a FileProvider URI. The fields are shared between
 * the two, so only the most recent download is followed.
 */
package torvonia.com.net.easynotifies.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 通过系统下载服务下载安装包，下载完成后打开安装
 */
public class DownLoaderUtils {

    /**
     * This must match the authority of a FileProvider declared in the app manifest, or
     * getUriForFile throws.
     */
    private static final String AUTHORITY = "torvonia.com.net.easynotifies";
    private final Context mContext;
    private long downloadId = -1;
    private File target;

    public DownLoaderUtils(Context context) {
        // The application context is kept so that the receiver and the install launch can outlive
        // the calling screen.
        this.mContext = context.getApplicationContext();
    }

    public void downloadAPK(String url, String fileName) {
        target = new File(Environment.getExternalStorageDirectory(), fileName);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationUri(Uri.fromFile(target));
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The queue id is stored so that the receiver can pick out this download. A second call
        // before completion overwrites it and target, so only the newest download leads to an
        // install.
        downloadId = manager.enqueue(request);
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other downloads, or ones without an id, which come back as -1, are
            // ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // The receiver unregisters before it launches the installer, so each download opens
            // the installer at most once.
            mContext.unregisterReceiver(this);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(FileProvider.getUriForFile(mContext, AUTHORITY, target),
                    "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a non-activity context. The read grant
            // lets the installer open the FileProvider URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(install);
        }
    };
}
