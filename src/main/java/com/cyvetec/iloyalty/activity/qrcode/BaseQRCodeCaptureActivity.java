/*
 * Runs the QR code scanner screen on top of the zxing capture base class, and can also draw a
 * coupon code as a QR image. findViews binds the overlay controls, and initViews shapes the
 * viewfinder frame and then attaches every click handler through setupListeners. The offline
 * button opens a confirmation dialog tagged with a request code in dialogRequestCode;
 * onPositiveClicked reads that code to start the offline purchase screen, and onActivityResult
 * closes this screen when that purchase reports code 10122. Subclasses fill in
 * onCouponButtonClicked and set showCouponButton before initViews runs.
 */
package com.cyvetec.iloyalty.activity.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOffineActivity;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.layout.QRCodeOverlayView;
import com.cyvetec.iloyalty.layout.QRCouponCodeView;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.laomo.zxing.BaseCaptureActivity;
import com.laomo.zxing.view.NewViewfinderView;

import java.util.EnumMap;
import java.util.Map;

public abstract class BaseQRCodeCaptureActivity extends BaseCaptureActivity implements AlertDialogFragment.AlertDialogCallback{

    protected ImageView backButton;
    protected ImageView offlineButton;
    protected LinearLayout flashLightButton;
    protected TextView   flashTextView;
    protected TextView   codeBoxTextView;


    protected QRCodeOverlayView overlayView;

    /**
     * Holds the torch state that the next flash button press asks for, so the first press asks for
     * torch on.
     */
    protected boolean flashOn = true;
    /**
     * Read only by updateCouponButtonVisibility, which runs from setupListeners on each initViews
     * call. Set it before that point.
     */
    protected boolean showCouponButton;

    protected ImageView couponNoButton;

    protected  RelativeLayout couponCodeView;
    protected ImageView qrCodeImageView;

    /**
     * Cleared only when the dialog tagged 10133 is confirmed in onPositiveClicked.
     */
    protected boolean pendingOfflineResult=false;
    /**
     * Tag of the dialog on screen, read by onPositiveClicked; 0 means no pending action.
     */
    protected int dialogRequestCode=0;


    /**
     * Copies the matrix into a same-sized RGB_565 bitmap one pixel per module: black where the bit
     * is set, white elsewhere.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.qrcode_capture_layout);
    }

    @Override
    protected void findViews() {
        viewfinderView = (NewViewfinderView) findViewById(R.id.viewfinder_view);
        previewView =(SurfaceView)findViewById(R.id.preview_view);
        overlayView =(QRCodeOverlayView)findViewById(R.id.overlayout_view);
        backButton = (ImageView) overlayView.findViewById(R.id.qr_back_button);
        offlineButton = (ImageView) overlayView.findViewById(R.id.qr_offline_button);
        flashLightButton = (LinearLayout) overlayView.findViewById(R.id.flash_light_button);
        flashTextView = (TextView)overlayView.findViewById(R.id.flash_textview);
        codeBoxTextView = (TextView)overlayView.findViewById(R.id.qr_code_box_textview);
        couponNoButton = (ImageView)overlayView.findViewById(R.id.qr_coupon_no_button);
        couponCodeView = (QRCouponCodeView)findViewById(R.id.qr_coupon_code_view);
        qrCodeImageView = (ImageView)couponCodeView.findViewById(R.id.qrcode_imageview);

    }

    @Override
    protected void initViews() {
        // The base setup runs first; the viewfinder is then reduced to its frame alone, with laser
        // and corners hidden.
        super.initViews();
        viewfinderView.setLaserVisible(false, 0);
        viewfinderView.setFrameVisible(true, 0);
        viewfinderView.setCornerVisible(false, 0);
        overlayView.setCameraManager(cameraManager);
        // Listeners are attached last, once the overlay has the camera manager that
        // toggleFlashLight relies on.
        setupListeners();
    }

    @Override
    protected int getFrameWidth(){
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int minWidth = Math.min(size.y,size.x);
        return (int)(minWidth*0.85);
    }

    @Override
    protected int getFrameHeight(){
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int minWidth = Math.min(size.y,size.x);
        return (int)(minWidth*0.85);
    }

    private void updateCouponButtonVisibility(){
        couponNoButton.setVisibility(showCouponButton ? View.VISIBLE : View.GONE);
    }

    private void toggleFlashLight(){
        // The label changes only when setTorch reports success, but flashOn flips on every press.
        if(cameraManager.setTorch(flashOn)){
            flashTextView.setText(flashOn ? R.string.qr_code_flash_light_on : R.string.qr_code_flash_light_off);
        }
        flashOn = !flashOn;
    }


    protected void setupListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(true);
                LanguageObject item = AppState.getInstance().getItemsByKey().get("alert_offline_mode_introduction");
                AlertDialogFragment.setMessageText(dialogFragment,
                        LocaleHelper.getInstance().localize(item.getMessageEn(),item.getMessageZh(),item.getMessageSc()));
                AlertDialogFragment.setPositiveLabelRes(dialogFragment, R.string.ok);
                AlertDialogFragment.setNegativeLabelRes(dialogFragment, R.string.cancel);

                // Remembered so onPositiveClicked knows this confirmation came from the offline
                // button.
                dialogRequestCode= 10121;
                AlertDialogFragment.setRequestCode(dialogFragment,dialogRequestCode);

                dialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
        });

        flashLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFlashLight();
            }
        });

        couponNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCouponButtonClicked();
            }
        });

        updateCouponButtonVisibility();


    }

    /**
     * A null argument throws when it is unboxed.
     */
    protected void setCouponCodeVisible(Boolean isVisible){
        couponCodeView.setVisibility(isVisible? View.VISIBLE : View.GONE);

    }

    /**
     * Left empty here; subclasses supply the coupon button behaviour.
     */
    protected void onCouponButtonClicked(){}

    protected void generateQrCode(String couponCode) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new EnumMap<EncodeHintType, String>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        try {
            // Width and height both come from the qrcode_size dimension, converted to pixels and
            // truncated. The UTF-8 hint lets non-ASCII coupon codes be encoded.
            BitMatrix result  = writer.encode(couponCode, BarcodeFormat.QR_CODE,(int)getResources().getDimension(R.dimen.qrcode_size), (int)getResources().getDimension(R.dimen.qrcode_size), hints);;
            Bitmap bmpToSet = toBitmap(result);
            qrCodeImageView.setImageBitmap(bmpToSet);
        } catch (WriterException e) {
            Logger.log("QRCodeWriter Fail "+e);
        }
    }

    protected  void onOfflineModeChanged(Boolean offlineMode) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("purchaseOffline onActivityReuslt capture activity");
        // 10121 is the request code that onPositiveClicked uses to start the offline purchase
        // screen. A 10122 result from it closes this screen as well.
        if(requestCode==10121&&resultCode==10122) {
            Logger.log("why not finished??");

            finish();
            return;
        }
    }

    @Override
    public void onPositiveClicked() {
        // Unknown codes return without resetting, so dialogRequestCode stays as it was. Both
        // handled cases reset it to 0 below.
        switch (dialogRequestCode){
            case 10121:
                startActivityForResult(new Intent(this, PurchaseOffineActivity.class),10121);
                break;
            case 10133:
                pendingOfflineResult = false;
                break;
            default:
                return;
        }
        dialogRequestCode=0;
    }

    @Override
    public void onNegativeClicked() {
    }

    @Override
    public void onCancelled() {
    }
}
