/*
 * Starts the app, then opens the coupon QR code screen straight from an intent whose COUPON_NO
 * extra holds the number. It checks that the number is among the screen's texts and that the QR
 * image view holds a drawable, then saves a PNG of the screen.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.cyvetec.iloyalty.activity.qrcode.CouponQRCodeActivity;
import com.cyvetec.iloyalty_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A screen from another version of the app that nothing in the app starts, opened from its own intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinedScreensTest {

    @Test
    public void couponShowsItsNumberAndQrCode() throws Exception {
        AppRunner.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponQRCodeActivity.class);
        intent.putExtra("COUPON_NO", "CP20240001");
        CouponQRCodeActivity coupon = AppRunner.launch(CouponQRCodeActivity.class, intent);

        assertTrue(AppRunner.texts(coupon).contains("CP20240001"));
        // A null drawable would mean no QR image was set on the view. Native graphics mode, set on
        // the class, lets the saved PNG show the rendered code.
        assertNotNull(((ImageView) coupon.findViewById(R.id.qrcode_imageview)).getDrawable());
        AppRunner.savePng(coupon, "joined-coupon-qr");
    }
}
