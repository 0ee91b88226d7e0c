/*
 * Adapts a shared memory and disk image cache held in AppState to Volley's ImageLoader.ImageCache
 * interface. Lookups try memory, then disk, and copy a disk hit into memory. Both reads and writes
 * key entries by the URL with any timestamp parameter removed.
 */
package com.cyvetec.iloyalty.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.toolbox.ImageLoader;
import com.cyvetec.iloyalty.AndroidApplication;
import com.cyvetec.iloyalty.AppState;
import com.galriro.library.NetworkingConstants;
import com.galriro.library.cache.BasicImageCache;

public class BitmapCache implements ImageLoader.ImageCache {

    /**
     * The shared store is created only when AppState has none yet; otherwise the existing one is
     * reused with its own settings.
     */
    protected BitmapCache(){
        /*
        * Initialize volley-networking image cache
        * */

        if(null == AppState.getInstance().getImageCache()){
            final BasicImageCache.ImageCacheParams params = new BasicImageCache.ImageCacheParams(AndroidApplication.context,  NetworkingConstants.IMAGE_CACHE_IMAGE_DIR);

            //Set memory cache to 5% of mem class
            params.setMemCacheSizePercent(0.05f);
            params.initDiskCacheOnCreate = true;

            AppState.getInstance().setImageCache(new BasicImageCache(params));
        }

    }

    private static class InstanceHolder{
        public final static BitmapCache INSTANCE = new BitmapCache();

    }

    public static BitmapCache getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when neither memory nor disk holds the key, which makes Volley's ImageLoader
     * fetch the image over the network.
     */
    protected Bitmap loadBitmap(String identifier){

        final BitmapDrawable drawable = AppState.getInstance().getImageCache().getBitmapFromMemCache(identifier);
        if(drawable != null){
            return drawable.getBitmap();
        }

        final Bitmap bitmapFromDisk = AppState.getInstance().getImageCache().getBitmapFromDiskCache(identifier);
        // A disk hit is copied into the memory cache, so the next lookup of the same key skips the
        // disk.
        if(bitmapFromDisk != null){
            // add to memory
            AppState.getInstance().getImageCache().addBitmapToCache(identifier, new BitmapDrawable(bitmapFromDisk));
            return bitmapFromDisk;
        }

        return null;
    }

    /**
     * Drops everything from "&timestamp" on, e.g. "a.jpg?id=3&timestamp=99" becomes "a.jpg?id=3",
     * so the same image under a new timestamp shares one entry.
     */
    protected String stripTimestamp(String quotedUrl){
        if(quotedUrl.contains("&timestamp")){
            return quotedUrl.split("&timestamp")[0];
        }else{
            return quotedUrl;
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        // Uses the same key rule as putBitmap, so an image stored under one timestamp is found
        // under any other.
        String key = stripTimestamp(url);
        return loadBitmap(key);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {

        String key = stripTimestamp(url);
        AppState.getInstance().getImageCache().addBitmapToCache(key, new BitmapDrawable(bitmap));

    }
}
