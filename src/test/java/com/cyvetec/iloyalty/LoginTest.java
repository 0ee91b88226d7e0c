package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvetec.iloyalty.activity.MainSectionActivity;
import com.cyvetec.iloyalty.helper.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginOpensMainScreen() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        assertTrue(String.valueOf(main), main instanceof MainSectionActivity);
        assertEquals("1234567890123", UserPreferences.getInstance().getMemberId());
        AppRunner.settle(main, 5000);
        System.out.println(AppRunner.texts(main));
        AppRunner.savePng(main, "login-main");
    }
}
