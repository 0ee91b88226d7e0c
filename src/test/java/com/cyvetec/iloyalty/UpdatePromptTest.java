/*
 * Checks that the app shows its update dialog when the backend reports a newer Android version.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.cyvetec.iloyalty.fragment.dialog.AppUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    @Test
    public void newerAndroidVersionShowsTheUpdateDialog() throws Exception {
        AppRunner.startStandIns();
        AppRunner.backend.setAndroidVersion("2.3.0");
        Activity splash = AppRunner.launchApp();
        // The dialog is looked up by the tag of its simple class name.
        assertTrue(((FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentByTag(AppUpdateDialog.class.getSimpleName()) instanceof AppUpdateDialog);
    }
}
