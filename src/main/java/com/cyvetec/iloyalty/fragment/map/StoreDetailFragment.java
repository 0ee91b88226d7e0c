/*
 * Shows one shop's details (an auto-scrolling media pager, localized name, address, phone and
 * hours) and lets the user act on that shop. onCreateView inflates the layout, onViewCreated binds
 * the views, and onActivityCreated reads the arguments, sizes the header, fills the content and
 * wires the buttons, in that order because each step uses fields set by the one before. The map
 * button opens ShopMapActivity for the shop. The confirm button either asks for pickup
 * confirmation in promotion mode or hands the shop back to the calling activity with result 10142.
 * submitPickup sends a redeem request through PairRetainFragment, and onPickupResult and
 * onRequestError report outcomes in dialogs.
 */
package com.cyvetec.iloyalty.fragment.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.adapter.HeadlinePagerAdapter;
import com.cyvetec.iloyalty.activity.shop.ShopMapActivity;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.PairRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.DeliveryInfo;
import com.cyvetec.iloyalty.pojo.ItemImage;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailFragment extends BaseFragment {

    private View rootView;
    private ContentItemShop store;
    /**
     * isOnlineStore decides whether the confirm button is shown. confirmed becomes true when the
     * pickup confirmation dialog is opened and false again after a successful pickup result; it is
     * read through isConfirmed.
     */
    private boolean isOnlineStore,confirmed;
    private boolean isDetailPromotion;
    private String promotionId;
    /**
     * Backing list handed to HeadlinePagerAdapter; populateContent appends to it rather than
     * replacing it.
     */
    private List<ItemImage> mediaItems = new ArrayList<ItemImage>();
    private TextView storeNameText;
    private TextView addressText;
    private TextView phoneText;
    private TextView businessHoursText;
    private AutoScrollViewPager imagePager;
    private CirclePageIndicator pageIndicator;
    private View imageWrapper;
    private ImageView mapButton;
    private TextView confirmButton;

    public void setConfirmed(boolean confirmed){
        this.confirmed = confirmed;
    }

    public boolean isConfirmed(){
        return confirmed;
    }

    /**
     * Runs from onViewCreated, before readArguments, so isDetailPromotion has not yet been read
     * from the arguments here. onActivityCreated applies the promotion label again once the
     * arguments are known.
     */
    private void bindViews() {
        imagePager = (AutoScrollViewPager) rootView.findViewById(R.id.detail_viewpager);
        confirmButton = (TextView) rootView.findViewById(R.id.done_button);
        mapButton = (ImageView) rootView.findViewById(R.id.store_map_button);
        storeNameText = (TextView) rootView.findViewById(R.id.detail_store_name);
        addressText = (TextView) rootView.findViewById(R.id.detail_store_address);
        phoneText = (TextView) rootView.findViewById(R.id.detail_store_phone);
        businessHoursText = (TextView) rootView.findViewById(R.id.detail_store_business_hours);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        imageWrapper = rootView.findViewById(R.id.detail_viewpager_wrapper);

        if(isDetailPromotion){
            confirmButton.setText(ViewUtils.getLocalizedText("button_confirm_pickup_store"));
        }
    }

    /**
     * Requires a non-null arguments Bundle. Absent boolean keys read as false and absent strings
     * as null, so a plain shop view needs only CONTENT_ITEM_SHOP.
     */
    private void readArguments(){
        Bundle argBundle = getArguments();
        store = argBundle.getParcelable("CONTENT_ITEM_SHOP");
        isDetailPromotion = argBundle.getBoolean("IS_DETAIL_PROMOTION");
        isOnlineStore = argBundle.getBoolean("IS_ONLINE_STORE");
        promotionId = argBundle.getString("PROMOTION_ID");
    }

    private void setupHeader() {

        // If no localized entry exists for cart_confirm_location, the raw key itself becomes the
        // button text.
        LanguageObject item_checkout = AppState.getInstance().getItemsByKey().get("cart_confirm_location");
        String item_key;
        if(item_checkout == null){
            item_key = "cart_confirm_location";
            confirmButton.setText(item_key);
        } else {
            item_key = LocaleHelper.getInstance().localize(item_checkout.getMessageEn(), item_checkout.getMessageZh(), item_checkout.getMessageSc());
            confirmButton.setText(item_key);
        }

        // The image pager keeps a 320:206 aspect ratio at full screen width
        int screenWidth = ScreenUtils.getDeviceWidth(getActivity());
        imagePager.getLayoutParams().width = screenWidth;
        // Worked example: a 1080 px wide screen gives 1080 / 320 * 206 = 695.25, which the int
        // cast truncates to 695 px.
        int height = (int) ((float)screenWidth / 320f * 206f);
        imagePager.getLayoutParams().height = height;
        // The wrapper gets the same size so that it exactly frames the pager.
        imageWrapper.getLayoutParams().width = screenWidth;
        imageWrapper.getLayoutParams().height = height;

        // The button is made visible only for online stores; otherwise it keeps the visibility set
        // in the layout.
        if (isOnlineStore) {
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    private void populateContent() {
        // Media are looked up for a list holding just this shop's item id.
        List<Integer> itemIds = new ArrayList<Integer>();
        itemIds.add(store.getShopItemId());
        List<ItemImage> images = ContentMiscDao.getInstance()
                .getImagesForItems(itemIds);
        mediaItems.addAll(images);

        // getImageNumShowVideoUrl gives the index of the media item that carries the video. That
        // item is marked selected, its small image is replaced by the video duration and its large
        // image by the localized video link. If the index does not exist, for example when the
        // shop has no images, the exception is caught and logged, and the images are shown
        // unchanged.
        try {
            mediaItems.get(store.getImageNumShowVideoUrl())
                    .setSelected(true);
            mediaItems.get(store.getImageNumShowVideoUrl())
                    .setSmallImage(store.getVideoDuration());
            mediaItems
                    .get(store.getImageNumShowVideoUrl())
                    .setLargeImage(
                            LocaleHelper.getInstance().localize(store.getVideoLinkEn(),
                                    store.getVideoLinkZh(), store.getVideoLinkSc()));
        } catch (Exception e) {
            Logger.log("no video");
        }

        HeadlinePagerAdapter adapter = new HeadlinePagerAdapter(getActivity(), mediaItems, false, false);
        imagePager.setAdapter(adapter);

        // Advances every 5000 ms, with each slide animation slowed by a factor of 5.
        imagePager.setInterval(5000);
        imagePager.setScrollDurationFactor(5);
        imagePager.startAutoScroll();

        pageIndicator.setViewPager(imagePager);

        // With no media there is nothing to page through, so the indicator is hidden.
        if (mediaItems.size() == 0) {
            pageIndicator.setVisibility(View.GONE);
        }
        storeNameText.setText(LocaleHelper.getInstance().localize(store.getTitleEn(), store.getTitleZh(), store.getTitleSc()));
        addressText.setText(LocaleHelper.getInstance().localize(store.getAddressEn(), store.getAddressZh(), store.getAddressSc()));
        phoneText.setText(store.getPhone());
        businessHoursText
                .setText(LocaleHelper.getInstance().localize(store.getOfficeHourEn(),
                        store.getOfficeHourZh(), store.getOfficeHourSc()));

    }

    /**
     * Sends the member id, the promotion id from the arguments and the shop id as a decimal string
     * (shop 42 becomes "42"). PairRetainFragment is attached through this fragment's manager and
     * given this fragment.
     */
    public void submitPickup(){
        PairRetainFragment
                .attachTo(getFragmentManager(), this)
                .requestRedeemAtShop(
                        UserPreferences.getInstance().getMemberId(),
                        promotionId, store.getShopItemId() + "");
    }

    /**
     * Hands network failures to VolleyErrorHandler with the host activity.
     */
    public void onRequestError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, getActivity());

    }

    public void onPickupResult(DeliveryInfo info) {

        // A result code of 0 means success: the confirmed flag is cleared, the DeliveryInfo is
        // stored in AppState, and a success dialog is shown under request code 10121, the same
        // code the confirmation dialog uses. Any other code shows the info's localized message in
        // a system-message dialog with an OK button.
        if (info.getResultCode() == 0) {
            setConfirmed(false);
            AppState.getInstance().setDeliveryInfo(info);
            AlertDialogFragment dialogFragment = AlertDialogFragment
                    .newInstance(false);
            AlertDialogFragment.setMessageText(dialogFragment,
                    ViewUtils.getLocalizedText("alert_checkout_success"));
            AlertDialogFragment.setPositiveLabelText(dialogFragment,
                    ViewUtils.getLocalizedText("button_confirm_pickup_store"));
            AlertDialogFragment.setRequestCode(dialogFragment,
                    10121);
            dialogFragment.show(getFragmentManager(),
                    AlertDialogFragment.class.getSimpleName());
        } else {
            showMessageDialog(
                    getString(R.string.system_message),
                    LocaleHelper.getInstance().localize(info.getMessageEn(),
                            info.getMessageZh(), info.getMessageSc()),
                    getString(R.string.ok), null, null, false);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // readArguments must come first, because setupHeader needs isOnlineStore and
        // populateContent needs store.
        readArguments();
        setupHeader();
        populateContent();

        // setupHeader has just set the cart_confirm_location label, so promotion mode replaces it
        // here.
        if(isDetailPromotion){
            confirmButton.setText(ViewUtils.getLocalizedText("button_confirm_pickup_store"));
        }


        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShopMapActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("CONTENT_ITEM_SHOP", store);
                intent.putExtras(mBundle);
                startActivity(intent);
                // The click is logged with the shop's section, category and item ids, and with its
                // Chinese title formatted into the message.
                UserLogDao.getInstance().logClick("CLICK", store.getSectionId(), store.getCategoryId(), store.getShopItemId(),  String.format("Store Locator Show Map Location Button Click [%s]", store.getTitleZh()));
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // In promotion mode the button only sets confirmed and opens a confirm or cancel
                // dialog under request code 10121; no request is sent here. Otherwise the shop
                // bundle is returned to the caller with result 10142 and the activity finishes.
                if(isDetailPromotion){

                    setConfirmed(true);
                    AlertDialogFragment dialogFragment = AlertDialogFragment
                            .newInstance(false);
                    AlertDialogFragment.setMessageText(dialogFragment,
                            ViewUtils.getLocalizedText("alert_confirm_pickup_store"));
                    AlertDialogFragment.setPositiveLabelText(dialogFragment,
                            ViewUtils.getLocalizedText("button_confirm_pickup_store"));
                    AlertDialogFragment.setNegativeLabelText(dialogFragment,
                            ViewUtils.getLocalizedText("cancel_confirm_pickup_store"));
                    AlertDialogFragment.setRequestCode(dialogFragment,
                            10121);
                    dialogFragment.show(getFragmentManager(),
                            AlertDialogFragment.class.getSimpleName());


                } else {
                    Intent returnIntent = new Intent();
                    Bundle args = BundleFactory.onlineStoreShopBundle(store);
                    returnIntent.putExtras(args);
                    getActivity().setResult(10142, returnIntent);
                    getActivity().finish();
                }

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.store_detail_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

}
