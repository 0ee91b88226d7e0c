package com.cyvetec.iloyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test of the suite: starts the app from its launcher against
 * the stand-ins, lets it go from screen to screen on its own, prints each screen it reaches and
 * saves it under target/screens/. Then it starts the app a second time, as a returning user, and
 * a third time with the backend stopped, when the splash offers its offline alert.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRunner.startStandIns();
        System.out.println("backend " + AppRunner.backend.url() + ", till port " + AppRunner.till.port());
        for (int run = 1; run <= 3; run++) {
            if (run == 3) {
                AppRunner.backend.stop();
            }
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = AppRunner.launch(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
            for (int screen = 1; activity != null && screen <= 5; screen++) {
                AppRunner.settle(activity, 10000);
                String name = "start" + run + "-" + screen + "-" + activity.getClass().getSimpleName();
                System.out.println("[" + name + "] " + AppRunner.texts(activity) + " -> " + AppRunner.savePng(activity, name));
                activity = AppRunner.next(activity);
            }
        }
    }
}
