/*
 * Sends a disk file as a multipart file part under its key; it has no text form.
 */
package com.galriro.library.impl;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;

public class AndroidFileParam extends HttpParam {

    private String mKey;
    private File mValue;

    public AndroidFileParam(String key, File value) {
        mKey = key;
        mValue = value;
    }

    @Override
    public Part getPart(String boundary) {
        // When the file can't be opened, the exception is dropped and null is returned instead of
        // a part.
        try {
            return new FilePart(mKey, mValue);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    protected String getValue() {
        return null;
    }

    /**
     * AndroidRequest skips this field when it builds a URL-encoded body.
     */
    @Override
    public void writeToNormalRequest(StringBuilder builder, String rc) {
        throw new UnsupportedOperationException();
    }

}
