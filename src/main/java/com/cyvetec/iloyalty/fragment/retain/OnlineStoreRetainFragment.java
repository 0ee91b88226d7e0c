package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.account.EditDeliveryDateTimeFragment;
import com.cyvetec.iloyalty.fragment.detail.DetailFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.AddDeliveryAddressFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.OrderHistoryDetailFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.OrderHistoryListFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.ShoppingCartFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreCategoryListFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreCheckoutFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreConfirmationFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreDeliveryAddressListFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreItemDetailsFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreItemListFragment;
import com.cyvetec.iloyalty.fragment.onlinestore.StoreRelatedProductFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.api.OnlineStoreApi;
import com.cyvetec.iloyalty.pojo.AddDeliveryAddress;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.CancelOrder;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.pojo.DeliveryAddressList;
import com.cyvetec.iloyalty.pojo.StoreDeliveryDate;
import com.cyvetec.iloyalty.pojo.StoreDeliveryTime;
import com.cyvetec.iloyalty.pojo.StoreItemList;
import com.cyvetec.iloyalty.pojo.StoreItemStatusList;
import com.cyvetec.iloyalty.pojo.StoreOrderDetailsList;
import com.cyvetec.iloyalty.pojo.StoreOrderHistoryList;
import com.cyvetec.iloyalty.pojo.StoreOrderReceipt;
import com.cyvetec.iloyalty.pojo.StoreValidateOrder;
import com.cyvetec.iloyalty.pojo.PaymentRedirect;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.pojo.request.RequestStoreValidateOrder;
import com.cyvetec.iloyalty.pojo.request.RequestSubmitOrder;
import com.cyvetec.iloyalty.util.Logger;
import com.google.gson.Gson;

import java.util.List;

/**
 * Runs the online-store requests and routes each result to the target fragment. A listener
 * stores its result or error in a field only when it could not deliver it, and onAttach hands
 * stored values over once.
 */
public class OnlineStoreRetainFragment extends RetainFragment {

    /**
     * Last error per request, kept for replay in onAttach and cleared there.
     */
    private VolleyError profileError;
    private VolleyError submitOrderError;
    private VolleyError listError;
    private VolleyError itemsError;
    private VolleyError summaryError;
    private VolleyError bonusError;
    private VolleyError couponError;
    private VolleyError itemResultError;

    /**
     * Last successful result per request. Each field's type is fixed by the response type or
     * Gson class in its listener.
     */
    private UserProfile summaryResult;
    private StoreOrderReceipt bonusResult;
    private StoreOrderDetailsList couponResult;
    private StoreOrderHistoryList listResult;
    private PaymentRedirect submitOrderResult;
    private StoreItemList itemsResult;
    private ApiResponse itemResult;
    private CancelOrder profileResult;

    /**
     * One guard per request kind. It is set when a request is sent and cleared only by the
     * matching deliver method; while it is set, that load method sends nothing. listInFlight
     * guards startItemsLoad and listPending guards loadDetailByCode.
     */
    private boolean listPending;
    private boolean listInFlight;
    private boolean submitOrderPending;
    private boolean itemsPending;
    private boolean summaryPending;
    private boolean profilePending;
    private boolean bonusPending;
    private boolean couponPending;

    // Check out - get delivery address list
    private DeliveryAddressList deliveryAddresses;
    private VolleyError deliveryAddressError;
    private boolean deliveryAddressPending;

    // Add delivery address
    private AddDeliveryAddress storeDetail;
    private VolleyError storeDetailError;
    private boolean storeDetailPending;

    // Edit delivery address
    private ApiResponse itemDetail;
    private VolleyError itemDetailError;

    // Delivery date and time, delete delivery addresses
    private ApiResponse detailResult;
    private VolleyError detailError;
    private ApiResponse infoResult;
    private VolleyError infoError;
    private boolean infoPending;

    // Validate order
    private StoreValidateOrder validateOrderResult;
    private VolleyError validateOrderError;
    private boolean validateOrderPending;

    // Stock
    private StoreItemStatusList storeItemStatus;
    private VolleyError storeItemStatusError;
    private boolean storeItemStatusPending;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public OnlineStoreRetainFragment() {
    }

