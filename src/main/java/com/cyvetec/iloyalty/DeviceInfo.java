package com.cyvetec.iloyalty;

/**
 * Read once at class load; AndroidApplication.appContext must be non-null by then.
 */
public class DeviceInfo {
    // Parameter for device info
    public final static String androidId = android.provider.Settings.Secure.getString(AndroidApplication.appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
}
