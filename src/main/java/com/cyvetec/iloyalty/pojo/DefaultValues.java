/*
 * Returns fixed fallback values: an empty string for text and zero for numbers, the same on every
 * call.
 */
package com.cyvetec.iloyalty.pojo;

public class DefaultValues {
    public String getDefaultText() {
        return "";
    }
    public int getDefaultNumber() {
        return 0;
    }
}
