package com.galriro.library.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * Subclasses with no text form override writeToNormalRequest to throw
 * UnsupportedOperationException.
 */
public abstract class HttpParam {

    /**
     * Lo uso para peticiones normales. Codifica en URL la clave y el valor, escapando tildes y caracteres especiales.
     *
     * @throws UnsupportedEncodingException
     */
    public void writeToNormalRequest(StringBuilder builder, String rc) throws UnsupportedEncodingException {
        // Key and value are URL-encoded with the charset rc. For example, key "a b" with value "1"
        // appends "a+b=1&".
        builder.append(URLEncoder.encode(getKey(), rc));
        builder.append('=');
        builder.append(URLEncoder.encode(getValue(), rc));
        // Every param ends with '&', so the finished string always has a trailing one.
        builder.append('&');
    }

    protected abstract String getKey();

    protected abstract String getValue();

    abstract public Part getPart(final String boundary);
}
