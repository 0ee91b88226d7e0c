/*
 * Picks a parameter class by value type: text, numbers and booleans become string fields usable in
 * both body formats, while byte arrays and files become multipart-only file parts.
 */
package com.galriro.library.impl;

import java.io.File;

import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;

public class AndroidHttpParamFactory {

    public static HttpParam createHttpParam(String key, CharSequence value) {
        return new AndroidStringParam(key, value);
    }

    public static HttpParam createHttpParam(String key, Number value) {
        return new AndroidStringParam(key, value);
    }

    public static HttpParam createHttpParam(String key, byte[] value) {
        // The key doubles as the file name that the byte-array source reports in the multipart
        // part.
        return new AndroidByteArrayParam(key, new ByteArrayPartSource(key, value));
    }

    public static HttpParam createHttpParam(String key, boolean value) {
        return new AndroidStringParam(key, value);
    }

    // Añadir fichero.
    public static HttpParam createHttpParam(String key, File value) {
        return new AndroidFileParam(key, value);
    }
}
