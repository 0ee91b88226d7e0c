/*
 * Looks up each scanned QR code in the local QR store and branches on its source type. CRM and CMS
 * codes go out as scanController requests. displayContentItem then resolves the content item from
 * the code or a linked item id, attaches its images and video, and starts two member fetches in
 * turn: ItemListListener, then ProductLookupListener. Together they refresh shared AppState
 * section and banner data before opening the detail screen. POS codes follow the till purchase
 * flow with optional promotion and coupon extras. Alerts are guarded by the inherited
 * pendingOfflineResult flag.
 */
package com.cyvetec.iloyalty.activity.qrcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOffineActivity;
import com.cyvetec.iloyalty.activity.purchase.PurchaseOnlineActivity;
import com.cyvetec.iloyalty.api.MemberPersonApi;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.NewItemDao;
import com.cyvetec.iloyalty.data.query.QrCodeDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.data.query.device.PosSocketClient;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.QrCodeFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ItemImage;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MemberContentPersonalization;
import com.cyvetec.iloyalty.pojo.MemberPersonHome;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.pojo.PromotionQRScanItem;
import com.cyvetec.iloyalty.pojo.ProductInfo;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

public class QRCodeCaptureActivity extends BaseQRCodeCaptureActivity {
    /**
     * Request controller taken from the fragment manager in onCreate; every CRM and CMS path calls
     * it.
     */
    private QrCodeFragment scanController;
    /**
     * The most recently resolved item. ProductLookupListener reads this field when the chain ends,
     * so a later lookup changes what the detail screen opens.
     */
    private ContentItem contentItem;
    /**
     * Text of the latest scan, read again later by loadItemByType and displayContentItem.
     */
    private String qrCodeText;
	/**
	 * Empty before the first scan; null when the store has no type for the latest code.
	 */
	private String sourceType;
	/**
	 * Content id taken from a scan response; used only while useItemId is true.
	 */
	private String itemId;
    /**
     * Picks the lookup in displayContentItem: true after loadItemByType (by itemId), false after a
     * CMS scan (by qrCodeText).
     */
    private boolean useItemId = false;
    private String promotionId;
    private String couponNo;

    /**
     * Called on each POS scan, so the extras are re-read each time. Only a COUPON_NO extra turns
     * the coupon button on.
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

    /**
     * Error callback for scan requests. pendingOfflineResult is set before the dialog is shown and
     * is cleared when its OK is tapped, so one such dialog shows at a time. Scanning still
     * resumes after 3000 ms.
     */
    public void onScanRequestFailed(VolleyError error) {
        if(!pendingOfflineResult) {
            pendingOfflineResult = true;
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
            // Request failures use the can't-find-item text, not the invalid-code text used for
            // unknown codes.
            LanguageObject alertQrCodeInvalid = AppState.getInstance().getItemsByKey().get("alert_qr_cant_find_item");
            AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(alertQrCodeInvalid.getMessageEn(), alertQrCodeInvalid.getMessageZh(), alertQrCodeInvalid.getMessageSc()));
            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
            dialogRequestCode = 10133;
            AlertDialogFragment.setRequestCode(dialog, dialogRequestCode);
            dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
        resumeScanning(3000);
    }

	/**
	 * Switches the next displayContentItem to item-id lookup with the response's content id, then
	 * records history. A CRM code with a linked non-zero item id records its CMS code; a CRM code
	 * without one, or a CMS code, records the scanned text; any other type records nothing.
	 */
	public void loadItemByType(PromotionQRScanItem pResult) {
		useItemId = true;
		itemId = pResult.getContentId();
		// Switching on a null String throws, so null is mapped to "" and falls to default.
		switch(sourceType != null ? sourceType : "") {
		case "CRM":
			Integer pItemId = QrCodeDao.getInstance().getItemIdByQrCode(qrCodeText);
			if(pItemId != null && pItemId.intValue() != 0){             
				String cmsQrCode	= QrCodeDao.getInstance().getCmsQrCodeByItemId(qrCodeText);
				scanController.addQrCodeHistory(UserPreferences.getInstance().getMemberId(), cmsQrCode);
				break;
			}
			// no linked item: request with the scanned code, as for CMS
		case "CMS":
			scanController.addQrCodeHistory(UserPreferences.getInstance().getMemberId(), qrCodeText);
			break;
		default:
			break;
		}
	}
	
