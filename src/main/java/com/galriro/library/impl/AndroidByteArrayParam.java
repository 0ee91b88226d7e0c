/*
 * Sends raw bytes as a multipart file field of type application/octet-stream; the factory supplies
 * a byte-array source named after the key.
 */
package com.galriro.library.impl;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;

public class AndroidByteArrayParam extends HttpParam {

    private String mKey;
    private PartSource mValue;

    public AndroidByteArrayParam(String key, PartSource value) {
        mKey = key;
        mValue = value;
    }

    @Override
    public Part getPart(String boundary) {
        return new FilePart(mKey, mValue, "application/octet-stream", "UTF-8");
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
     * AndroidRequest.getHttpEncodedParameterString catches this exception and skips the field, so
     * byte data never enters a key=value& body.
     */
    @Override
    public void writeToNormalRequest(StringBuilder builder, String rc) {
        throw new UnsupportedOperationException();
    }
}
