/*
 * Holds a text field, sent as key=value& by HttpParam's URL encoding or as a UTF-8 string part in
 * multipart bodies; for example, age 30 becomes age=30&.
 */
package com.galriro.library.impl;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class AndroidStringParam extends HttpParam {

    private String mKey;
    private CharSequence mValue;

    public AndroidStringParam(String key, CharSequence value) {
        if (key != null && value != null) {
            mKey = key;
            mValue = value;
            return;
        }
        throw new IllegalArgumentException();
    }

    public AndroidStringParam(String key, Number value) {
        // A null Number passes the null check, because String.valueOf turns it into the text null.
        this(key, String.valueOf(value));
    }

    public AndroidStringParam(String key, boolean value) {
        this(key, String.valueOf(value));
    }

    @Override
    public Part getPart(String boundary) {
        return new StringPart(mKey, mValue.toString(), "UTF-8");
    }

    @Override
    protected String getKey() {
        return mKey;
    }

    @Override
    protected String getValue() {
        return mValue.toString();
    }
}
