/*
 * Static helpers used across the app: a phone number check, a centred toolbar title, downsampled
 * image decoding from a URI, preparing and resolving image files, and reading the version name.
 * The methods share no state; the image helpers read through the context's ContentResolver.
 */
package torvonia.com.net.easynotifies.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * Matches exactly eleven digits: a leading 1, a second digit from 3 to 9, then nine more. For
     * example, 13800000001 matches and 12800000001 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 标题居中显示在 toolbar 上
     */
    public static void setupCenterTitle(Toolbar toolbar, CharSequence title) {
        // Clears the toolbar's own title so it does not show beside the centred one.
        toolbar.setTitle("");
        TextView titleView = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Reuses a view tagged by an earlier call, so calling again only changes the text
            // instead of stacking views.
            if (child instanceof TextView && "centerTitle".equals(child.getTag())) {
                titleView = (TextView) child;
            }
        }
        if (titleView == null) {
            titleView = new TextView(toolbar.getContext());
            titleView.setTag("centerTitle");
            // With one argument, setTextSize is in sp.
            titleView.setTextSize(18);
            titleView.setTextColor(0xFFFFFFFF);
            toolbar.addView(titleView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        titleView.setText(title);
    }

    public static boolean isLegalPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 按最长边不超过 maxSize 缩放解码图片
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // Doubles the sample until the longest edge divided by it is at most maxSize. For example,
        // 4000x3000 with maxSize 1000 tries 1, 2 and 4 and stops at 4, which decodes to about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        // A fresh Options and a reopened stream are needed because the first pass used up the
        // stream and set inJustDecodeBounds.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * 准备一个空文件用于保存拍照结果
     */
    public static void checkFile(File file) {
        try {
            // Deleting and then creating leaves an empty file at the path; an IOException is only
            // printed.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File uriToFile(Uri uri, Context context) throws IOException {
        // A file URI already names a local path.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Asks the provider for the MediaStore data path and returns it only if that file exists
        // locally.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    File file = new File(cursor.getString(0));
                    if (file.exists()) {
                        return file;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // Otherwise copies the content into the cache directory, using a name made unique by the
        // nano clock; the .jpg suffix is used whatever the content is.
        File copy = new File(context.getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(copy);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
        return copy;
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Falls back to 1.0.0 when the version name is empty or the package is not found.
            return TextUtils.isEmpty(name) ? "1.0.0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0.0";
        }
    }
}
