/*
 * Static helpers that read device state: screen size in pixels, dp-to-pixel conversion, network
 * and GPS availability, whether a package is installed, whether the app may post notifications,
 * and a readable device name. Each helper queries a system service or build field on every call
 * and keeps no state between calls. dipToPixels, checkNetwork and checkGPS go through
 * AndroidApplication.instance rather than a passed Context, so that instance must be set before
 * they run.
 */
package com.cyvetec.iloyalty.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.cyvetec.iloyalty.AndroidApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * The name of the static field read by reflection in isNotificationEnabled.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * The name of the method looked up by reflection in isNotificationEnabled, with int, int and
     * String parameters.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    public static int getDeviceWidth(Context cxt){
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        // Returns the default display's width in pixels, not in dp.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getDeviceHeight(Context cxt){
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static float  dipToPixels(float dipValue) {
        DisplayMetrics metrics = AndroidApplication.instance.getResources().getDisplayMetrics();
        // The result is dipValue times the display density; for example, 10 dip at density 2.0
        // gives 20 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static boolean checkNetwork() {
        boolean isConnected = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) AndroidApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo networkInfoWif = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is tried first, then mobile. A network type the device lacks comes back null and
        // is skipped. Because isConnected is also required, a network that is only connecting does
        // not count.
        if(networkInfoWif != null && networkInfoWif.isConnectedOrConnecting() && networkInfoWif.isConnected()){
            isConnected = true;
        } else if (networkInfoMobile != null && networkInfoMobile.isConnectedOrConnecting() && networkInfoMobile.isConnected()){
            isConnected = true;
        }

        return isConnected;
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Flags 0 asks for basic info only. An unknown package name throws
            // NameNotFoundException, which maps to false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkGPS(Context context){
        LocationManager manager = (LocationManager) AndroidApplication.instance.getSystemService( Context.LOCATION_SERVICE ) ;
        // Returns true only when the GPS provider is enabled; network-based location is not
        // considered.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            return false;
        }
        return true;
    }

    public static boolean isNotificationEnabled(Context context)
    {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        // Queries the notification op mode through AppOpsManager's hidden API via reflection
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            @SuppressLint("SoonBlockedPrivateApi") Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The op code is a static field, so the object passed to get() is not used as a
            // receiver.
            int value = (int)opPostNotificationValue.get(Integer.class);
            // Only a mode equal to MODE_ALLOWED counts as enabled; every other mode gives false.
            return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException e) {
            // A reflection failure prints its stack trace and falls through to return false.
            e.printStackTrace();
        }
        return false;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The match is case-sensitive. Manufacturer "abc" with model "abc 12" gives "Abc 12",
        // while manufacturer "ABC" with model "abc 12" gives "ABC abc 12".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    private static String capitalize(String s) {
        // Null or empty input returns an empty string rather than failing.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character is changed; "xyz phone" becomes "Xyz phone", and input that
        // already starts with a capital is returned unchanged.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


}
