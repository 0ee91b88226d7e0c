/*
 * Walks the store locator and pickup flows as a logged-in member and checks screens, map pixels
 * and backend records. Location is supplied through system properties, or switched off through the
 * LocationManager shadow, before login. Screens are chained with AppRunner.tap or clicks plus
 * AppRunner.next, and results travel back up that chain with AppRunner.returnResult. mapCentre
 * renders a map view to a bitmap so that a marker's colour can be asserted at its centre.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StorePickupLocationActivity;
import com.cyvetec.iloyalty.activity.qrcode.PurchaseQRCodeCaptureActivity;
import com.cyvetec.iloyalty.activity.shop.ShopDetailActivity;
import com.cyvetec.iloyalty.activity.shop.ShopMapActivity;
import com.cyvetec.iloyalty.activity.shop.ShopNearByActivity;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import stubs.backend.Member;
import stubs.backend.Order;

/** Shops: the locator, a shop's details and map, the shops nearby, and a gift's pickup shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The member number whose coupons, orders and balance the backend checks read.
     */
    private static final String MEMBER = "1234567890123";

    /**
     * Logs in and opens Store Locator from the side menu. There is no settle after that tap, so
     * callers settle or tap straight away.
     */
    private static Activity storeLocator() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        AppRunner.sideMenu(main, "Store Locator");
        return main;
    }

    /** The colour that the map draws at its centre (a shop's marker is a red dot). */
    private static int mapCentre(Activity activity) {
        View map = activity.findViewById(R.id.map);
        // The map view is drawn into an ARGB_8888 bitmap of its own size. A view with zero width
        // or height makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        // Integer division picks the middle pixel; for example, a 361 px wide view is read at x =
        // 180.
        return drawn.getPixel(map.getWidth() / 2, map.getHeight() / 2);
    }

    @Test
    public void findShopByCityThenItsMapAndTheShopsNearby() throws Exception {
        // the phone stands in Nanshan, Shenzhen, 600 m from the Coastal City shop
        System.setProperty("iloyalty.location.lat", "22.5170");
        System.setProperty("iloyalty.location.lng", "113.9300");
        Activity main = storeLocator();
        Spinner city = main.findViewById(R.id.city_spinner);
        // The loop does not stop at a match, so the last category titled Guangzhou wins. A missing
        // title leaves the spinner's selection as it was.
        for (int i = 0; i < city.getCount(); i++) {
            if (((ContentCategory) city.getItemAtPosition(i)).getTitleEn().equals("Guangzhou")) {
                city.setSelection(i);
            }
        }
        AppRunner.settle(main, 500);
        List<String> listed = AppRunner.texts(main);
        assertTrue(listed.toString(), listed.contains("Tianhe") && listed.contains("Tianhe Store"));
        // A shop from another city must not be listed, which shows that the list is filtered by
        // the chosen city.
        assertFalse(listed.toString(), listed.contains("Futian Flagship Store"));

        AppRunner.tap(main, "Tianhe Store");
        Activity detail = AppRunner.next(main);
        assertTrue(String.valueOf(detail), detail instanceof ShopDetailActivity);
        assertTrue(AppRunner.texts(detail).containsAll(List.of("8 Tianhe Road, Tianhe, Guangzhou", "020-8888-0003", "10:00 - 21:30")));

        detail.findViewById(R.id.store_map_button).performClick();
        Activity shopMap = AppRunner.next(detail);
        assertTrue(String.valueOf(shopMap), shopMap instanceof ShopMapActivity);
        assertEquals(Color.RED, mapCentre(shopMap)); // the shop's marker, where the map centres

        // The nearby screen is opened from main, which remains available after the detail and map
        // screens were started from it.
        main.findViewById(R.id.store_locator_nearby_button).performClick();
        Activity nearby = AppRunner.next(main);
        assertTrue(String.valueOf(nearby), nearby instanceof ShopNearByActivity);
        AppRunner.settle(nearby, 1000);
        ListView list = nearby.findViewById(R.id.store_nearby_listview);
        // The shops sit at adapter positions 1 to 4 between two end rows, sorted by distance, so
        // position 1 is the nearest shop and position 4 the farthest.
        ContentItemShop nearest = (ContentItemShop) list.getAdapter().getItem(1);
        ContentItemShop farthest = (ContentItemShop) list.getAdapter().getItem(4);
        assertEquals("Coastal City Store", nearest.getTitleEn());
        // With a delta of 100, any distance from 500 to 700 passes.
        assertEquals(600, nearest.getDistance(), 100);
        assertEquals("Tianhe Store", farthest.getTitleEn());
        assertTrue(AppRunner.texts(nearby).containsAll(List.of("4", "Coastal City Store")));
        assertEquals(Color.RED, mapCentre(nearby)); // the nearest shop's marker
        AppRunner.savePng(nearby, "shop-nearby");

        // the phone moves to Tianhe, Guangzhou: the next fix, 5 s on, reorders the list
        System.setProperty("iloyalty.location.lat", "23.1350");
        System.setProperty("iloyalty.location.lng", "113.3250");
        // The same list and adapter objects are read again after idling, so the new location must
        // reorder the list in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        nearest = (ContentItemShop) list.getAdapter().getItem(1);
        assertEquals("Tianhe Store", nearest.getTitleEn());
        assertEquals(400, nearest.getDistance(), 100);
    }

    @Test
    public void aShopMapOnGoogleMapsClosesWhenLocationIsDenied() throws Exception {
        Activity main = storeLocator();
        // The map host is switched in the shared config after the locator opens but before the map
        // screen starts.
        AppState.getInstance().getConfigValues().put(EnvironmentConfig.ConfigKey.APPMAPHOST, "GOOGLE");
        AppRunner.tap(main, "Futian Flagship Store");
        Activity detail = AppRunner.next(main);
        detail.findViewById(R.id.store_map_button).performClick();
        Activity shopMap = AppRunner.next(detail);
        AppRunner.settle(shopMap, 1000);
        // The recorded permission request is answered with its own request code and permissions,
        // plus a result array of two denials, which should make the map screen finish.
        ShadowActivity.PermissionsRequest request = shadowOf(shopMap).getLastRequestedPermission();
        shopMap.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(shopMap.isFinishing());
    }

    @Test
    public void nearbyWithLocationOffAsksForItAndListsEveryShop() throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is disabled before login, so the nearby screen starts with location off.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity main = storeLocator();
        main.findViewById(R.id.store_locator_nearby_button).performClick();
        Activity nearby = AppRunner.next(main);
        AppRunner.settle(nearby, 1000);
        assertTrue(AppRunner.texts(nearby).toString(),
                AppRunner.texts(nearby).contains("Please allow location access to find shops near you."));
        ListView list = nearby.findViewById(R.id.store_nearby_listview);
        // Four shops plus the two end rows give six adapter rows.
        assertEquals(4 + 2, list.getAdapter().getCount()); // every shop, between the list's end rows
    }

    @Test
    public void pickUpGiftAtChosenShopThenCheckItsStatus() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        // The balance is read before redeeming, so the deduction can be checked after the order is
        // placed.
        double gp = AppRunner.backend.member(MEMBER).gpBalance;
        // the pop-up ad shows the tote bag gift; redeeming it selects the member's coupon
        main.findViewById(R.id.ad_imageview).performClick();
        Activity gift = AppRunner.next(main);
        AppRunner.settle(gift, 3000);
        AppRunner.tap(gift, "Redeem");
        AppRunner.awaitQuiet(5000); // the app opens the scanner as it selects the coupon
        Member.Coupon coupon = AppRunner.backend.member(MEMBER).coupons.get("PMT-G01");
        // Redeeming moves the coupon to status code 20, and the coupon object is reread later,
        // after the pickup order changes its delivery number.
        assertEquals("20", coupon.statusCode);
        // getNextStartedActivity only inspects the intent, so the scanner is never actually driven
        // in this test.
        assertEquals(PurchaseQRCodeCaptureActivity.class.getName(),
                shadowOf(gift).getNextStartedActivity().getComponent().getClassName());

        // the next time the app starts, the gift asks for its pickup shop
        Activity again = AppRunner.startApp();
        AppRunner.settle(again, 3000);
        again.findViewById(R.id.ad_imageview).performClick();
        gift = AppRunner.next(again);
        AppRunner.settle(gift, 3000);
        AppRunner.tap(gift, "Select pickup shop");
        Activity pickup = AppRunner.next(gift);
        assertTrue(String.valueOf(pickup), pickup instanceof StorePickupLocationActivity);
        AppRunner.tap(pickup, "Futian Flagship Store");
        Activity shop = AppRunner.next(pickup);
        AppRunner.tap(shop, "Confirm");
        assertTrue(AppRunner.texts(shop).contains("Pick up at this shop?"));
        // Declining the confirmation must leave the coupon without a delivery number.
        AppRunner.tapDialog(shop, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", coupon.deliveryNo);

        AppRunner.tap(shop, "Confirm");
        AppRunner.tapDialog(shop, DialogInterface.BUTTON_POSITIVE);
        AppRunner.settle(shop, 3000);
        assertTrue(AppRunner.texts(shop).contains("Thank you! Your order has been placed."));
        Order order = AppRunner.backend.order(coupon.deliveryNo);
        // The order's first item carries shop id 3101, which is the chosen pickup shop.
        assertEquals(Integer.valueOf(3101), order.items.get(0).shopId);
        // Placing the order deducts 500 from the starting balance, compared within 0.001.
        assertEquals(gp - 500, AppRunner.backend.member(MEMBER).gpBalance, 0.001);

        // The thank-you dialog is dismissed, and results are then passed back in reverse order of
        // opening: shop to pickup, then pickup to gift.
        AppRunner.tapDialog(shop, DialogInterface.BUTTON_POSITIVE);
        AppRunner.returnResult(pickup, shop);
        AppRunner.returnResult(gift, pickup);
        AppRunner.tap(gift, "Check status");
        Intent status = shadowOf(gift).getNextStartedActivity();
        assertEquals(StoreOrderHistoryActivity.class.getName(), status.getComponent().getClassName());
        // The status screen receives the coupon's delivery number as the DELIVERY_NO extra.
        assertEquals(coupon.deliveryNo, status.getStringExtra("DELIVERY_NO"));
    }
}
