/*
 * Caches images at two levels: an LruCache of drawables bounded by total bitmap bytes, and PNG
 * files in a cache subfolder. A write goes to both levels at once, but reads are separate, so a
 * caller checks memory first and then decodes from disk; a disk hit does not refill memory.
 * Parameters are built first and passed to the constructor, which fixes the memory bound and the
 * folder.
 */
package com.galriro.library.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Two-level image cache: bitmaps in memory, sized as a share of the heap, and PNG files in a folder
 * of the app's cache dir, named by the key's hash.
 */
public class BasicImageCache {

    public static class ImageCacheParams {
        private final File diskCacheDir;
        /**
         * Default bound of 1 MiB, in bytes, because sizeOf weighs entries by bitmap bytes.
         */
        private int memCacheSize = 1024 * 1024;
        public boolean initDiskCacheOnCreate;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        public void setMemCacheSizePercent(float percent) {
            // A fraction of the heap ceiling, not a 0 to 100 value: 0.25 with a 256 MiB maximum
            // heap gives 67108864 bytes.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }

    private final LruCache<String, BitmapDrawable> memCache;
    private final File diskCacheDir;

    public BasicImageCache(ImageCacheParams params) {
        memCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts decoded pixel bytes, not the PNG size, so the bound limits real memory
                // use.
                return value.getBitmap().getByteCount();
            }
        };
        diskCacheDir = params.diskCacheDir;
        if (params.initDiskCacheOnCreate) {
            diskCacheDir.mkdirs();
        }
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        memCache.put(key, drawable);
        diskCacheDir.mkdirs();
        try (OutputStream out = new FileOutputStream(diskFile(key))) {
            drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Removes a partly written file so that a later disk read does not find it.
            diskFile(key).delete();
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return memCache.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        File file = diskFile(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private File diskFile(String key) {
        // A negative hash gives eight hex digits; for example, a hashCode of -1 maps to
        // ffffffff.png.
        return new File(diskCacheDir, Integer.toHexString(key.hashCode()) + ".png");
    }
}
