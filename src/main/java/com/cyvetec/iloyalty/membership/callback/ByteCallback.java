/*
 * Callback that receives data one byte at a time.
 */
package com.cyvetec.iloyalty.membership.callback;

public interface ByteCallback {
    void onByte(byte b);
}
