package com.galriro.library;

/**
 * Told how far an upload or download has got.
 */
public interface RequestProgressListener {
    void onProgress(long done, long total);
}
