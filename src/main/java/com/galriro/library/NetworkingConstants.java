package com.galriro.library;

public class NetworkingConstants {
    /**
     * Folder of the image disk cache, under the app's cache folder.
     */
    public static final String IMAGE_CACHE_IMAGE_DIR = "images";
}
