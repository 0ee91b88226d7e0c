package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.activity.browser.BrowserActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreRedirectWebActivity;
import com.cyvetec.iloyalty.activity.qrcode.CouponQRCodeActivity;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreRedirectWebFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreWebViewFragment;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The screens from another version of the app, each opened from its own intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinedScreensTest {

    private static Fragment content(BaseActionBarActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String title(BaseActionBarActivity activity) {
        return ((TextView) activity.findViewById(R.id.actionbar_topic)).getText().toString();
    }

    @Test
    public void browserShowsThePageUnderItsTitle() throws Exception {
        AppRunner.startApp();
        String page = AppRunner.backend.url() + "terms.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("KEY_TITLE", "Terms");
        intent.putExtra("CANCEL_ORDER_REDIRECT", page);
        BrowserActivity browser = AppRunner.launch(BrowserActivity.class, intent);
        AppRunner.settle(browser, 1000);

        assertEquals("Terms", title(browser));
        assertTrue(content(browser) instanceof StoreWebViewFragment);
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRunner.texts(browser).contains(ViewUtils.getLocalizedText("inappbrowser_button_close")));
        AppRunner.savePng(browser, "joined-browser");
    }

    @Test
    public void storeRedirectLoadsTheRedirectPage() throws Exception {
        AppRunner.startApp();
        String url = AppRunner.backend.url() + "stores.html";
        Intent intent = StoreRedirectWebActivity.createIntent(RuntimeEnvironment.getApplication(),
                0, 1, url, "GET", AppRunner.backend.url() + "picked", "area=1");
        StoreRedirectWebActivity redirect = AppRunner.launch(StoreRedirectWebActivity.class, intent);
        AppRunner.settle(redirect, 1000);

        assertNotEquals("delivery_redirect_pagetitle", title(redirect));
        assertEquals(ViewUtils.getLocalizedText("delivery_redirect_pagetitle"), title(redirect));
        assertTrue(content(redirect) instanceof StoreRedirectWebFragment);
        WebView web = (WebView) redirect.findViewById(R.id.web_view);
        assertEquals(url + "?area=1", shadowOf(web).getLastLoadedUrl());
        AppRunner.savePng(redirect, "joined-store-redirect");
    }

    @Test
    public void couponShowsItsNumberAndQrCode() throws Exception {
        AppRunner.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponQRCodeActivity.class);
        intent.putExtra("COUPON_NO", "CP20240001");
        CouponQRCodeActivity coupon = AppRunner.launch(CouponQRCodeActivity.class, intent);

        assertTrue(AppRunner.texts(coupon).contains("CP20240001"));
        assertNotNull(((ImageView) coupon.findViewById(R.id.qrcode_imageview)).getDrawable());
        AppRunner.savePng(coupon, "joined-coupon-qr");
    }
}
