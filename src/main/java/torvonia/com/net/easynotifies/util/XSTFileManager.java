/*
 * Manages files under the app's external files directory. It creates images, audios and videos
 * folders, builds paths for new image and audio files, and re-encodes picked images as JPEG,
 * optionally rotated by their EXIF orientation. It also reads and writes small string caches in
 * the external cache directory. The constructor runs setup, so the folders exist before any path
 * is used. FileLogTree is a Timber tree that appends INFO messages to a log file in the same
 * storage.
 */
package torvonia.com.net.easynotifies.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import torvonia.com.net.easynotifies.MyApp;

import timber.log.Timber;

public class XSTFileManager {

    /**
     * Used for every directory lookup, so the folders resolve against this context's external
     * storage.
     */
    private Context mContext;

    public XSTFileManager(Context context) {
        this.mContext = context;
        setup();
    }

    /**
     * Returns true only if each folder that was missing got created. Exceptions, such as a null
     * external files directory, are caught and give false.
     */
    public boolean setup() {
        try {
            boolean ret = true;
            String path = this.getXSTImagesPath();
            File file = new File(path);
            if (!file.exists()) {
                ret = file.mkdir();
            }

            path = this.getXSTAudioPath();
            file = new File(path);
            if (!file.exists()) {
                ret = ret && file.mkdir();
            }

            path = this.getXSTVideoPath();
            file = new File(path);
            if (!file.exists()) {
                ret = ret && file.mkdir();
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private String getXSTImagesPath() {
        // getExternalFilesDir(null) can return null when external storage is unavailable, and then
        // getPath throws NullPointerException.
        return mContext.getExternalFilesDir(null).getPath() + "/images";
    }

    private String getXSTAudioPath() {
        return mContext.getExternalFilesDir(null).getPath() + "/audios";
    }

    private String getXSTVideoPath() {
        return mContext.getExternalFilesDir(null).getPath() + "/videos";
    }

    public String newImagePath(@Nullable String fileName) {
        if (fileName == null) {
            // A null name falls back to the current time in milliseconds, so two calls in the same
            // millisecond get the same path.
            fileName = "" + System.currentTimeMillis();
        }

        return this.getXSTImagesPath() + "/" + fileName + ".jpg";
    }

    public String newAudioPath(@Nullable String fileName) {
        if (fileName == null) {
            fileName = "" + System.currentTimeMillis();
        }

        return this.getXSTAudioPath() + "/" + fileName + ".aac";
    }

    /**
     * Returns the saved JPEG path, or null if decoding or writing fails. When size is non-null, it
     * receives the saved bitmap's width and height.
     */
    public String resaveImage(Uri imageUri, int maxSize, @Nullable String fileName, boolean rotate, @Nullable Point size) {

        String path = "";
        Bitmap bitmap = null;
        try {
            bitmap = Utils.decodeUri(mContext, imageUri, maxSize);
            path = newImagePath(fileName);
            File file = new File(path);

            if (bitmap != null) {
                if (rotate) {
                    // Stays 0 if the EXIF read fails, and 0 matches no case below, so the image is
                    // left unrotated.
                    int orientation = 0;
                    try {
                        String absolutePath = ImageHelper.getImageAbsolutePath(MyApp.instance, imageUri);
                        ExifInterface exif = new ExifInterface(absolutePath);
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // EXIF orientation values 6, 3 and 8 mean the picture must be turned 90, 180
                    // and 270 degrees clockwise. Mirrored orientations fall through unrotated.
                    switch (orientation) {
                        case 8:
                            bitmap = rotateImage(bitmap, 270);
                            break;
                        case 3:
                            bitmap = rotateImage(bitmap, 180);
                            break;
                        case 6:
                            bitmap = rotateImage(bitmap, 90);
                            break;

                    }
                }

                // Measured after rotation, so a 400×300 source with orientation 6 reports 300×400.
                if (size != null) {
                    size.x = bitmap.getWidth();
                    size.y = bitmap.getHeight();
                }
            } else {
                return null;
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // Quality 80 of 100. The stream is closed in finally even when compress or flush
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return path;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Passing true filters the rotated pixels; for a 90-degree turn the output swaps the
        // source's width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    private void registerNimObserver(Observer<AttachmentProgress> attachmentProgressObserver,
                                     Observer<IMMessage> messageStatusObserver, boolean register) {

        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, register);
    }

    //////////////////////////cache////////////////////////////////
    public boolean addStringCache(String fileName, String data) {
        try {
            File sdCard = mContext.getExternalCacheDir();
            File file = new File(sdCard, fileName);
            FileWriter fileWriter = new FileWriter(file, false);
            fileWriter.write(data);
            fileWriter.flush();
            fileWriter.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getStringCache(String fileName) {
        try {
            File sdCard = mContext.getExternalCacheDir();
            File file = new File(sdCard, fileName);
            // A missing file and a read error both return "", so callers cannot tell them apart.
            if (!file.exists()) {
                return "";
            }

            FileReader fileReader = new FileReader(file);
            BufferedReader br = new BufferedReader(fileReader);
            String line;
            String ret = "";
            while ((line = br.readLine()) != null) {
                // Lines are joined without their line separators.
                ret += line;
            }
            br.close();
            return ret;
        } catch (Exception e) {
            return "";
        }

    }

    public interface XSTFileDownloadCallback {
        void onComplete(boolean successOrNot, String filePath, Exception downloadException);
    }

    /**
     * Opens the log file once at construction and keeps the writer open for the tree's lifetime.
     */
    public static class FileLogTree extends Timber.Tree {

        /**
         * Stays null if opening the file fails; log then does nothing.
         */
        BufferedWriter writer = null;
        SimpleDateFormat dateFormat = null;

        public FileLogTree(Context context) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                File file = new File(context.getExternalFilesDir(null).getPath() + "/xstlog.txt");
                // Opened in append mode, so entries from earlier runs are kept.
                FileWriter fw = new FileWriter(file, true);
                writer = new BufferedWriter(fw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Only INFO priority is written; the tag and the throwable are ignored.
            if (writer != null && priority == Log.INFO) {
                try {
                    writer.newLine();
                    // Each entry goes on a new line as LOG,<yyyy-MM-dd HH:mm:ss>:message and is
                    // flushed at once.
                    writer.write(String.format("%s,%s:%s", "LOG", dateFormat.format(new Date(System.currentTimeMillis())), message));
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
