/*
 * Scans till QR codes for a purchase and hands a matched till to the online purchase screen.
 * Launch extras may carry a promotion id and a coupon number. A coupon number turns on the coupon
 * button, which shows the coupon as a QR code over the scanner. A scan is looked up only while the
 * POS socket is connected. The online screen's result code under request 10051 then decides
 * whether this screen shows an alert, opens the offline purchase screen or finishes.
 */
package com.cyvetec.iloyalty.activity.qrcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cyvetec.iloyalty.activity.purchase.PurchaseOffineActivity;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOnlineActivity;
import com.cyvetec.iloyalty.data.query.device.PosSocketClient;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.ProductInfo;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty_cn.R;
import com.google.zxing.Result;

public class PurchaseQRCodeCaptureActivity extends BaseQRCodeCaptureActivity {
    /**
     * Set from the PROMOTION_ID launch extra; when non-empty, each scan sends the purchase bundle
     * that also carries couponNo.
     */
    private String promotionId;
    /**
     * Set only from the COUPON_NO extra; it is the text rendered as a QR code when the coupon
     * button is clicked.
     */
    private String couponNo;

    /**
     * Each extra is read only when its key is present, so a missing key leaves its field null.
     * Only a COUPON_NO extra sets the coupon-button flag; a promotion id alone does not touch it.
     */
    private void updateCouponButtonVisibility() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if(b.containsKey("PROMOTION_ID")) promotionId = b.getString("PROMOTION_ID");
            if(b.containsKey("COUPON_NO")) {
                couponNo = b.getString("COUPON_NO");
                onOfflineModeChanged(true);
            }
        }
    }

    @Override
    public void onScanResult(Result rawResult, Bitmap barcode) {
        super.onScanResult(rawResult, barcode);
        // With no POS connection the scan is dropped without an alert; the scanner still resumes
        // below.
        if (PosSocketClient.getInstance().isConnected()) {
            ProductInfo productInfo = PosSocketClient.getInstance().getTillByPosId(rawResult.getText());
            if (productInfo != null) {
                Intent intent = new Intent(this, PurchaseOnlineActivity.class);
                // When promotionId is non-empty, the promotion id and coupon number go with the
                // till; when it is null or empty, only the scanned text and the till are sent.
                intent.putExtras(!TextUtils.isEmpty(promotionId) ? BundleFactory.onlinePurchaseBundle(rawResult.getText(), productInfo, promotionId, couponNo) : BundleFactory.onlineQrBundle(rawResult.getText(), productInfo));
                startActivityForResult(intent, 10051);
            } else {
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
                AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                LanguageObject alertQrCodeInvalid = AppState.getInstance().getItemsByKey().get("alert_qr_code_invalid");
                AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(alertQrCodeInvalid.getMessageEn(), alertQrCodeInvalid.getMessageZh(), alertQrCodeInvalid.getMessageSc()));
                AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
        }
        // Runs on every path, including after the online screen is started or the alert is shown.
        resumeScanning(3000);
    }

    @Override
    protected void onOfflineModeChanged(Boolean offlineMode) {
        // Only records the flag; as the onCreate note says, it is applied to the button when the
        // listeners are set up.
        this.showCouponButton = offlineMode;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCouponButtonClicked() {
        // Generation and reveal of the coupon code are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                generateQrCode(couponNo);
                setCouponCodeVisible(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes under request 10051: 10053 shows a can't-find-item alert, 10054 opens the
        // offline purchase screen, and 10052 or 10102 finish this screen. Any other pair is
        // ignored.
        if (requestCode == 10051 && resultCode == 10053) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(null, 0, true);
            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
            AlertDialogFragment.setMessageRes(dialog, R.string.alert_qr_cant_find_item);
            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
            dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        } else if(requestCode == 10051 && resultCode == 10054) {
            // Waits 500 ms on a background thread, then starts the offline screen under request
            // 10121. An interrupt is swallowed and only shortens the wait; the screen still
            // starts.
            new Thread(){
                @Override
                public void run() {
                    try {
                        // Here this is the anonymous Thread, and wait() must hold its monitor or
                        // it throws IllegalMonitorStateException.
                        synchronized(this){
                            wait(500);
                        }
                    }
                    catch(InterruptedException ex){
                    }
                    Intent i= new Intent(PurchaseQRCodeCaptureActivity.this, PurchaseOffineActivity.class);
                    startActivityForResult(i, 10121);
                }
            }.start();
        } else if(requestCode == 10051 && resultCode == 10052 || requestCode == 10051 && resultCode == 10102) {
            if(resultCode == 10102){
                // 10102 is passed on to this screen's caller; 10052 finishes without setting a
                // result here.
                setResult(10102);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coupon flag is read before initViews, whose setupListeners applies it to the button.
        updateCouponButtonVisibility();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible coupon code. Not calling super keeps the scanner open.
        if (keyCode == KeyEvent.KEYCODE_BACK && couponCodeView.getVisibility() == View.VISIBLE) {
            setCouponCodeVisible(false);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
