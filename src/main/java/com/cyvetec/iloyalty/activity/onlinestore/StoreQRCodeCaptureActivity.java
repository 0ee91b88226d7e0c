/*
 * Scans QR codes for store purchases on top of BaseQRCodeCaptureActivity. While the POS socket
 * client is connected, each scan looks up a product by the scanned text. A match launches
 * StoreRedeemOnlineActivity for a result with request code 10051, and no match shows an
 * invalid-code alert. Results for 10051 then branch on the result code: 10053 shows an
 * item-not-found alert, 10054 opens StoreRedeemOfflineActivity after a 500 ms delay, and 10052
 * closes the scanner. The back key first hides the coupon code view when it is visible.
 */
package com.cyvetec.iloyalty.activity.onlinestore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.qrcode.BaseQRCodeCaptureActivity;
import com.cyvetec.iloyalty.data.query.device.PosSocketClient;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.ProductInfo;
import com.cyvetec.iloyalty_cn.R;
import com.google.zxing.Result;

public class StoreQRCodeCaptureActivity extends BaseQRCodeCaptureActivity {

    @Override
    protected void onOfflineModeChanged(Boolean isOffline) {
        // showCouponButton tracks offline mode: it is true exactly when offline.
        showCouponButton = isOffline;
    }

    @Override
    public void onScanResult(Result result, Bitmap barcode) {
        super.onScanResult(result, barcode);
        // When the POS client is not connected, the scan does nothing except the preview restart
        // below.
        if (PosSocketClient.getInstance().isConnected()) {
            // The raw scanned text is used as the POS id; null means no product matched.
            ProductInfo info = PosSocketClient.getInstance().getTillByPosId(result.getText());
            if (info != null) {
                Intent intent = new Intent(this, StoreRedeemOnlineActivity.class);
                intent.putExtras(BundleFactory.onlineQrBundle(result.getText(), info));
                startActivityForResult(intent, 10051);
            } else {
                AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(true);
                AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);
                // Assumes the alert_qr_code_invalid entry exists; a missing entry throws
                // NullPointerException on the next line.
                LanguageObject alert_qr_code_invalid = AppState.getInstance().getItemsByKey().get("alert_qr_code_invalid");
                AlertDialogFragment.setMessageText(alertDialog, LocaleHelper.getInstance().localize(alert_qr_code_invalid.getMessageEn(), alert_qr_code_invalid.getMessageZh(), alert_qr_code_invalid.getMessageSc()));
                AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
                alertDialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
        }
        // Runs on every path, connected or not, so scanning resumes after each result.
        restartPreviewAfterDelay(500L); // delay 500ms
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10051
                && resultCode == 10053) {
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                    null, 0, true);
            AlertDialogFragment.setTitleRes(alertDialog, R.string.system_message);
            AlertDialogFragment.setMessageRes(alertDialog, R.string.alert_qr_cant_find_item);
            AlertDialogFragment.setPositiveLabelRes(alertDialog, R.string.ok);
            alertDialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        } else if (requestCode == 10051
                && resultCode == 10054) {
            // A separate thread does the 500 ms wait, so the UI thread is not blocked; wait on the
            // thread's own monitor acts as a timed pause here.
            Thread switchOfflineProductThread = new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            wait(500L);
                        }
                    } catch (InterruptedException ex) {
                    }
                    // Reached after the delay, or earlier if the thread is interrupted, since the
                    // catch only cuts the wait short.
                    Intent intent = new Intent(StoreQRCodeCaptureActivity.this, StoreRedeemOfflineActivity.class);
                    // Request code 10121 has no branch in this method, so that result goes only to
                    // the base class.
                    startActivityForResult(intent, 10121);
                }
            };
            switchOfflineProductThread.start();
        } else if (requestCode == 10051
                && resultCode == 10052) {
            // Cancel Purchase & Finish current Activity
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the coupon view is visible only hides it and returns false without
            // calling super, so the base key handling is skipped for this press.
            if (couponCodeView.getVisibility() == View.VISIBLE) {
                setCouponCodeVisible(false);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