	public void displayContentItem(ApiResponse pResult) {
		// If useItemId is true but itemId is null, neither lookup runs and contentItem keeps its
		// value from an earlier call.
		if(useItemId && itemId != null){
			contentItem	= QrCodeDao.getInstance().getItemById(itemId);
		} else if(!useItemId && qrCodeText != null) {
			contentItem	= QrCodeDao.getInstance().getItemByQrCode(qrCodeText);
        }
		if(contentItem != null) {
			Logger.log("contentItem qrcodeed " + contentItem);
            UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(), "SCAN", -1, -1, -1, String.format("QR code scan [%s] [%s]", !TextUtils.isEmpty(sourceType) ? sourceType : "", contentItem.getItemId()));
			List<ItemImage> pList		= new ArrayList<ItemImage>();
			List<Integer> dList			= new ArrayList<Integer>();
			dList.add(contentItem.getItemId());
			// Appends the images stored for this single item id onto the item's own image list.
			pList.addAll(ContentMiscDao.getInstance().getImagesForItems(dList));
			contentItem.getImageList().addAll(pList);	
			// The image at index getImageNumShowVideoUrl carries the video. With 3 images and
			// index 1, image 1 is selected and gets the duration as its small image and the
			// localized link as its large image. With 1 image and index 1, the step is skipped.
			if(contentItem.getImageList().size() != 0 && contentItem.getImageList().size() > contentItem.getImageNumShowVideoUrl() ) { 
				contentItem.getImageList().get(contentItem.getImageNumShowVideoUrl()).setSelected(true);
				contentItem.getImageList().get(contentItem.getImageNumShowVideoUrl()).setSmallImage(contentItem.getVideoDuration());
				contentItem.getImageList().get(contentItem.getImageNumShowVideoUrl()).setLargeImage(LocaleHelper.getInstance().localize(contentItem.getVideoLinkEn(), contentItem.getVideoLinkZh(), contentItem.getVideoLinkSc()) );
			}
			ItemListListener listener = new ItemListListener();
			// Starts the fetch chain; one listener object takes both the success and the error
			// callback.
			MemberPersonApi.getInstance().fetchPersonContent(UserPreferences.getInstance().getMemberId(), listener, listener);			
		} else {
            // Not-found path: the alert shows only if none is pending, and scanning resumes here
            // but not on the success path of this method.
            if(!pendingOfflineResult) {
                pendingOfflineResult = true;
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                LanguageObject alertQrCodeInvalid = AppState.getInstance().getItemsByKey().get("alert_qr_cant_find_item");
                AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(alertQrCodeInvalid.getMessageEn(), alertQrCodeInvalid.getMessageZh(), alertQrCodeInvalid.getMessageSc()));
                AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                dialogRequestCode = 10133;
                AlertDialogFragment.setRequestCode(dialog, dialogRequestCode);
                dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
            resumeScanning(3000);
        }
    }

    /**
     * Final step of the chain after ItemListListener: on success it replaces the shared banner
     * list and opens the detail screen.
     */
    private class ProductLookupListener implements Response.ErrorListener, Response.Listener<MemberPersonHome> {
		public void onProductLoaded(MemberPersonHome result) {	
			// Clear followed by addAll replaces the contents in place, so any holder of this same
			// list sees the new items.
			AppState.getInstance().getBannerList().clear();
			AppState.getInstance().getBannerList().addAll(result.getMemberPersonHomeItemList());
            AppState.getInstance().setTutorialSeen(true);
			Intent intent = new Intent(QRCodeCaptureActivity.this, DetailActivity.class);
			// Opens the item under a section built with id -1; the outcome returns as request
			// 10001.
			intent.putExtras(BundleFactory.relatedContentBundle(contentItem, new ContentSection(-1, null, "", "", ""), false));
			startActivityForResult(intent, 10001);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
            // Shows the not-found alert unless one is already pending; scanning is not resumed
            // from here.
            if(!pendingOfflineResult) {
                pendingOfflineResult = true;
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                LanguageObject alertQrCodeInvalid = AppState.getInstance().getItemsByKey().get("alert_qr_cant_find_item");
                AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(alertQrCodeInvalid.getMessageEn(), alertQrCodeInvalid.getMessageZh(), alertQrCodeInvalid.getMessageSc()));
                AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                dialogRequestCode = 10133;
                AlertDialogFragment.setRequestCode(dialog, dialogRequestCode);
                dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
		}

		@Override
		public void onResponse(MemberPersonHome response) {
			this.onProductLoaded(response);
		}

	}
	
	/**
	 * First step of the chain: rebuilds the shared section map from the personalization response,
	 * then requests the member home data.
	 */
	private class ItemListListener implements Response.ErrorListener, Response.Listener<MemberContentPersonalization> {
		public void onItemsLoaded(MemberContentPersonalization result) {
			// Cleared first so sections from an earlier response do not remain.
			AppState.getInstance().getSectionItems().clear();
			for (PersonalizationSequence sequence : result.getPersonalizationSequences()) {
				// Each section id maps to the entries of that section.
				if (!AppState.getInstance().getSectionItems().containsKey(sequence.getSectionId())) {
					AppState.getInstance().getSectionItems().put(sequence.getSectionId(), new ArrayList<PersonalizationSequence>());
				}
				AppState.getInstance().getSectionItems().get(sequence.getSectionId()).add(sequence);
				// Entries with a non-empty promotion id and new flag "N" go into the selected ids
				// and are marked new in the local store.
				if(!TextUtils.isEmpty(sequence.getPmtId()) && sequence.getNewInd().equals("N")) {
					AppState.getInstance().getSelectedIds().add(sequence.getItemId());
					NewItemDao.getInstance().markAsNew(sequence.getItemId());
				}
			}
			// The home fetch is made only after the personalization fetch succeeds.
			ProductLookupListener listener = new ProductLookupListener();
			MemberPersonApi.getInstance().fetchPersonHome(UserPreferences.getInstance().getMemberId(), listener, listener);		
		}

		@Override
		public void onErrorResponse(VolleyError error) {
            if(!pendingOfflineResult) {
                pendingOfflineResult = true;
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                LanguageObject alertQrCodeInvalid = AppState.getInstance().getItemsByKey().get("alert_qr_cant_find_item");
                AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(alertQrCodeInvalid.getMessageEn(), alertQrCodeInvalid.getMessageZh(), alertQrCodeInvalid.getMessageSc()));
                AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                dialogRequestCode = 10133;
                AlertDialogFragment.setRequestCode(dialog, dialogRequestCode);
                dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
		}

		@Override
		public void onResponse(MemberContentPersonalization response) {
			this.onItemsLoaded(response);
		}		

	}
	
	@Override
	public void onScanResult(Result rawResult, Bitmap barcode) {
        super.onScanResult(rawResult, barcode);
        // Both fields are set before dispatch so the later callbacks act on this scan.
        qrCodeText = rawResult.getText();
        sourceType = QrCodeDao.getInstance().getQrCodeType(qrCodeText);
        if(sourceType != null) {
            switch(sourceType) { 
			case "CRM":
				// This local itemId shadows the String field, which stays unchanged here. Both
				// lookups are keyed by the scanned text.
				String cmsQrCode	= QrCodeDao.getInstance().getCmsQrCodeByItemId(qrCodeText);
				Integer itemId		= QrCodeDao.getInstance().getItemIdByQrCode(qrCodeText);
				// A code with a linked non-zero item id but an empty CMS code is rejected as
				// invalid. Every other CRM code is sent as a scan request.
				if(cmsQrCode.isEmpty() && itemId != null && itemId.intValue() != 0){
                    if (!pendingOfflineResult) {
                        pendingOfflineResult = true;
                        AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
                        AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                        LanguageObject alertQrCodeInvalid = AppState.getInstance().getItemsByKey().get("alert_qr_code_invalid");
                        AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(alertQrCodeInvalid.getMessageEn(), alertQrCodeInvalid.getMessageZh(), alertQrCodeInvalid.getMessageSc()));
                        AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                        dialogRequestCode = 10133;
                        AlertDialogFragment.setRequestCode(dialog, dialogRequestCode);
                        dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
                    }
				} else {
					scanController.scanQrCode(UserPreferences.getInstance().getMemberId(), qrCodeText );
                }
				break;
			case "CMS":
				// Forces the later lookup to go by qrCodeText even if an earlier scan set
				// useItemId.
				useItemId	= false;
				scanController.addQrCodeHistory(UserPreferences.getInstance().getMemberId(), qrCodeText);
				break;
            case "POS":
                // Re-reads the promotion and coupon extras so the bundle below uses them.
                updateCouponButtonVisibility();
				// With no POS connection the code is dropped without an alert.
				if(PosSocketClient.getInstance().isConnected()) {
					ProductInfo productInfo = PosSocketClient.getInstance().getTillByPosId(rawResult.getText());
					if (productInfo != null) {
						Intent intent = new Intent(this, PurchaseOnlineActivity.class);
                        intent.putExtras(!TextUtils.isEmpty(promotionId) ? BundleFactory.onlinePurchaseBundle(rawResult.getText(), productInfo, promotionId, couponNo) : BundleFactory.onlineQrBundle(rawResult.getText(), productInfo));
						startActivityForResult(intent, 10051);
					} else {
                        if (!pendingOfflineResult) {
                            pendingOfflineResult = true;
                            AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
                            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                            LanguageObject alertQrCodeInvalid = AppState.getInstance().getItemsByKey().get("alert_qr_code_invalid");
                            AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(alertQrCodeInvalid.getMessageEn(), alertQrCodeInvalid.getMessageZh(), alertQrCodeInvalid.getMessageSc()));
                            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                            dialogRequestCode = 10133;
                            AlertDialogFragment.setRequestCode(dialog, dialogRequestCode);
                            dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
                        }
                    }
				}
				break;
			default:
				break;
			}
        } else {
            // No type means the code is not in the local store.
            if(!pendingOfflineResult) {
                pendingOfflineResult = true;
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
                AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                LanguageObject alertQrCodeInvalid = AppState.getInstance().getItemsByKey().get("alert_qr_code_invalid");
                AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(alertQrCodeInvalid.getMessageEn(), alertQrCodeInvalid.getMessageZh(), alertQrCodeInvalid.getMessageSc()));
                AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                dialogRequestCode = 10133;
                AlertDialogFragment.setRequestCode(dialog, dialogRequestCode);
                dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
            }
            Logger.log("QRCODE cannot find");
		}
		// Runs for every branch, including after a request is sent or a screen is started.
		resumeScanning(3000);
	}

    @Override
    protected void onOfflineModeChanged(Boolean offlineMode) {
        // Only records the coupon-button flag.
        this.showCouponButton = offlineMode;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCouponButtonClicked() {
        // couponNo is null unless a POS scan found a COUPON_NO extra; the code is generated and
        // shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                generateQrCode(couponNo);
                setCouponCodeVisible(true);
            }
        });
    }

    @Override
    protected void showBoxHint() {
        super.showBoxHint();
        // Adds the offline button and the product prompt on top of the base hint.
        offlineButton.setVisibility(View.VISIBLE);
        codeBoxTextView.setText(R.string.qr_scanner_product_box);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 10002 result from the detail screen is passed to this screen's caller before
        // finishing.
        if (requestCode == 10001 && resultCode == 10002)  {
            setResult(10002);
            finish();
        } else if (requestCode == 10051 && resultCode == 10053) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(null, 0, true);
            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
            AlertDialogFragment.setMessageRes(dialog, R.string.alert_qr_cant_find_item);
            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
            dialog.show(getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        } else if(requestCode == 10051 && resultCode == 10054){
            // Waits 500 ms on a background thread, then starts the offline screen under request
            // 10121, built with the application context. An interrupt only cuts the wait short.
            new Thread(){
                @Override
                public void run() {
                    try {
                        synchronized(this){
                            wait(500);
                        }
                    }
                    catch(InterruptedException ex){
                    }
                    Intent i= new Intent(getApplicationContext(), PurchaseOffineActivity.class);
                    startActivityForResult(i, 10121);
                }
            }.start();
        } else if (requestCode == 10051 && resultCode == 10052 || requestCode == 10051 && resultCode == 10102) {
            if(resultCode == 10102){
                setResult(10102);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Starts as "" rather than null before any scan.
		sourceType	= "";
		// Must be set here, before the first scan reaches any scanController call.
		scanController = QrCodeFragment.obtainInstance(getSupportFragmentManager());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible coupon code instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && couponCodeView.getVisibility() == View.VISIBLE) {
            setCouponCodeVisible(false);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