    /**
     * Returns the instance tagged with this class name, or creates one and puts it in
     * android.R.id.content with replace, which removes the fragments already in that container.
     * This overload never sets the target; an existing instance keeps whatever target an earlier
     * call gave it.
     */
    public static OnlineStoreRetainFragment obtain(FragmentManager fm) {
        OnlineStoreRetainFragment fragment = (OnlineStoreRetainFragment) fm.findFragmentByTag(OnlineStoreRetainFragment.class.getName());
        if (null == fragment) {
            fragment = new OnlineStoreRetainFragment();
            // commit throws IllegalStateException once the activity has saved its state.
            // commitAllowingStateLoss goes ahead, and the transaction can be lost if the activity
            // is restored. The flag picks between the two.
            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().replace(android.R.id.content, fragment, OnlineStoreRetainFragment.class.getName()).commit();
            } else {
                fm.beginTransaction().replace(android.R.id.content, fragment, OnlineStoreRetainFragment.class.getName()).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    /**
     * Like obtain(fm), but uses add so existing content stays, and it always rebinds the target,
     * also on an existing instance. Most deliver methods cast getTargetFragment to one screen
     * type, so the target passed here must match the requests it makes or delivery throws
     * ClassCastException.
     */
    public static OnlineStoreRetainFragment attachTo(FragmentManager fm, Fragment target) {
        OnlineStoreRetainFragment fragment = (OnlineStoreRetainFragment) fm.findFragmentByTag(OnlineStoreRetainFragment.class.getName());

        if (null == fragment) {
            fragment = new OnlineStoreRetainFragment();

            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().add(android.R.id.content, fragment, OnlineStoreRetainFragment.class.getName()).commit();
            } else {
                fm.beginTransaction().add(android.R.id.content, fragment, OnlineStoreRetainFragment.class.getName()).commitAllowingStateLoss();
            }
        }
        // Records the tag in the shared keyword list; the contains check keeps it from being added
        // twice.
        List<String> retainTagList = AppState.getInstance().getKeywords();
        if (!retainTagList.contains(OnlineStoreRetainFragment.class.getName())) {
            retainTagList.add(OnlineStoreRetainFragment.class.getName());
        }

        // Request code -1 is not read anywhere in this class; only the target reference is used.
        fragment.setTargetFragment(target, -1);

        return fragment;
    }

    /**
     * Listener for the cancelOrder request sent by loadInfo. One object serves as both success and
     * error listener.
     */
    private class ProfileListener implements Response.ErrorListener, Response.Listener<CancelOrder> {
        public void onResponse(CancelOrder data) {
            CancelOrder result = data;

            // Delivered now when detached is false; otherwise stored so onAttach can replay it.
            if (!detached) {
                deliverCancelOrder(result);
            } else {
                profileResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverProfileError(err);
            } else {
                profileError = err;
            }
        }
    }

    /**
     * Listener for MemberApi.getProfile, sent by loadSummary.
     */
    private class SummaryListener implements Response.ErrorListener, Response.Listener<UserProfile> {
        public void onResponse(UserProfile data) {
            UserProfile result = data;

            if (!detached) {
                deliverSummary(result);
            } else {
                summaryResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverSummaryError(err);
            } else {
                summaryError = err;
            }
        }
    }

    /**
     * Listener for getOrderReceipt, sent by loadProfile.
     */
    private class BonusListener implements Response.ErrorListener, Response.Listener<StoreOrderReceipt> {
        public void onResponse(StoreOrderReceipt data) {
            StoreOrderReceipt result = data;

            if (!detached) {
                deliverBonus(result);
            } else {
                bonusResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverBonusError(err);
            } else {
                bonusError = err;
            }
        }
    }

    /**
     * Listener for getOrderDetail, sent by loadCoupon.
     */
    private class CouponListener implements Response.ErrorListener, Response.Listener<StoreOrderDetailsList> {
        public void onResponse(StoreOrderDetailsList data) {
            StoreOrderDetailsList result = data;

            if (!detached) {
                deliverCoupon(result);
            } else {
                couponResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverCouponError(err);
            } else {
                couponError = err;
            }
        }
    }

    /**
     * Listener for getOrderHistory, sent by startItemsLoad.
     */
    private class ListListener implements Response.ErrorListener, Response.Listener<StoreOrderHistoryList> {
        public void onResponse(StoreOrderHistoryList data) {
            StoreOrderHistoryList result = data;

            if (!detached) {
                deliverStoreList(result);
            } else {
                listResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverListError(err);
            } else {
                listError = err;
            }
        }
    }

    /**
     * Loads the member's order history. Calls are ignored while an earlier one is unanswered. A
     * response that arrives while detached keeps listInFlight set until onAttach replays it.
     */
    public void startItemsLoad() {
        if (!listInFlight) {
            listInFlight = true;
            ListListener l = new ListListener();
            OnlineStoreApi.getInstance().getOrderHistory(UserPreferences.getInstance().getMemberId(), l, l);
        }
    }

    /**
     * Loads one order's details, guarded by couponPending.
     */
    public void loadCoupon(String orderId) {
        if (!couponPending) {
            couponPending = true;
            CouponListener l = new CouponListener();
            OnlineStoreApi.getInstance().getOrderDetail(UserPreferences.getInstance().getMemberId(), orderId, l, l);
        }
    }

    /**
     * Requires an OrderHistoryDetailFragment target. The flag is cleared after the callback
     * returns, so a loadCoupon made from inside onOrderDetailResponse is still ignored.
     */
    public void deliverCoupon(StoreOrderDetailsList data) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onOrderDetailResponse(data);
        couponPending = false;
    }

