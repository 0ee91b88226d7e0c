/*
 * Checks the first-start sync, where the app downloads its main and QR-code databases from the
 * backend, records their versions and then reads data and text from the downloaded copy. A second
 * start of the app must download neither file again and open the member option screen rather than
 * the user guide.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.cyvetec.iloyalty.activity.UserGuideActivity;
import com.cyvetec.iloyalty.activity.login.MemberOptionActivity;
import com.cyvetec.iloyalty.data.query.DeliveryOptionDao;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void firstStartDownloadsTheDatabasesAndASecondStartNothing() throws Exception {
        // A fresh install first shows the user guide, and its image has loaded once the screen has
        // settled.
        Activity first = AppRunner.startApp();
        assertTrue(String.valueOf(first), first instanceof UserGuideActivity);
        AppRunner.settle(first, 5000);
        assertNotNull(((ImageView) first.findViewById(R.id.user_guide_imageview)).getDrawable());
        // Download counts are per file name, so each database must have been fetched exactly once.
        assertEquals(1, AppRunner.backend.downloads("SERVER_DB.db.gz"));
        assertEquals(1, AppRunner.backend.downloads("SERVER_QRCODE_DB.db"));
        assertEquals("1", UserPreferences.getInstance().getMainDatabaseIssue());
        assertEquals("1", UserPreferences.getInstance().getQrcodeDatabaseVersion());
        // the app reads the server's copy, not the one it was installed with
        assertTrue(DeliveryOptionDao.getInstance().getDeliveryOptions().get(2).getRedirectUrl().startsWith(AppRunner.backend.url()));
        assertTrue(AppState.getInstance().getItemsByKey().containsKey("alert_no_network_connection"));

        Activity second = AppRunner.startApp();
        assertTrue(String.valueOf(second), second instanceof MemberOptionActivity);
        // Counts are still 1 after the second start, so the recorded versions stopped any
        // download.
        assertEquals(1, AppRunner.backend.downloads("SERVER_DB.db.gz"));
        assertEquals(1, AppRunner.backend.downloads("SERVER_QRCODE_DB.db"));
    }
}
