/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * both trees recursively with getFolderSize and formats the byte count with getFormatSize, and
 * clearAllCache empties both trees with deleteDir. Android returns null for the external cache
 * directory when it is not available, and both helpers then count it as zero or skip it.
 */
package com.dalsabex.ivms.isp.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** <em>缓存工具</em>: the app's internal and external cache directories. */
public final class CacheUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, so that subtree adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Empties the directory, keeping the directory itself. */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before it is deleted, because File.delete fails on a
                // non-empty directory; for a plain file deleteDir returns at once and delete
                // removes it.
                deleteDir(child);
                child.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        // The steps are powers of 1024: 1023 gives "1023B" and 1536 gives "1.50KB", and
        // Locale.ENGLISH keeps the dot as the decimal separator.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fMB", size / (1024f * 1024));
        }
        return String.format(Locale.ENGLISH, "%.2fGB", size / (1024f * 1024 * 1024));
    }
}