    public void deliverCouponError(VolleyError err) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onOrderError(err);
        couponPending = false;
    }

    public void deliverStoreList(StoreOrderHistoryList data) {
        ((OrderHistoryListFragment) getTargetFragment()).onOrderHistoryResponse(data);
        listInFlight = false;
    }

    public void deliverListError(VolleyError err) {
        ((OrderHistoryListFragment) getTargetFragment()).handleError(err);
        listInFlight = false;
    }

    /**
     * The submit-order response arrives as a JSON string and is parsed here. Malformed JSON makes
     * Gson throw JsonSyntaxException out of onResponse, before anything is delivered or stored.
     */
    private class SubmitOrderListener implements Response.ErrorListener, Response.Listener<String> {
        public void onResponse(String data) {
            Gson gson = new Gson();
            Logger.log("[OnlineStoreRetainFragment][SubmitOrder]response:" + data);
            PaymentRedirect result = gson.fromJson(data, PaymentRedirect.class);

            if (!detached) {
                deliverSubmitOrder(result);
            } else {
                submitOrderResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverSubmitOrderError(err);
            } else {
                submitOrderError = err;
            }
        }
    }

    /**
     * Listener for getStoreItemList, sent by loadItems.
     */
    private class ItemsListener implements Response.ErrorListener, Response.Listener<StoreItemList> {
        public void onResponse(StoreItemList data) {
            StoreItemList result = data;

            if (!detached) {
                deliverItems(result);
            } else {
                itemsResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverItemsError(err);
            } else {
                itemsError = err;
            }
        }
    }

    /**
     * Listener for getAddress, sent by loadDeliveryAddressList.
     */
    private class GetDeliveryAddressListListener implements Response.ErrorListener, Response.Listener<DeliveryAddressList> {

        @Override
        public void onResponse(DeliveryAddressList response) {
            Logger.log("[OnlineStoreRetainFragment]GetDeliveryAddressListListener - onResponse");
            DeliveryAddressList deliveryAddresses = response;
            if (!detached) {
                deliverDeliveryAddresses(deliveryAddresses);
            } else {
                // The local variable shadows the field, hence the qualified
                // OnlineStoreRetainFragment.this.
                OnlineStoreRetainFragment.this.deliveryAddresses = deliveryAddresses;
            }
        }

        @Override
        public void onErrorResponse(VolleyError err) {
            Logger.log("[OnlineStoreRetainFragment]GetDeliveryAddressListListener - onErrorResponse");
            if (!detached) {
                deliverDeliveryAddressError(err);
            } else {
                deliveryAddressError = err;
            }
        }
    }

    /**
     * Only a StoreItemListFragment target gets the items. Any other target drops them, but
     * itemsPending is still cleared.
     */
    private void deliverItems(StoreItemList data) {
        if (getTargetFragment() instanceof StoreItemListFragment) {
            ((StoreItemListFragment) getTargetFragment()).onItemsLoaded(data);
        }

        itemsPending = false;
    }

    public void deliverSubmitOrder(PaymentRedirect data) {
        ((StoreCheckoutFragment) getTargetFragment()).onSubmitOrderResult(data);
        submitOrderPending = false;
    }

    public void deliverSubmitOrderError(VolleyError err) {
        ((StoreCheckoutFragment) getTargetFragment()).showVolleyError(err);
        submitOrderPending = false;
    }

    public void deliverDeliveryAddresses(DeliveryAddressList data) {
        Logger.log("[OnlineStoreRetainFragment]onGetDeliveryAddressListResponse");
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onGetAddressListResponse(data);
        deliveryAddressPending = false;
    }

    public void deliverDeliveryAddressError(VolleyError err) {
        Logger.log("[OnlineStoreRetainFragment]onGetDeliveryAddressListErrorResponse");
        ((StoreDeliveryAddressListFragment) getTargetFragment()).handleApiError(err);
        deliveryAddressPending = false;
    }

    private void deliverItemsError(VolleyError err) {
        if (getTargetFragment() instanceof StoreItemListFragment) {
            ((StoreItemListFragment) getTargetFragment()).onItemsError(err);
        }

        itemsPending = false;
    }

    /**
     * Routes the profile to whichever of four screens is the target. If the target is none of them
     * the result is dropped, yet summaryPending is cleared, so the next loadSummary still goes
     * out.
     */
    private void deliverSummary(UserProfile data) {
        if (getTargetFragment() instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) getTargetFragment()).onCartUpdateResponse(data);
        } else if (getTargetFragment() instanceof StoreItemDetailsFragment) {
            ((StoreItemDetailsFragment) getTargetFragment()).onCartResponse(data);
        } else if (getTargetFragment() instanceof StoreItemListFragment) {
            ((StoreItemListFragment) getTargetFragment()).onAccountUpdated(data);
        } else if (getTargetFragment() instanceof StoreCategoryListFragment) {
            ((StoreCategoryListFragment) getTargetFragment()).onPointsResponse(data);
        }

        summaryPending = false;
    }

    private void deliverSummaryError(VolleyError err) {
        if (getTargetFragment() instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) getTargetFragment()).onRefreshError(err);
        } else if (getTargetFragment() instanceof StoreItemDetailsFragment) {
            ((StoreItemDetailsFragment) getTargetFragment()).onLoadError(err);
        } else if (getTargetFragment() instanceof StoreItemListFragment) {
            ((StoreItemListFragment) getTargetFragment()).onAccountUpdateError(err);
        } else if (getTargetFragment() instanceof StoreCategoryListFragment) {
            ((StoreCategoryListFragment) getTargetFragment()).onCategoryError(err);
        }

        summaryPending = false;
    }

    /**
     * For an unlisted target the early return keeps storeItemStatusPending set. loadStoreItem then
     * sends nothing until a listed target receives the stored result through onAttach.
     */
    private void deliverStoreItemStatus(StoreItemStatusList data) {
        Logger.logWithTag(getClass().getName(), "onGetStoreItemStatusResponse");
        if (getTargetFragment() instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) getTargetFragment()).onStoreItemStatusResponse(data);
        } else if (getTargetFragment() instanceof DetailFragment) {
            ((DetailFragment) getTargetFragment()).onStoreItemStatusResponse(data);
        } else if (getTargetFragment() instanceof StoreRelatedProductFragment) {
            ((StoreRelatedProductFragment) getTargetFragment()).showRelatedProducts(data);
        } else {
            return;
        }

        storeItemStatusPending = false;
    }

    private void deliverStoreItemStatusError(VolleyError err) {
        Logger.logWithTag(getClass().getName(), "onGetStoreItemStatusErrorResponse");
        if (getTargetFragment() instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) getTargetFragment()).onStoreItemStatusError(err);
        } else if (getTargetFragment() instanceof DetailFragment) {
            ((DetailFragment) getTargetFragment()).onRequestError(err);
        } else if (getTargetFragment() instanceof StoreRelatedProductFragment) {
            ((StoreRelatedProductFragment) getTargetFragment()).handleError(err);
        } else {
            return;
        }

        storeItemStatusPending = false;
    }

    /**
     * Delivered only to a visible ShoppingCartFragment or StoreConfirmationFragment. Otherwise the
     * method returns with validateOrderPending still true, and validateOrder sends nothing until a
     * later delivery succeeds.
     */
    private void deliverValidateOrder(StoreValidateOrder result) {
        Logger.logWithTag(getClass().getName(), "onValidateOrderResponse");
        if (getTargetFragment() instanceof ShoppingCartFragment && getTargetFragment().isVisible()) {
            ((ShoppingCartFragment) getTargetFragment()).onValidateOrderResponse(result);
        } else if (getTargetFragment() instanceof StoreConfirmationFragment && getTargetFragment().isVisible()) {
            ((StoreConfirmationFragment) getTargetFragment()).onValidateOrderResult(result);
        } else {
            return;
        }

        validateOrderPending = false;
    }

    private void deliverValidateOrderError(VolleyError err) {
        Logger.logWithTag(getClass().getName(), "onValidateOrderErrorResponse");
        if (getTargetFragment() instanceof ShoppingCartFragment && getTargetFragment().isVisible()) {
            ((ShoppingCartFragment) getTargetFragment()).onCheckoutError(err);
        } else if (getTargetFragment() instanceof StoreConfirmationFragment && getTargetFragment().isVisible()) {
            ((StoreConfirmationFragment) getTargetFragment()).showError(err);
        } else {
            return;
        }

        validateOrderPending = false;
    }

    /**
     * Listener for getAccessibility, sent by loadDetailByCode. Both paths end in methods that
     * clear listPending.
     */
    private class ChargeListener implements Response.ErrorListener, Response.Listener<ApiResponse> {
        @Override
        public void onResponse(ApiResponse object) {
            ApiResponse result = object;
            if (!detached) {
                deliverItemResult(result);
            } else {
                itemResult = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (!detached) {
                deliverSubmitError(volleyError);
            } else {
                itemResultError = volleyError;
            }
        }
    }

    /**
     * Listener for editAddress; the response is a JSON string parsed with Gson. The field is
     * stored only while detached, and this request has no pending flag.
     */
    private class ItemListener implements Response.ErrorListener, Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            ApiResponse data = new Gson().fromJson(response, ApiResponse.class);
            if (!detached) {
                deliverItemDetail(data);
            } else {
                itemDetail = data;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverItemDetailError(error);
            } else {
                itemDetailError = error;
            }
        }
    }

    /**
     * Listener for addAddress, sent by loadStoreDetail. The JSON string is parsed into
     * AddDeliveryAddress.
     */
    private class StoreDetailListener implements Response.ErrorListener, Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            AddDeliveryAddress data = new Gson().fromJson(response, AddDeliveryAddress.class);
            if (!detached) {
                deliverStoreDetail(data);
            } else {
                storeDetail = data;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverStoreDetailError(error);
            } else {
                storeDetailError = error;
            }
        }
    }

    /**
     * Listener for getItemStatus, sent by loadStoreItem.
     */
    private class StoreItemStatusListener implements Response.ErrorListener, Response.Listener<StoreItemStatusList> {
        @Override
        public void onResponse(StoreItemStatusList response) {
            Logger.logWithTag(getClass().getName(), "[GetStoreItemStatusListener]onResponse");
            StoreItemStatusList data = response;
            if (!detached) {
                deliverStoreItemStatus(data);
            }
            if (storeItemStatusPending) {
                storeItemStatus = data;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.logWithTag(getClass().getName(), "[GetStoreItemStatusListener]onErrorResponse");

            if (!detached) {
                deliverStoreItemStatusError(error);
            }

            if (storeItemStatusPending) {
                storeItemStatusError = error;
            }
        }
    }

    /**
     * Listener for validateOrder; the response is a JSON string parsed with Gson.
     */
    private class ValidateOrderListener implements Response.ErrorListener, Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            Logger.logWithTag(getClass().getName(), "[ValidateOrderListener]onResponse" + response);
            Gson gson = new Gson();
            StoreValidateOrder result = gson.fromJson(response, StoreValidateOrder.class);

            if (!detached) {
                deliverValidateOrder(result);
            }

            if (validateOrderPending) {
                validateOrderResult = result;
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.logWithTag(getClass().getName(), "[ValidateOrderListener]onErrorResponse");
            if (!detached) {
                deliverValidateOrderError(error);
            }

            if (validateOrderPending) {
                validateOrderError = error;
            }
        }
    }

    /**
     * Sends getOrderReceipt with isXml passed through, guarded by bonusPending.
     */
    public void loadProfile(String orderId, boolean isXml) {
        if (!bonusPending) {
            bonusPending = true;
            BonusListener l = new BonusListener();
            OnlineStoreApi.getInstance().getOrderReceipt(UserPreferences.getInstance().getMemberId(), orderId, l, l, isXml);
        }
    }

    public void deliverBonus(StoreOrderReceipt data) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onIReceiptResponse(data);
        bonusPending = false;
    }

    public void deliverBonusError(VolleyError err) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onEInvoiceError(err);
        bonusPending = false;
    }

    /**
     * Clears profilePending, the guard used by loadInfo.
     */
    public void deliverCancelOrder(CancelOrder data) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onCancelResponse(data);
        profilePending = false;
    }

    public void deliverProfileError(VolleyError err) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onCancelError(err);
        profilePending = false;
    }

    /**
     * Sends the order once. Repeated calls while submitOrderPending is set send nothing, and the
     * flag is cleared only when a response or error is delivered.
     */
    public void submitOrder(Integer deliveryOption, List<RequestSubmitOrder.SubmitOrderItemDetail> items, String remarkText, String receiptOption) {
        if (!submitOrderPending) {
            submitOrderPending = true;
            SubmitOrderListener l = new SubmitOrderListener();
            OnlineStoreApi.getInstance().submitOrder(UserPreferences.getInstance().getMemberId(), deliveryOption, items, remarkText, receiptOption, l, l);
        }
    }

    public void loadItems(String nameOfCollection, String identity) {
        if (!itemsPending) {
            itemsPending = true;
            ItemsListener l = new ItemsListener();
            OnlineStoreApi.getInstance().getStoreItemList(UserPreferences.getInstance().getMemberId(), nameOfCollection, identity, l, l);
        }
    }

    /**
     * No guard: every call sends another editAddress request.
     */
    public void editDeliveryAddress(String promoCodes, DeliveryAddress address) {
        ItemListener l = new ItemListener();
        OnlineStoreApi.getInstance().editAddress(promoCodes, address, l, l);
    }

    /**
     * No guard: every call sends another setAddress request. The result goes to an
     * EditDeliveryDateTimeFragment target.
     */
    public void loadItemDetail(String productCode, DeliveryAddress address, StoreDeliveryDate storeDeliveryDate, StoreDeliveryTime storeDeliveryTime) {
        DetailListener l = new DetailListener();
        OnlineStoreApi.getInstance().setAddress(productCode, address, storeDeliveryDate, storeDeliveryTime, l, l);
    }

    /**
     * Listener for setAddress; the response is a JSON string parsed with Gson.
     */
    private class DetailListener implements Response.ErrorListener, Response.Listener<String> {
        public void onResponse(String respond) {
            ApiResponse data = new Gson().fromJson(respond, ApiResponse.class);
            if (!detached) {
                deliverInfo(data);
            } else {
                detailResult = data;
            }
        }

        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverInfoError(error);
            } else {
                detailError = error;
            }
        }
    }

    /**
     * Sends cancelOrder with both arguments as given, guarded by profilePending.
     */
    public void loadInfo(String source, String promoCodes) {
        if (!profilePending) {
            profilePending = true;
            ProfileListener l = new ProfileListener();
            OnlineStoreApi.getInstance().cancelOrder(source, promoCodes, l, l);
        }
    }

    /**
     * Guarded by validateOrderPending, which stays set if the result could not be delivered (see
     * deliverValidateOrder).
     */
    public void validateOrder(List<RequestStoreValidateOrder.ValidateStoreItemDetail> storeItemList) {
        if (!validateOrderPending) {
            validateOrderPending = true;
            ValidateOrderListener l = new ValidateOrderListener();
            OnlineStoreApi.getInstance().validateOrder(UserPreferences.getInstance().getMemberId(), storeItemList, l, l);
        }
    }

    /**
     * Sends getAccessibility. It is guarded by listPending, which is separate from the
     * listInFlight flag used by startItemsLoad.
     */
    public void loadDetailByCode(String productCode) {
        if (!listPending) {
            listPending = true;
            ChargeListener l = new ChargeListener();
            OnlineStoreApi.getInstance().getAccessibility(productCode, l, l);
        }
    }


    /**
     * Sends removeAddress for the given ids. Guarded by infoPending, which is cleared by
     * deliverDetailResult or deliverInfoErrorResult.
     */
    public void loadStoreList(String nameOfCollection, List<Integer> identity) {
        if (!infoPending) {
            infoPending = true;
            InfoListener l = new InfoListener();
            OnlineStoreApi.getInstance().removeAddress(nameOfCollection, identity, l, l);
        }
    }


    /**
     * Guarded by storeItemStatusPending, which stays set when the target is not a listed type (see
     * deliverStoreItemStatus).
     */
    public void loadStoreItem(String productCode, String identity) {
        if (!storeItemStatusPending) {
            storeItemStatusPending = true;
            StoreItemStatusListener l = new StoreItemStatusListener();
            OnlineStoreApi.getInstance().getItemStatus(productCode, identity, l, l);
        }
    }

    /**
     * Sends MemberApi.getProfile, guarded by summaryPending.
     */
    public void loadSummary(String promoCodes) {
        if (!summaryPending) {
            summaryPending = true;
            SummaryListener l = new SummaryListener();
            MemberApi.getInstance().getProfile(promoCodes, l, l);
        }
    }

    /**
     * Listener for removeAddress; the response is a JSON string parsed with Gson.
     */
    private class InfoListener implements Response.ErrorListener, Response.Listener<String> {
        public void onResponse(String respond) {
            ApiResponse data = new Gson().fromJson(respond, ApiResponse.class);
            if (!detached) {
                deliverDetailResult(data);
            } else {
                infoResult = data;
            }
        }

        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverInfoErrorResult(error);
            } else {
                infoError = error;
            }
        }
    }

    // Deliver the results that arrived while the fragment was detached.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // For items, submit-order errors, order list, order detail, receipt and cancel, the stored
        // values are cleared after replay. In this
        // group the error goes before the result, so when both are stored the result is handed
        // over last.
        if (null != itemsError) {
            deliverItemsError(itemsError);
            itemsError = null;
        }

        if (null != itemsResult) {
            deliverItems(itemsResult);
            itemsResult = null;
        }

        if (null != submitOrderError) {
            deliverSubmitOrderError(submitOrderError);
            submitOrderError = null;
        }

        if (null != submitOrderResult) {
            deliverSubmitOrder(submitOrderResult);
            // Cleared so each payment redirect is handed over once, like the submit error above
            // it.
            submitOrderResult = null;
        }

        if (null != listError) {
            deliverListError(listError);
            listError = null;
        }

        if (null != listResult) {
            deliverStoreList(listResult);
            listResult = null;
        }

        if (null != couponError) {
            deliverCouponError(couponError);
            couponError = null;
        }

        if (null != couponResult) {
            deliverCoupon(couponResult);
            couponResult = null;
        }

        if (null != bonusError) {
            deliverBonusError(bonusError);
            bonusError = null;
        }

        if (null != bonusResult) {
            deliverBonus(bonusResult);
            bonusResult = null;
        }

        if (null != profileError) {
            deliverProfileError(profileError);
            profileError = null;
        }

        if (null != profileResult) {
            deliverCancelOrder(profileResult);
            profileResult = null;
        }

        // From here on the result goes before the error, and both are cleared after delivery.
        if (null != summaryResult) {
            deliverSummary(summaryResult);
            summaryResult = null;
        }

        if (null != summaryError) {
            deliverSummaryError(summaryError);
            summaryError = null;
        }


        if (null != deliveryAddresses) {
            deliverDeliveryAddresses(deliveryAddresses);
            deliveryAddresses = null;
        }

        if (null != deliveryAddressError) {
            deliverDeliveryAddressError(deliveryAddressError);
            deliveryAddressError = null;
        }

        if (null != storeDetail) {
            deliverStoreDetail(storeDetail);
            storeDetail = null;
        }

        if (null != storeDetailError) {
            deliverStoreDetailError(storeDetailError);
            storeDetailError = null;
        }

        if (null != itemDetail) {
            deliverItemDetail(itemDetail);
            itemDetail = null;
        }

        if (null != itemDetailError) {
            deliverItemDetailError(itemDetailError);
            itemDetailError = null;
        }

        if (null != detailResult) {
            deliverInfo(detailResult);
            detailResult = null;
        }

        if (null != detailError) {
            deliverInfoError(detailError);
            detailError = null;
        }

        if (null != infoResult) {
            deliverDetailResult(infoResult);
            infoResult = null;
        }

        if (null != infoError) {
            deliverInfoErrorResult(infoError);
            infoError = null;
        }

        if (null != validateOrderResult) {
            deliverValidateOrder(validateOrderResult);
            if (!validateOrderPending) {
                validateOrderResult = null;
            }
        }

        if (null != validateOrderError) {
            deliverValidateOrderError(validateOrderError);
            validateOrderError = null;
        }

        if (null != storeItemStatus) {
            deliverStoreItemStatus(storeItemStatus);
            if (!storeItemStatusPending) {
                storeItemStatus = null;
            }
        }

        if (null != storeItemStatusError) {
            deliverStoreItemStatusError(storeItemStatusError);
            storeItemStatusError = null;
        }

        // Here the error goes before the result again, and both are cleared.
        if (null != itemResultError) {
            deliverSubmitError(itemResultError);
            itemResultError = null;
        }

        if (null != itemResult) {
            deliverItemResult(itemResult);
            itemResult = null;
        }
    }


    /**
     * Sends addAddress, guarded by storeDetailPending.
     */
    public void loadStoreDetail(String address, DeliveryAddress deliveryAddress, int retailId) {
        if (!storeDetailPending) {
            storeDetailPending = true;
            StoreDetailListener l = new StoreDetailListener();
            OnlineStoreApi.getInstance().addAddress(address, deliveryAddress, retailId, l, l);
        }
    }

    /**
     * Uses the memberId argument rather than the member id the other calls read from
     * UserPreferences. Guarded by deliveryAddressPending.
     */
    public void loadDeliveryAddressList(String memberId, int option) {
        if (!deliveryAddressPending) {
            deliveryAddressPending = true;

            GetDeliveryAddressListListener l = new GetDeliveryAddressListListener();
            OnlineStoreApi.getInstance().getAddress(memberId, option, l, l);
        }
    }

    private void deliverDetailResult(ApiResponse data) {
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onDeleteAddressesResponse(data);
        infoPending = false;
    }

    /**
     * No flag to clear, because editDeliveryAddress is unguarded.
     */
    private void deliverItemDetail(ApiResponse data) {
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onEditAddressResponse(data);
    }

    /**
     * Falls back to the hosting activity when the target is not a DetailFragment. With neither,
     * the error is dropped but listPending is still cleared.
     */
    private void deliverSubmitError(VolleyError err) {

        if (getTargetFragment() instanceof DetailFragment) {
            ((DetailFragment) getTargetFragment()).onStoreRequestError(err);
        } else if (getActivity() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getActivity()).handleRequestError(err);
        }

        listPending = false;
    }

    private void deliverItemResult(ApiResponse data) {
        if (getTargetFragment() instanceof DetailFragment) {
            ((DetailFragment) getTargetFragment()).showResult(data);
        } else if (getActivity() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getActivity()).handleApiResponse(data);
        }

        listPending = false;
    }

    private void deliverStoreDetail(AddDeliveryAddress data) {
        ((AddDeliveryAddressFragment) getTargetFragment()).onAddAddressResponse(data);
        storeDetailPending = false;
    }

    private void deliverStoreDetailError(VolleyError err) {
        ((AddDeliveryAddressFragment) getTargetFragment()).onRequestError(err);
        storeDetailPending = false;
    }

    private void deliverItemDetailError(VolleyError err) {
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onRequestFailed(err);
    }

    /**
     * Requires an EditDeliveryDateTimeFragment target. There is no flag to clear, because
     * loadItemDetail is unguarded.
     */
    private void deliverInfo(ApiResponse data) {
        ((EditDeliveryDateTimeFragment) getTargetFragment()).onSetAddressResponse(data);
    }

    private void deliverInfoError(VolleyError error) {
        ((EditDeliveryDateTimeFragment) getTargetFragment()).showError(error);
    }

    /**
     * Clears infoPending. Delete-address errors reach the target through onEditAddressError.
     */
    private void deliverInfoErrorResult(VolleyError data) {
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onEditAddressError(data);
        infoPending = false;
    }
}
