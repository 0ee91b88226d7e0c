/*
 * Keeps the online-store network calls in a headless fragment that a screen finds or creates
 * through obtain or attachTo, and routes each answer to the screen set as its target fragment.
 * Most request methods set a per-request pending flag, send one call through OnlineStoreApi or
 * MemberApi, and pass a fresh inner listener as both the success and the error callback. The
 * edit-address and delivery date/time calls have no flag. A listener either calls the matching
 * deliver method at once or, while the inherited detached flag is set, parks the value in a field
 * that onAttach later replays. Deliver methods cast or type-test the target, call its handler, and
 * clear the pending flag so the next request can go out. Validation and stock-status results are
 * also parked when no suitable target accepted them, and they stay parked until one does.
 */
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
    private VolleyError cancelOrderError;
    private VolleyError submitOrderError;
    private VolleyError orderHistoryError;
    private VolleyError itemsError;
    private VolleyError profileError;
    private VolleyError receiptError;
    private VolleyError orderDetailError;
    private VolleyError accessibilityError;

    /**
     * Last successful result per request. Each field's type is fixed by the response type or
     * Gson class in its listener.
     */
    private UserProfile profileResult;
    private StoreOrderReceipt receiptResult;
    private StoreOrderDetailsList orderDetailResult;
    private StoreOrderHistoryList orderHistoryResult;
    /**
     * Built by Gson from the raw submit response string, not typed by the request itself.
     */
    private PaymentRedirect submitOrderResult;
    private StoreItemList itemsResult;
    private ApiResponse accessibilityResult;
    private CancelOrder cancelOrderResult;

    /**
     * One guard per request kind. It is set when a request is sent and cleared only by the
     * matching deliver method; while it is set, that load method sends nothing. orderHistoryInFlight
     * guards loadOrderHistory and accessibilityPending guards loadAccessibility.
     */
    private boolean accessibilityPending;
    private boolean orderHistoryInFlight;
    private boolean submitOrderPending;
    private boolean itemsPending;
    private boolean profilePending;
    private boolean cancelOrderPending;
    private boolean receiptPending;
    private boolean orderDetailPending;

    // Check out - get delivery address list
    private DeliveryAddressList deliveryAddresses;
    /**
     * Parked only while detached. GetDeliveryAddressListListener declares a local with the same
     * name, so it writes this field through OnlineStoreRetainFragment.this.
     */
    private VolleyError deliveryAddressError;
    /**
     * Cleared by deliverDeliveryAddresses and by deliverDeliveryAddressError, so a failed load
     * does not block the next loadDeliveryAddressList.
     */
    private boolean deliveryAddressPending;

    // Add delivery address
    private AddDeliveryAddress addAddressResult;
    private VolleyError addAddressError;
    /**
     * Cleared only by deliverAddAddress or deliverAddAddressError. While an add is unanswered,
     * addDeliveryAddress sends nothing.
     */
    private boolean addAddressPending;

    // Edit delivery address
    private ApiResponse editAddressResult;
    /**
     * Edit requests have no pending flag, so several may be in flight. While detached, each later
     * answer overwrites the parked one, and only the last result and the last error reach
     * onAttach.
     */
    private VolleyError editAddressError;

    // Delivery date and time, delete delivery addresses
    private ApiResponse deliveryDateTimeResult;
    /**
     * Delivery date/time requests are also unguarded, so the same last-answer-wins rule applies
     * while detached.
     */
    private VolleyError deliveryDateTimeError;
    private ApiResponse removeAddressesResult;
    private VolleyError removeAddressesError;
    /**
     * Guards removeAddresses; it is cleared after the list screen has handled either the delete
     * response or its error.
     */
    private boolean removeAddressesPending;

    // Validate order
    private StoreValidateOrder validateOrderResult;
    private VolleyError validateOrderError;
    /**
     * Stays set while no visible cart or confirmation target has received an answer, and
     * validateOrder sends nothing during that time.
     */
    private boolean validateOrderPending;

    // Stock
    private StoreItemStatusList storeItemStatus;
    private VolleyError storeItemStatusError;
    private boolean storeItemStatusPending;

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment when it
     * restores state.
     */
    public OnlineStoreRetainFragment() {
    }

    /**
     * Returns the instance registered under the class-name tag and creates one only when the
     * manager has none. A new instance goes in with replace on android.R.id.content, which removes
     * other fragments added to that container in this manager. Unlike attachTo, it sets no target
     * and records no keyword. With FlagStore enabled it uses commit, which throws if state was
     * already saved; otherwise it uses commitAllowingStateLoss.
     */
    public static OnlineStoreRetainFragment obtain(FragmentManager fm) {
        // The class name serves as the tag, so this lookup and the one in attachTo find the same
        // instance.
        OnlineStoreRetainFragment fragment = (OnlineStoreRetainFragment) fm.findFragmentByTag(OnlineStoreRetainFragment.class.getName());
        if (null == fragment) {
            fragment = new OnlineStoreRetainFragment();
            if (FlagStore.getInstance().isEnabled()) {
                fm.beginTransaction().replace(android.R.id.content, fragment, OnlineStoreRetainFragment.class.getName()).commit();
            } else {
                fm.beginTransaction().replace(android.R.id.content, fragment, OnlineStoreRetainFragment.class.getName()).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    /**
     * Same lookup as obtain, but a missing instance is added rather than replaced. The class name
     * is recorded once in AppState's keyword list, and the target is set on every call, including
     * for an instance that already existed. That target is what every deliver method reads when a
     * response arrives.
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
        // The contains check keeps repeated attachTo calls from adding the name to the returned
        // list more than once.
        List<String> retainTagList = AppState.getInstance().getKeywords();
        if (!retainTagList.contains(OnlineStoreRetainFragment.class.getName())) {
            retainTagList.add(OnlineStoreRetainFragment.class.getName());
        }

        // Re-targeting an existing instance means a response still in flight is delivered to this
        // new target, not to the screen that sent the request. The request code -1 is never read
        // here; deliver methods use only getTargetFragment.
        fragment.setTargetFragment(target, -1);

        return fragment;
    }

    /**
     * Listener for the cancelOrder request sent by cancelOrder. One object serves as both success and
     * error listener.
     */
    private class CancelOrderListener implements Response.ErrorListener, Response.Listener<CancelOrder> {
        public void onResponse(CancelOrder data) {
            CancelOrder result = data;

            // Delivered now when detached is false; otherwise stored so onAttach can replay it.
            if (!detached) {
                deliverCancelOrder(result);
            } else {
                cancelOrderResult = result;
            }
        }

        /**
         * Errors follow the same rule as results. While detached only the latest error is kept,
         * and cancelOrderPending stays set until onAttach replays it through
         * deliverCancelOrderError.
         */
        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverCancelOrderError(err);
            } else {
                cancelOrderError = err;
            }
        }
    }

    /**
     * Listener for MemberApi.getProfile, sent by loadProfile.
     */
    private class ProfileListener implements Response.ErrorListener, Response.Listener<UserProfile> {
        public void onResponse(UserProfile data) {
            UserProfile result = (UserProfile) data;

            // While detached the profile waits in profileResult and profilePending stays true, so
            // any loadProfile call made before reattach sends nothing.
            if (!detached) {
                deliverProfile(result);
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
     * Listener for getOrderReceipt, sent by loadOrderReceipt.
     */
    private class ReceiptListener implements Response.ErrorListener, Response.Listener<StoreOrderReceipt> {
        public void onResponse(StoreOrderReceipt data) {
            StoreOrderReceipt result = data;

            // A detached answer leaves receiptPending set; loadOrderReceipt stays blocked until
            // onAttach hands the parked receipt or error to the target.
            if (!detached) {
                deliverReceipt(result);
            } else {
                receiptResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverReceiptError(err);
            } else {
                receiptError = err;
            }
        }
    }

    /**
     * Listener for getOrderDetail, sent by loadOrderDetail.
     */
    private class OrderDetailListener implements Response.ErrorListener, Response.Listener<StoreOrderDetailsList> {
        public void onResponse(StoreOrderDetailsList data) {
            StoreOrderDetailsList result = data;

            // Same deliver-or-park choice; orderDetailPending is cleared only on the deliver path.
            if (!detached) {
                deliverOrderDetail(result);
            } else {
                orderDetailResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverOrderDetailError(err);
            } else {
                orderDetailError = err;
            }
        }
    }

    /**
     * Listener for getOrderHistory, sent by loadOrderHistory.
     */
    private class OrderHistoryListener implements Response.ErrorListener, Response.Listener<StoreOrderHistoryList> {
        public void onResponse(StoreOrderHistoryList data) {
            StoreOrderHistoryList result = data;

            // When attached, the list goes straight to the target and orderHistoryInFlight is
            // cleared once its handler returns.
            if (!detached) {
                deliverOrderHistory(result);
            } else {
                orderHistoryResult = result;
            }
        }

        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverOrderHistoryError(err);
            } else {
                orderHistoryError = err;
            }
        }
    }

    /**
     * Loads the member's order history. Calls are ignored while an earlier one is unanswered. A
     * response that arrives while detached keeps orderHistoryInFlight set until onAttach replays it.
     */
    public void loadOrderHistory() {
        if (!orderHistoryInFlight) {
            orderHistoryInFlight = true;
            OrderHistoryListener l = new OrderHistoryListener();
            // The member id is read from UserPreferences at send time, not passed by the caller.
            OnlineStoreApi.getInstance().getOrderHistory(UserPreferences.getInstance().getMemberId(), l, l);
        }
    }

    /**
     * Loads one order's details, guarded by orderDetailPending.
     */
    public void loadOrderDetail(String deliveryNo) {
        // A second call with a different deliveryNo while one is unanswered is dropped, not
        // queued. The caller gets the first order's details only.
        if (!orderDetailPending) {
            orderDetailPending = true;
            OrderDetailListener l = new OrderDetailListener();
            OnlineStoreApi.getInstance().getOrderDetail(UserPreferences.getInstance().getMemberId(), deliveryNo, l, l);
        }
    }

    /**
     * Requires an OrderHistoryDetailFragment target. The flag is cleared after the callback
     * returns, so a loadOrderDetail made from inside onOrderDetailResponse is still ignored.
     */
    public void deliverOrderDetail(StoreOrderDetailsList data) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onOrderDetailResponse(data);
        orderDetailPending = false;
    }

    /**
     * Mirrors deliverOrderDetail. The target's handler runs first, and orderDetailPending is
     * cleared only if that handler returns normally. A target of another type throws
     * ClassCastException at the cast before the flag line runs.
     */
    public void deliverOrderDetailError(VolleyError err) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onOrderError(err);
        orderDetailPending = false;
    }

    /**
     * Requires an OrderHistoryListFragment target. orderHistoryInFlight is cleared after the
     * handler, so a loadOrderHistory call from inside onOrderHistoryResponse is still ignored.
     */
    public void deliverOrderHistory(StoreOrderHistoryList data) {
        ((OrderHistoryListFragment) getTargetFragment()).onOrderHistoryResponse(data);
        orderHistoryInFlight = false;
    }

    /**
     * Error path for the order list: it goes to the list screen's handleError and then frees the
     * guard.
     */
    public void deliverOrderHistoryError(VolleyError err) {
        ((OrderHistoryListFragment) getTargetFragment()).handleError(err);
        orderHistoryInFlight = false;
    }

    /**
     * Listener for submitOrder. The body arrives as a string, is logged in full, and is then
     * parsed into PaymentRedirect.
     */
    private class SubmitOrderListener implements Response.ErrorListener, Response.Listener<String> {
        public void onResponse(String data) {
            Gson gson = new Gson();
            Logger.log("[OnlineStoreRetainFragment][SubmitOrder]response:" + data);
            // If the body is not valid JSON for PaymentRedirect, Gson throws here, so neither the
            // deliver branch nor the park branch runs.
            PaymentRedirect result = gson.fromJson(data, PaymentRedirect.class);

            if (!detached) {
                deliverSubmitOrder(result);
            } else {
                submitOrderResult = result;
            }
        }

        /**
         * A failed submit is parked while detached and replayed through deliverSubmitOrderError,
         * which also frees submitOrderPending.
         */
        public void onErrorResponse(VolleyError err) {
            if (!detached) {
                deliverSubmitOrderError(err);
            } else {
                submitOrderError = err;
            }
        }
    }

    /**
     * Listener for getStoreItemList, sent by loadItems; it follows the usual deliver-or-park rule.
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
            // This local shadows the field of the same name, so the detached branch must qualify
            // the field with OnlineStoreRetainFragment.this.
            DeliveryAddressList deliveryAddresses = response;
            if (!detached) {
                deliverDeliveryAddresses(deliveryAddresses);
            } else {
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
     * Hands the list only to a StoreItemListFragment target; any other target drops it.
     * itemsPending is cleared either way, so loadItems can send again even when nothing was shown.
     */
    private void deliverItems(StoreItemList data) {
        if (getTargetFragment() instanceof StoreItemListFragment) {
            ((StoreItemListFragment) getTargetFragment()).onItemsLoaded(data);
        }

        itemsPending = false;
    }

    /**
     * Requires a StoreCheckoutFragment target. submitOrderPending is cleared after
     * onSubmitOrderResult returns, so a submitOrder call made inside that handler is ignored.
     */
    public void deliverSubmitOrder(PaymentRedirect data) {
        ((StoreCheckoutFragment) getTargetFragment()).onSubmitOrderResult(data);
        submitOrderPending = false;
    }

    public void deliverSubmitOrderError(VolleyError err) {
        ((StoreCheckoutFragment) getTargetFragment()).showVolleyError(err);
        submitOrderPending = false;
    }

    /**
     * Requires a StoreDeliveryAddressListFragment target; the guard is freed after the screen has
     * the list.
     */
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

    /**
     * Error counterpart of deliverItems, with the same type test and the same unconditional
     * clearing of itemsPending.
     */
    private void deliverItemsError(VolleyError err) {
        if (getTargetFragment() instanceof StoreItemListFragment) {
            ((StoreItemListFragment) getTargetFragment()).onItemsError(err);
        }

        itemsPending = false;
    }

    /**
     * Routes the profile to whichever of four screens is the target. If the target is none of them
     * the result is dropped, yet profilePending is cleared, so the next loadProfile still goes
     * out.
     */
    private void deliverProfile(UserProfile data) {
        if (getTargetFragment() instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) getTargetFragment()).onCartUpdateResponse(data);
        } else if (getTargetFragment() instanceof StoreItemDetailsFragment) {
            ((StoreItemDetailsFragment) getTargetFragment()).onCartResponse(data);
        } else if (getTargetFragment() instanceof StoreItemListFragment) {
            ((StoreItemListFragment) getTargetFragment()).onAccountUpdated(data);
        } else if (getTargetFragment() instanceof StoreCategoryListFragment) {
            ((StoreCategoryListFragment) getTargetFragment()).onPointsResponse(data);
        }

        profilePending = false;
    }

    /**
     * Uses the same four-way type test as deliverProfile, calling each screen's error handler.
     * Because the first matching instanceof wins, branch order decides the route only for a target
     * that is more than one listed type.
     */
    private void deliverProfileError(VolleyError err) {
        if (getTargetFragment() instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) getTargetFragment()).onRefreshError(err);
        } else if (getTargetFragment() instanceof StoreItemDetailsFragment) {
            ((StoreItemDetailsFragment) getTargetFragment()).onLoadError(err);
        } else if (getTargetFragment() instanceof StoreItemListFragment) {
            ((StoreItemListFragment) getTargetFragment()).onAccountUpdateError(err);
        } else if (getTargetFragment() instanceof StoreCategoryListFragment) {
            ((StoreCategoryListFragment) getTargetFragment()).onCategoryError(err);
        }

        profilePending = false;
    }

    /**
     * For an unlisted target the early return keeps storeItemStatusPending set. loadItemStatus then
     * sends nothing until a listed target receives the stored result through onAttach.
     */
    private void deliverStoreItemStatus(StoreItemStatusList data) {
        // Unlike the profile routing, an unmatched target returns before the flag is cleared.
        // Example: a stock answer that arrives while an order-history screen is the target leaves
        // storeItemStatusPending true.
        Logger.logWithTag(getClass().getName(), "onGetStoreItemStatusResponse");
        if (getTargetFragment() instanceof ShoppingCartFragment) {
            ((ShoppingCartFragment) getTargetFragment()).onStoreItemStatusResponse(data);
        } else if (getTargetFragment() instanceof DetailFragment) {
            ((DetailFragment) getTargetFragment()).onStoreItemStatusResponse(data);
        } else if (getTargetFragment() instanceof StoreRelatedProductFragment) {
            ((StoreRelatedProductFragment) getTargetFragment()).showRelatedProducts(data);
        } else {
            // Returning here keeps storeItemStatusPending true. StoreItemStatusListener checks
            // that flag right after this call and parks the data in storeItemStatus.
            return;
        }

        storeItemStatusPending = false;
    }

    /**
     * Same three targets as the success path: DetailFragment errors go to onRequestError and
     * related products to handleError. An unmatched target keeps the flag set, so the listener
     * parks the error.
     */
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
     * Delivers only to a cart or confirmation target that isVisible at this moment. A non-visible
     * or other target returns early with validateOrderPending still set, so ValidateOrderListener
     * parks the result and onAttach offers it again.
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

    /**
     * Same visibility rule for errors: the cart gets onCheckoutError and confirmation gets
     * showError. Otherwise the method returns early and the flag stays set.
     */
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
     * Listener for getAccessibility, sent by loadAccessibility. Both paths end in methods that
     * clear accessibilityPending.
     */
    private class AccessibilityListener implements Response.ErrorListener, Response.Listener<ApiResponse> {
        @Override
        public void onResponse(ApiResponse object) {
            ApiResponse result = object;
            if (!detached) {
                deliverAccessibility(result);
            } else {
                accessibilityResult = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (!detached) {
                deliverAccessibilityError(volleyError);
            } else {
                accessibilityError = volleyError;
            }
        }
    }

    /**
     * Listener for editAddress; the response is a JSON string parsed with Gson. The field is
     * stored only while detached, and this request has no pending flag.
     */
    private class EditAddressListener implements Response.ErrorListener, Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // The string body is parsed with Gson; malformed JSON throws before either branch
            // runs.
            ApiResponse data = new Gson().fromJson(response, ApiResponse.class);
            if (!detached) {
                deliverEditAddress(data);
            } else {
                editAddressResult = data;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverEditAddressError(error);
            } else {
                editAddressError = error;
            }
        }
    }

    /**
     * Listener for addAddress, sent by addDeliveryAddress. The JSON string is parsed into
     * AddDeliveryAddress.
     */
    private class AddAddressListener implements Response.ErrorListener, Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            // The parsed AddDeliveryAddress goes to deliverAddAddress when attached, and is parked
            // otherwise.
            AddDeliveryAddress data = new Gson().fromJson(response, AddDeliveryAddress.class);
            if (!detached) {
                deliverAddAddress(data);
            } else {
                addAddressResult = data;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverAddAddressError(error);
            } else {
                addAddressError = error;
            }
        }
    }

    /**
     * Listener for getItemStatus, sent by loadItemStatus.
     */
    private class StoreItemStatusListener implements Response.ErrorListener, Response.Listener<StoreItemStatusList> {
        @Override
        public void onResponse(StoreItemStatusList response) {
            // getClass here is the inner listener class, so this log tag differs from the
            // outer-class tag used in deliverStoreItemStatus.
            Logger.logWithTag(getClass().getName(), "[GetStoreItemStatusListener]onResponse");
            StoreItemStatusList data = response;
            // Delivery is tried first and the flag is checked second. A successful delivery has
            // already cleared the flag, so nothing is parked. If detached, or if an unlisted
            // target made deliverStoreItemStatus return early, the flag is still set and the data
            // is stored.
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

            // Errors use the same try-then-park order. A parked error is replayed once by onAttach
            // and then cleared.
            if (!detached) {
                deliverStoreItemStatusError(error);
            }

            if (storeItemStatusPending) {
                storeItemStatusError = error;
            }
        }
    }

    /**
     * Listener for validateOrder. The string body is logged and parsed into StoreValidateOrder,
     * then parked whenever validateOrderPending survives the delivery attempt.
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

            // Example: attached, but the cart fragment is not visible. deliverValidateOrder
            // returns early, the flag is still true, and the result is kept here for onAttach.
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
     * Sends getOrderReceipt with isInvoice passed through, guarded by receiptPending.
     */
    public void loadOrderReceipt(String deliveryNo, boolean isInvoice) {
        if (!receiptPending) {
            receiptPending = true;
            ReceiptListener l = new ReceiptListener();
            OnlineStoreApi.getInstance().getOrderReceipt(UserPreferences.getInstance().getMemberId(), deliveryNo, l, l, isInvoice);
        }
    }

    /**
     * Requires an OrderHistoryDetailFragment target. Receipt and order detail share that target
     * type but use separate flags, so one can be in flight while the other is delivered.
     */
    public void deliverReceipt(StoreOrderReceipt data) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onIReceiptResponse(data);
        receiptPending = false;
    }

    /**
     * Receipt errors go to onEInvoiceError, and the guard is freed afterwards.
     */
    public void deliverReceiptError(VolleyError err) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onEInvoiceError(err);
        receiptPending = false;
    }

    /**
     * Clears cancelOrderPending, the guard used by cancelOrder.
     */
    public void deliverCancelOrder(CancelOrder data) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onCancelResponse(data);
        cancelOrderPending = false;
    }

    /**
     * Cancel errors go to the detail screen's onCancelError before cancelOrderPending is cleared.
     */
    public void deliverCancelOrderError(VolleyError err) {
        ((OrderHistoryDetailFragment) getTargetFragment()).onCancelError(err);
        cancelOrderPending = false;
    }

    /**
     * Sends the order with the member id from UserPreferences. While submitOrderPending is set, a
     * second submit sends nothing; the flag is cleared by deliverSubmitOrder or
     * deliverSubmitOrderError.
     */
    public void submitOrder(Integer deliveryOption, List<RequestSubmitOrder.SubmitOrderItemDetail> items, String remarkText, String receiptOption) {
        if (!submitOrderPending) {
            submitOrderPending = true;
            SubmitOrderListener l = new SubmitOrderListener();
            OnlineStoreApi.getInstance().submitOrder(UserPreferences.getInstance().getMemberId(), deliveryOption, items, remarkText, receiptOption, l, l);
        }
    }

    /**
     * categoryId and purchaseItemInd are passed through unchanged. A call for another category
     * while one is pending is dropped, not queued.
     */
    public void loadItems(String categoryId, String purchaseItemInd) {
        if (!itemsPending) {
            itemsPending = true;
            ItemsListener l = new ItemsListener();
            OnlineStoreApi.getInstance().getStoreItemList(UserPreferences.getInstance().getMemberId(), categoryId, purchaseItemInd, l, l);
        }
    }

    /**
     * No guard: every call sends its own request, and every answer flows through a new
     * EditAddressListener to deliverEditAddress.
     */
    public void editDeliveryAddress(String memberId, DeliveryAddress address) {
        EditAddressListener l = new EditAddressListener();
        OnlineStoreApi.getInstance().editAddress(memberId, address, l, l);
    }

    /**
     * No guard: every call sends another setAddress request. The result goes to an
     * EditDeliveryDateTimeFragment target.
     */
    public void setDeliveryDateTime(String memberId, DeliveryAddress address, StoreDeliveryDate storeDeliveryDate, StoreDeliveryTime storeDeliveryTime) {
        DeliveryDateTimeListener l = new DeliveryDateTimeListener();
        OnlineStoreApi.getInstance().setAddress(memberId, address, storeDeliveryDate, storeDeliveryTime, l, l);
    }

    /**
     * Listener for setAddress; the response is a JSON string parsed with Gson.
     */
    private class DeliveryDateTimeListener implements Response.ErrorListener, Response.Listener<String> {
        public void onResponse(String respond) {
            ApiResponse data = new Gson().fromJson(respond, ApiResponse.class);
            if (!detached) {
                deliverDeliveryDateTime(data);
            } else {
                deliveryDateTimeResult = data;
            }
        }

        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverDeliveryDateTimeError(error);
            } else {
                deliveryDateTimeError = error;
            }
        }
    }

    /**
     * Sends cancelOrder with both arguments as given, guarded by cancelOrderPending.
     */
    public void cancelOrder(String memberId, String deliveryNo) {
        if (!cancelOrderPending) {
            cancelOrderPending = true;
            CancelOrderListener l = new CancelOrderListener();
            OnlineStoreApi.getInstance().cancelOrder(memberId, deliveryNo, l, l);
        }
    }

    /**
     * Guarded by validateOrderPending, which is cleared only when a visible cart or confirmation
     * target receives the answer. Until then, further validateOrder calls send nothing.
     */
    public void validateOrder(List<RequestStoreValidateOrder.ValidateStoreItemDetail> storeItemList) {
        if (!validateOrderPending) {
            validateOrderPending = true;
            ValidateOrderListener l = new ValidateOrderListener();
            OnlineStoreApi.getInstance().validateOrder(UserPreferences.getInstance().getMemberId(), storeItemList, l, l);
        }
    }

    /**
     * Sends getAccessibility. It is guarded by accessibilityPending, which is separate from the
     * orderHistoryInFlight flag used by loadOrderHistory.
     */
    public void loadAccessibility(String memberId) {
        if (!accessibilityPending) {
            accessibilityPending = true;
            AccessibilityListener l = new AccessibilityListener();
            OnlineStoreApi.getInstance().getAccessibility(memberId, l, l);
        }
    }


    /**
     * Sends removeAddress for the given ids. Guarded by removeAddressesPending, which is cleared by
     * deliverRemoveAddresses or deliverRemoveAddressesError.
     */
    public void removeAddresses(String memberId, List<Integer> addressIds) {
        if (!removeAddressesPending) {
            removeAddressesPending = true;
            RemoveAddressesListener l = new RemoveAddressesListener();
            OnlineStoreApi.getInstance().removeAddress(memberId, addressIds, l, l);
        }
    }


    /**
     * Guarded by storeItemStatusPending. The flag stays set while a result waits for a cart,
     * detail or related-products target, so further stock checks are dropped until then. memberId
     * and itemCodes are passed as given.
     */
    public void loadItemStatus(String memberId, String itemCodes) {
        if (!storeItemStatusPending) {
            storeItemStatusPending = true;
            StoreItemStatusListener l = new StoreItemStatusListener();
            OnlineStoreApi.getInstance().getItemStatus(memberId, itemCodes, l, l);
        }
    }

    /**
     * Sends MemberApi.getProfile, guarded by profilePending.
     */
    public void loadProfile(String memberId) {
        if (!profilePending) {
            profilePending = true;
            ProfileListener l = new ProfileListener();
            MemberApi.getInstance().getProfile(memberId, l, l);
        }
    }

    /**
     * Listener for removeAddress; the response is a JSON string parsed with Gson.
     */
    private class RemoveAddressesListener implements Response.ErrorListener, Response.Listener<String> {
        public void onResponse(String respond) {
            ApiResponse data = new Gson().fromJson(respond, ApiResponse.class);
            if (!detached) {
                deliverRemoveAddresses(data);
            } else {
                removeAddressesResult = data;
            }
        }

        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                deliverRemoveAddressesError(error);
            } else {
                removeAddressesError = error;
            }
        }
    }

    // Deliver the results that arrived while the fragment was detached.
    @Override
    public void onAttach(Activity activity) {
        // Every replay below goes through the deliver methods, which read whatever target attachTo
        // last set, not the screen that sent the request.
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

        if (null != orderHistoryError) {
            deliverOrderHistoryError(orderHistoryError);
            orderHistoryError = null;
        }

        if (null != orderHistoryResult) {
            deliverOrderHistory(orderHistoryResult);
            orderHistoryResult = null;
        }

        if (null != orderDetailError) {
            deliverOrderDetailError(orderDetailError);
            orderDetailError = null;
        }

        if (null != orderDetailResult) {
            deliverOrderDetail(orderDetailResult);
            orderDetailResult = null;
        }

        if (null != receiptError) {
            deliverReceiptError(receiptError);
            receiptError = null;
        }

        if (null != receiptResult) {
            deliverReceipt(receiptResult);
            receiptResult = null;
        }

        if (null != cancelOrderError) {
            deliverCancelOrderError(cancelOrderError);
            cancelOrderError = null;
        }

        if (null != cancelOrderResult) {
            deliverCancelOrder(cancelOrderResult);
            cancelOrderResult = null;
        }

        // From here on the result is replayed before its error, the reverse of the group above; if
        // both are parked, the error reaches the target last.
        if (null != profileResult) {
            deliverProfile(profileResult);
            profileResult = null;
        }

        if (null != profileError) {
            deliverProfileError(profileError);
            profileError = null;
        }


        // The delivery-address replays use casting deliver methods, so the current target must be
        // the matching screen type. A failed cast throws out of onAttach and skips every replay
        // after it.
        if (null != deliveryAddresses) {
            deliverDeliveryAddresses(deliveryAddresses);
            deliveryAddresses = null;
        }

        if (null != deliveryAddressError) {
            deliverDeliveryAddressError(deliveryAddressError);
            deliveryAddressError = null;
        }

        if (null != addAddressResult) {
            deliverAddAddress(addAddressResult);
            addAddressResult = null;
        }

        if (null != addAddressError) {
            deliverAddAddressError(addAddressError);
            addAddressError = null;
        }

        // The edit-address and delivery-date replays clear no pending flag, because neither
        // request has one.
        if (null != editAddressResult) {
            deliverEditAddress(editAddressResult);
            editAddressResult = null;
        }

        if (null != editAddressError) {
            deliverEditAddressError(editAddressError);
            editAddressError = null;
        }

        if (null != deliveryDateTimeResult) {
            deliverDeliveryDateTime(deliveryDateTimeResult);
            deliveryDateTimeResult = null;
        }

        if (null != deliveryDateTimeError) {
            deliverDeliveryDateTimeError(deliveryDateTimeError);
            deliveryDateTimeError = null;
        }

        if (null != removeAddressesResult) {
            deliverRemoveAddresses(removeAddressesResult);
            removeAddressesResult = null;
        }

        if (null != removeAddressesError) {
            deliverRemoveAddressesError(removeAddressesError);
            removeAddressesError = null;
        }

        // The result is cleared only if delivery cleared validateOrderPending, that is, a visible
        // cart or confirmation target accepted it. Otherwise it stays for the next onAttach.
        if (null != validateOrderResult) {
            deliverValidateOrder(validateOrderResult);
            if (!validateOrderPending) {
                validateOrderResult = null;
            }
        }

        // Unlike the result above, the parked error is dropped after one attempt, whether or not
        // deliverValidateOrderError found a visible target.
        if (null != validateOrderError) {
            deliverValidateOrderError(validateOrderError);
            validateOrderError = null;
        }

        // Same keep-until-accepted rule as validation: the stock result stays parked while
        // storeItemStatusPending is still set after the attempt.
        if (null != storeItemStatus) {
            deliverStoreItemStatus(storeItemStatus);
            if (!storeItemStatusPending) {
                storeItemStatus = null;
            }
        }

        // The stock error is cleared after one attempt even if no listed target received it.
        if (null != storeItemStatusError) {
            deliverStoreItemStatusError(storeItemStatusError);
            storeItemStatusError = null;
        }

        // Accessibility goes back to error-before-result order. Both deliver methods fall back to
        // the hosting activity when the target is not a DetailFragment.
        if (null != accessibilityError) {
            deliverAccessibilityError(accessibilityError);
            accessibilityError = null;
        }

        if (null != accessibilityResult) {
            deliverAccessibility(accessibilityResult);
            accessibilityResult = null;
        }
    }


    /**
     * Sends addAddress, guarded by addAddressPending.
     */
    public void addDeliveryAddress(String memberId, DeliveryAddress deliveryAddress, int deliveryOptionId) {
        if (!addAddressPending) {
            addAddressPending = true;
            AddAddressListener l = new AddAddressListener();
            // deliveryOptionId is passed through as given; the answer is parsed and routed by
            // AddAddressListener.
            OnlineStoreApi.getInstance().addAddress(memberId, deliveryAddress, deliveryOptionId, l, l);
        }
    }

    /**
     * Guarded by deliveryAddressPending. Because option is passed through to getAddress, a call
     * with another option while one is pending is dropped.
     */
    public void loadDeliveryAddressList(String memberId, int option) {
        if (!deliveryAddressPending) {
            deliveryAddressPending = true;

            GetDeliveryAddressListListener l = new GetDeliveryAddressListListener();
            OnlineStoreApi.getInstance().getAddress(memberId, option, l, l);
        }
    }

    /**
     * Requires a StoreDeliveryAddressListFragment target, the same screen that receives address
     * lists and edit results.
     */
    private void deliverRemoveAddresses(ApiResponse data) {
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onDeleteAddressesResponse(data);
        removeAddressesPending = false;
    }

    /**
     * Nothing is cleared here, since edit requests have no pending flag.
     */
    private void deliverEditAddress(ApiResponse data) {
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onEditAddressResponse(data);
    }

    /**
     * Falls back to the hosting activity when the target is not a DetailFragment. With neither,
     * the error is dropped but accessibilityPending is still cleared.
     */
    private void deliverAccessibilityError(VolleyError err) {

        if (getTargetFragment() instanceof DetailFragment) {
            ((DetailFragment) getTargetFragment()).onStoreRequestError(err);
        } else if (getActivity() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getActivity()).handleRequestError(err);
        }

        accessibilityPending = false;
    }

    /**
     * Shows the result on a DetailFragment target, or else passes it to a hosting
     * BaseActionBarActivity. With neither, the result is dropped, but accessibilityPending is
     * still cleared so loadAccessibility can send again.
     */
    private void deliverAccessibility(ApiResponse data) {
        if (getTargetFragment() instanceof DetailFragment) {
            ((DetailFragment) getTargetFragment()).showResult(data);
        } else if (getActivity() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getActivity()).handleApiResponse(data);
        }

        accessibilityPending = false;
    }

    /**
     * Requires an AddDeliveryAddressFragment target. addAddressPending is cleared after the
     * handler, so addDeliveryAddress can send again.
     */
    private void deliverAddAddress(AddDeliveryAddress data) {
        ((AddDeliveryAddressFragment) getTargetFragment()).onAddAddressResponse(data);
        addAddressPending = false;
    }

    /**
     * Add failures go to the add screen's onRequestError before the guard is freed.
     */
    private void deliverAddAddressError(VolleyError err) {
        ((AddDeliveryAddressFragment) getTargetFragment()).onRequestError(err);
        addAddressPending = false;
    }

    /**
     * Edit failures go to the list screen's onRequestFailed; there is no flag to clear.
     */
    private void deliverEditAddressError(VolleyError err) {
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onRequestFailed(err);
    }

    /**
     * Requires an EditDeliveryDateTimeFragment target. There is no flag to clear, because
     * setDeliveryDateTime is unguarded.
     */
    private void deliverDeliveryDateTime(ApiResponse data) {
        ((EditDeliveryDateTimeFragment) getTargetFragment()).onSetAddressResponse(data);
    }

    /**
     * Date/time failures go to the EditDeliveryDateTimeFragment target's showError; there is no
     * flag to clear.
     */
    private void deliverDeliveryDateTimeError(VolleyError error) {
        ((EditDeliveryDateTimeFragment) getTargetFragment()).showError(error);
    }

    /**
     * Clears removeAddressesPending. Delete-address errors reach the target through onEditAddressError.
     */
    private void deliverRemoveAddressesError(VolleyError data) {
        ((StoreDeliveryAddressListFragment) getTargetFragment()).onEditAddressError(data);
        removeAddressesPending = false;
    }
}
