/*
 * Callback notified when something starts and when it stops.
 */
package com.cyvetec.iloyalty.membership.callback;

public interface StatusCallback {
    void onStart();
    void onStop();
}
