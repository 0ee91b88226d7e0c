/*
 * Checks that the splash screen, when its server cannot be reached, ends with exactly one alert
 * that shows the offline message localized for the current language.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetec.iloyalty.activity.SplashScreenActivity;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWithoutServerShowsOfflineAlert() throws Exception {
        // A loopback URL is set before launch, so the splash screen's requests cannot succeed.
        System.setProperty("iloyalty.serverUrl", "http://127.0.0.1:9/iloyalty_revamp_cn/");
        SplashScreenActivity splash = AppRunner.launch(SplashScreenActivity.class, new Intent());
        AppRunner.settle(splash, 10000);

        assertEquals(1, AppRunner.dialogs(splash).size());
        LanguageObject offline = AppState.getInstance().getItemsByKey().get("alert_no_network_connection");
        // The expected text is built from the item's three language variants through LocaleHelper,
        // so the check holds in any locale.
        String message = LocaleHelper.getInstance().localize(offline.getMessageEn(), offline.getMessageZh(), offline.getMessageSc());
        assertTrue(AppRunner.texts(splash).contains(message));
    }
}
