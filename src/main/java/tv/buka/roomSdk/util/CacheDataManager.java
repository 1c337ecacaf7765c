/*
 * Sums and clears the app's internal and external cache directories: getFolderSize and deleteDir
 * walk each tree recursively, and getFormatSize turns the byte total into text.
 */
package tv.buka.roomSdk.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计与清理（内部和外部缓存目录）
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) size += getFolderSize(f);
        }
        return size;
    }

    /**
     * Removes everything inside dir, each folder's contents before the folder itself, but leaves
     * dir in place; a null dir, such as a missing external cache, is skipped.
     */
    private static void deleteDir(File dir) {
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) deleteDir(f);
                f.delete();
            }
        }
    }

    /**
     * 例如 0.0KB、1.25MB
     */
    public static String getFormatSize(double size) {
        // Example: 1310720 bytes is 1280 KB, which is not below 1024, so the result is 1.25MB.
        // Locale.US keeps the decimal separator a dot.
        double kb = size / 1024;
        if (kb < 1024) return String.format(Locale.US, "%.1fKB", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb);
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
