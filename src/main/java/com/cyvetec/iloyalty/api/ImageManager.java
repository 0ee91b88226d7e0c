/*
 * Loads remote images into NetworkImageView widgets through a Volley ImageLoader. The loader runs
 * on its own request queue and stores decoded bitmaps in the shared BitmapCache singleton. The
 * queue and loader are built once, in the private constructor, when getInstance first loads the
 * holder class.
 */
package com.cyvetec.iloyalty.api;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.AndroidApplication;
import com.cyvetec.iloyalty.cache.BitmapCache;
import com.cyvetec.iloyalty.helper.TlsSocketFactory;
import com.cyvetec.iloyalty.util.Logger;
import com.galriro.library.AndroidHurlStack;
import com.galriro.library.AndroidVolley;

public class ImageManager {

    private RequestQueue requestQueue;

    private ImageLoader imageLoader;

    private static class InstanceHolder{
        public final static ImageManager INSTANCE = new ImageManager();
    }

    private ImageManager(){

        TlsSocketFactory tlsSocketFactory = null;

        try {
            // If building the TLS socket factory throws, only the message is logged and null is
            // handed to the HTTP stack below.
            tlsSocketFactory = new TlsSocketFactory();
        }catch (Exception ex){
            Logger.log(ex.getMessage());
        }

        requestQueue = AndroidVolley.newRequestQueue(AndroidApplication.context,  new AndroidHurlStack(null, tlsSocketFactory, ""));
        imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
    }

    public static ImageManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void loadImage(NetworkImageView image, String url){

        image.setImageUrl(url, imageLoader);
    }


}
