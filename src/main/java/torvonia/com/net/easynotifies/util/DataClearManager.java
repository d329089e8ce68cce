/*
 * Measures and empties app storage with recursive walks over files. getCacheSize adds up every
 * file's length under a directory and formats the total with two decimals as KB, MB or GB.
 * cleanInternalCache deletes everything inside the internal cache directory but keeps the
 * directory itself.
 */
package torvonia.com.net.easynotifies.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计与清理
 */
public class DataClearManager {

    public static String getCacheSize(File dir) throws Exception {
        return formatSize(sizeOf(dir));
    }

    public static void cleanInternalCache(Context context) {
        // Only the entries inside the directory are deleted. The directory stays, so the app can
        // keep writing to it.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    /**
     * A missing path counts as 0. A file counts its length, and a directory counts the sum over
     * its contents.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                total += sizeOf(f);
            }
        }
        return total;
    }

    private static void delete(File file) {
        // Contents are deleted first, because File.delete fails on a directory that is not empty.
        // The boolean results are not checked.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    static String formatSize(long bytes) {
        // Sizes under 1 MB are shown in KB, so 500 bytes gives "0.49 KB". 1,048,576 bytes is 1024
        // KB, which is not under 1024, so it gives "1.00 MB".
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            // Locale.US keeps the decimal point a dot whatever the device language is.
            return String.format(Locale.US, "%.2f KB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2f MB", mb);
        }
        return String.format(Locale.US, "%.2f GB", mb / 1024);
    }
}
