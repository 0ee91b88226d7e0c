/*
 * Shows a coupon number and its QR code on the whole screen, and closes on any tap of the view.
 * onCreate turns on edge-to-edge, reads COUPON_NO from the intent, and makes a new
 * QRCouponCodeView the entire content with window insets applied. Only after that does it draw the
 * code, so showQrCode always has a view to fill.
 */
package com.cyvetec.iloyalty.activity.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cyvetec.iloyalty.helper.EdgeToEdgeHelper;
import com.cyvetec.iloyalty.layout.QRCouponCodeView;
import com.cyvetec.iloyalty.util.BitmapUtil;
import com.cyvetec.iloyalty.util.LogController;
import com.cyvetec.iloyalty_cn.R;
import com.google.zxing.WriterException;

public class CouponQRCodeActivity extends FragmentActivity {

    private String couponNumber;
    private QRCouponCodeView couponView;

    /**
     * couponNumber stays null when there are no extras or COUPON_NO is absent. In that case
     * onCreate skips drawing, and the view opens with no number or code.
     */
    private void loadCouponNumber() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("COUPON_NO"))
            couponNumber = extras.getString("COUPON_NO");
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add edge to edge
        EdgeToEdgeHelper.enableEdgeToEdge(this);

        loadCouponNumber();
        couponView = new QRCouponCodeView(this);
        couponView.setOnClickListener(v -> closeActivity());
        setContentView(couponView);
        EdgeToEdgeHelper.applyWindowInsets(couponView, true, true);
        if (couponNumber != null) {
            showQrCode(couponNumber);
        }

    }


    /**
     * The number is set on the view before encoding, so it still shows if QR generation throws
     * WriterException. That failure is only logged, and no image is set. Width and height both use
     * qrcode_size, so the bitmap is square.
     */
    protected void showQrCode(String couponNumber) {
        try {
            couponView.setCouponNumber(couponNumber);
            Bitmap bitmap = BitmapUtil.stringToQRCodeBitmap(couponNumber,
                    getResources().getDimension(R.dimen.qrcode_size),
                    getResources().getDimension(R.dimen.qrcode_size));
            couponView.setQrCodeImage(bitmap);

        } catch (WriterException e) {
            LogController.log("QRCodeWriter Fail " + e);
        }

    }
}
