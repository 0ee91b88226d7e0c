package com.cyvetec.iloyalty;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application object. Its static handles are set in onCreate, before any activity, service or
 * receiver runs, since class initialisers (DeviceInfo, DatabaseManager, EnvironmentConfig) read them.
 */
public class AndroidApplication extends Application {
    public static AndroidApplication instance;
    public static Context appContext;
    public static Context context;
    public static Executor threadPool = Executors.newFixedThreadPool(4);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        context = getApplicationContext();
        // The Facebook SDK's own start-up provider is not in this manifest, so it is started here
        // for the settings' Facebook sign-in (LoginManager).
        FacebookSdk.sdkInitialize(this);
        // The image loader that the detail page, the delivery options and the cart show images with.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The versionName of the manifest, e.g. "2.2.2".
     */
    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
