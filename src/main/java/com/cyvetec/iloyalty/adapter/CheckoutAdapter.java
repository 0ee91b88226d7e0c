/*
 * Binds each checkout row: a localized category title, the row's invoice HTML in a WebView, and
 * either a delivery block or a store-pickup block, chosen by the row's pickup group delivery flag.
 * The delivery block holds a nested DeliveryOptionAdapter, an address line, and date and time
 * spinners filled from OnlineStoreSqlManager for the chosen option and address. The pickup block
 * shows the chosen store's title. Callers push choices back through setAddress, setStore,
 * onAddressLoaded and setRowPosition, and the location button hands the row and option id to the
 * ItemActionListener. The address, store, text, id, response, rowPosition and
 * selectedDeliveryIndex state is static, so it outlives an adapter and is shared by every
 * instance.
 */
package com.cyvetec.iloyalty.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.adapter.swipe.ItemActionListener;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.DeliveryOptionDao;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItemShop;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.pojo.DeliveryOptionCategory;
import com.cyvetec.iloyalty.pojo.StoreDeliveryDate;
import com.cyvetec.iloyalty.pojo.StoreDeliverySelect;
import com.cyvetec.iloyalty.pojo.StoreDeliveryTime;
import com.cyvetec.iloyalty.pojo.StorePickupGroup;
import com.cyvetec.iloyalty.pojo.StoreValidateOrder;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row is one StoreValidateOrder.CheckoutItem from the list given to the constructor. The list
 * is held by reference, so getItemCount follows the caller's list size.
 */
public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.CheckoutViewHolder> {

    private Activity activity;
    /**
     * Receives location button clicks: onItemMoved for a DELIVER option, onItemUpdated for
     * REDIRECT, onItemSelected for any other option type, and onItemExpanded for pickup rows.
     */
    private ItemActionListener callback;
    private List<StoreValidateOrder.CheckoutItem> checkoutRows; /**to store checkout row*/
    private String titleLabel;
    private String locationLabel;
    private String pickupLocationLabel;
    private String setLocationLabel;
    private String cartSetLocationLabel;  /**cartSetLocationLabel to display cart_set_location*/
    /**
     * Static key into addressTexts and addressIds used by onBindViewHolder and onAddressLoaded. It
     * is set only through setRowPosition, so every bound delivery row reads and writes under the
     * same key.
     */
    public static int rowPosition;
    private String deliveryDateLabel; /** deliveryDateLabel to display checkout_deliveryD */
    private String deliveryTimeLabel; /**  deliveryTimeLabel to display checkout_deliveryT*/
    /**
     * Filled only by the option listener, from the localized value "delivery_remarks_" plus the
     * current option type.
     */
    private String deliveryRemarkLabel;
    /**
     * Set through setRemark. At bind time it becomes the address text of a row with a chosen
     * address only when addressTexts has no entry for rowPosition.
     */
    private String addressRemark = "";
    /**
     * Holds the "address" field parsed by the latest onAddressLoaded. The REDIRECT branch of the
     * bind shows it when no stored text exists.
     */
    private String deliveryAddress;
    /**
     * These views point at the most recently bound delivery row. resetAddressSpinners and the
     * option listener write to them, so they are null until such a row has been bound.
     */
    private TextView addressTextView;
    private Spinner locationSpinner;
    private Spinner timeSpinner;
    private View deliveryOptionLayout;
    /**
     * Rebuilt on every delivery bind and every option change; the spinner shows whichever adapter
     * was set last.
     */
    private ArrayAdapter locationAdapter;
    private ArrayAdapter timeAdapter;
    /**
     * A new instance is made on every delivery row bind. The button click and the option listener
     * read the latest one.
     */
    private DeliveryOptionAdapter deliveryOptionAdapter;

    /**
     * Backing lists for the date and time spinners. They are reloaded on each bind and option
     * change, and the spinner listeners index them by the picked position, so they must match what
     * the spinner adapters were built from.
     */
    private List<StoreDeliveryDate> locations;
    private List<StoreDeliveryTime> times;
    /**
     * One entry per row, starting as "". Filled by the spinner listeners and read by
     * getSelectedTime and getSelectedLocation.
     */
    private List<String> selectedTimes;
    private List<String> selectedLocations;
    /**
     * One slot per row, where null means no address chosen. The constructor pads it with nulls
     * only while it is empty, and setAddress replaces a slot.
     */
    public static List<DeliveryAddress> addresses = new ArrayList<>();
    /**
     * Address ids keyed by the adapterPosition given to setAddress, or by rowPosition during
     * binding.
     */
    public static HashMap<Integer, Integer> addressIds = new HashMap<>();
    /**
     * Pickup store per row, null until setStore fills the slot; read by the pickup branch and
     * getStoreId.
     */
    public static List<ContentItemShop> stores = new ArrayList<>();
    /**
     * Plain address text without the colour tag, keyed by row position. Key -1 holds the pickup
     * store text written by the pickup branch.
     */
    public static HashMap<Integer, String> addressTexts = new HashMap<>();
    /**
     * Per row, maps an address id to the raw JSON response stored by onAddressLoaded.
     */
    public static List<HashMap<Integer, String>> addressResponses = new ArrayList<>();
    /**
     * Height recorded on the first load of a row's invoice. Once a position has an entry, later
     * binds reload the HTML with that minimum height instead of hiding the view first.
     */
    private HashMap<Integer, Integer> webViewHeights = new HashMap<>();
    /**
     * A grid of empty maps with one list per row and one map per delivery option. For 2 rows and 3
     * options it holds 2 lists of 3 maps. It is handed to every DeliveryOptionAdapter.
     */
    private List<List<HashMap<String, String>>> deliveryOptionItems = new ArrayList<>();
    private List<DeliveryOptionCategory> deliveryOptions;
    /**
     * Starts as "DELIVER". Each delivery bind overwrites it with the first option's type, and the
     * option listener overwrites it with the chosen type.
     */
    private String deliveryOptionType = "DELIVER";
    /**
     * Static position of the highlighted option in the option list. The spinner listeners use it
     * as the index into the saved spinner positions and skip that step when it is -1.
     */
    public static int selectedDeliveryIndex = 0;
    /**
     * Option id passed to the date and time queries and to the callbacks. It stays 1 until the
     * option listener reads another from the option adapter.
     */
    private int selectedDeliveryOptionId = 1;
    private Button locationButton = null;
    /**
     * Spinner positions saved per option index, so switching back to an option can restore its
     * date and time. Entries stay null until a spinner reports a pick under that option.
     */
    private Integer[] selectedLocationIndexes;
    private Integer[] selectedTimeIndexes;


    /**
     * Preloads dates and times for the first shared address with option id 1, then builds the
     * labels, the option list and the per-row grids. It pads the shared static lists only when
     * they are empty, so a later adapter keeps whatever size they already have.
     */
    public CheckoutAdapter(Activity activity, List<StoreValidateOrder.CheckoutItem> rows, ItemActionListener callback) {
        this.activity = activity;
        this.callback=callback;
        this.checkoutRows = rows;
        if(addresses!=null&&!addresses.isEmpty()) {
            locations = OnlineStoreSqlManager.getInstance().findDeliveryDates(selectedDeliveryOptionId, addresses.get(0));
            times = OnlineStoreSqlManager.getInstance().findDeliveryTimes(selectedDeliveryOptionId, addresses.get(0));
        }else{
            locations = new ArrayList<>();
            times = new ArrayList<>();
        }
        loadLabels();
        deliveryOptions = DeliveryOptionDao.getInstance().getDeliveryOptions();
        // One slot beyond the option count, so an index from 0 to the option count fits.
        selectedLocationIndexes = new Integer[deliveryOptions.size() + 1];
        selectedTimeIndexes = new Integer[deliveryOptions.size() + 1];
        deliveryOptionItems = new ArrayList<>();
        // Builds rows × options empty maps so that every DeliveryOptionAdapter can address any
        // cell by row and option.
        for (int i = 0; i < rows.size(); i++) {
            List<HashMap<String, String>> temp = new ArrayList<>();
            for (int j = 0; j < deliveryOptions.size(); j++) {
                HashMap<String, String> temp1 = new HashMap<>();
                temp.add(temp1);
            }
            deliveryOptionItems.add(temp);
        }
        // Padding only an empty list keeps responses stored by an earlier adapter instance.
        if (addressResponses.isEmpty()) {
            for (int i = 0; i < rows.size(); i++) {
                addressResponses.add(new HashMap<Integer, String>());
            }
        }

        if (addresses.isEmpty()) {
            for (int i = 0; i < rows.size(); i++) {
                addresses.add(null);
            }
        }
        if (stores.isEmpty()) {
            for (int i = 0; i < rows.size(); i++) {
                stores.add(null);
            }
        }
        // These lists belong to this instance and start with "" per row, so previous selections
        // are not carried over.
        selectedTimes = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            selectedTimes.add("");
        }
        selectedLocations = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            selectedLocations.add("");
        }
    }

    private String formatShortAddress(DeliveryAddress addr) {
        String format = "";
        format += !TextUtils.isEmpty(addr.addressLine1) ? "\n" + addr.addressLine1 : "";
        format += !TextUtils.isEmpty(addr.addressLine2) ? "," + addr.addressLine2 : "";

        return format;
    }

    /**
     * Turns the province, city, area and street codes into localized names, then appends both
     * address lines. For a province and a city that are both found it gives "\n<province>,<city>".
     * A code that is present but not found still adds its comma with an empty name.
     */
    private String formatFullAddress(DeliveryAddress addr) {
        String format = "";
        format += !TextUtils.isEmpty(addr.province) ? "\n" + lookupAddressName(addr.province,"PROVINCE") : "";
        format += !TextUtils.isEmpty(addr.city) ? "," + lookupAddressName(addr.city,"CITY") : "";
        format += !TextUtils.isEmpty(addr.area) ? "," + lookupAddressName(addr.area,"AREA") : "";
        format += !TextUtils.isEmpty(addr.street) ? "," + lookupAddressName(addr.street,"STREET"): "";
        format += !TextUtils.isEmpty(addr.addressLine1) ? "," + addr.addressLine1 : "";
        format += !TextUtils.isEmpty(addr.addressLine2) ? "," + addr.addressLine2 : "";

        return format;
    }

    /**
     * Looks up the delivery select record by code and type and returns its title localized from
     * the en, zh and sc fields. Returns "" when no record matches.
     */
    private String lookupAddressName(String value, String type) {

        StoreDeliverySelect e = OnlineStoreSqlManager.getInstance().findDeliveryOptionByValue(value,type);
        if (e != null) {
            return LocaleHelper.getInstance().localize(e.titleEn, e.titleZh, e.titleSc);
        }
        return "";
    }


    /**
     * Display strings are kept in list order, so spinner position i maps back to data.get(i) in
     * the date listener.
     */
    private String[] toLocationNames(List<StoreDeliveryDate> data){
        Logger.log("[CheckoutRecyclerViewAdapter]date size:" + data.size());
        String[] names = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            names[i] = data.get(i).availableDateForDisplay;
        }
        return names;
    }

    /**
     * The spinner shows deliveryTime, while the time listener records the matching entry's value
     * field.
     */
    private String[] toTimeNames(List<StoreDeliveryTime> data){
        Logger.log("[CheckoutRecyclerViewAdapter]time size:" + data.size());
        String[] names = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            names[i] = data.get(i).deliveryTime;
        }
        return names;
    }

    /**
     * Only inflates the checkout_row layout; all content is set in onBindViewHolder.
     */
    @Override
    public CheckoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_row, parent, false);
        CheckoutViewHolder holder = new CheckoutViewHolder(itemView);
        return holder;
    }

    /**
     * Returns the row's chosen time value only when times are loaded, the row has an address, and
     * the time-select config is not "N". The time layout is shown only when that config equals
     * "Y", so a missing config hides the spinner yet still lets this return a value.
     */
    public  String getSelectedTime(int position){
        if(!times.isEmpty()&&addresses.get(position)!=null&&!"N".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.STOREDELIVERYTIMESELECT))) {
            return selectedTimes.get(position);
        }
        return "";
    }

    /**
     * Called once from the constructor. deliveryRemarkLabel is not set here; the option listener
     * fills it.
     */
    public void loadLabels() {
        //titleLabel columnName = checkout_delivery_title
        titleLabel = ViewUtils.getLocalizedText("checkout_delivery_title");
        //locationLabel columnName=checkout_location
        locationLabel = ViewUtils.getLocalizedText("checkout_location");
        //pickupLocationLabel columnName=cart_pickup_location
        pickupLocationLabel=ViewUtils.getLocalizedText("cart_pickup_location");
        //setLocationLabel columnName=store_button_sethdloc
        setLocationLabel=ViewUtils.getLocalizedText("store_button_sethdloc");
        //cartSetLocationLabel to display cart_set_location
        cartSetLocationLabel = ViewUtils.getLocalizedText("cart_set_location");
        //deliveryDateLabel to display checkout_deliveryD
        deliveryDateLabel = ViewUtils.getLocalizedText("checkout_deliveryD");
        //deliveryTimeLabel to display checkout_deliveryT
        deliveryTimeLabel = ViewUtils.getLocalizedText("checkout_deliveryT");

    }

    /**
     * Stores the raw response under the row and address id before parsing. Malformed JSON
     * therefore keeps the response but leaves addressTexts unchanged and skips the refresh. The
     * parsed text is filed under rowPosition, not adapterPosition.
     */
    public void onAddressLoaded(int adapterPosition, int addressId, String resp) {
        try {
            addressResponses.get(adapterPosition).put(addressId, resp);
            deliveryAddress = new JSONObject(resp).getString("address");
            addressTexts.put(rowPosition,deliveryAddress);
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final CheckoutViewHolder holder, final int position) {
        final StoreValidateOrder.CheckoutItem item = checkoutRows.get(position);
        StorePickupGroup pickupGroup = OnlineStoreSqlManager.getInstance().findPickupGroup(item.pickupGroupId);
        ContentCategory category = ContentItemDao.getInstance().getCategory(item.topCategoryId);
        holder.titleText.setText(LocaleHelper.getInstance().localize(category.getTitleEn(),category.getTitleZh(),category.getTitleSc()));
        holder.deliveryTitleText.setText(titleLabel);

        // A recorded height means the invoice was loaded before, so the HTML is reloaded at that
        // minimum height without hiding the view.
        if (webViewHeights.get(position) != null) {
            holder.webView.setMinimumHeight(webViewHeights.get(position));
            holder.webView.loadDataWithBaseURL(null, item.invoiceText, "text/html", "UTF-8", null);
        } else {
            // First load: the view stays hidden until onPageFinished shows it, and the height the
            // view reports at that moment is recorded for later binds.
            if (!TextUtils.isEmpty(item.invoiceText)) {
                holder.webView.setVisibility(View.GONE);
                holder.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                holder.webView.loadDataWithBaseURL(null, item.invoiceText, "text/html", "UTF-8", null);
                holder.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        holder.webView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                });
                webViewHeights.put(position, holder.webView.getHeight());
            } else {
                // An empty invoice with no recorded height leaves the WebView hidden.
                if (!webViewHeights.containsKey(position)) {
                    holder.webView.setVisibility(View.GONE);
                }
            }
        }

        // Only a pickup group whose delivery flag is exactly "Y" gets the delivery block; anything
        // else falls through to the store-pickup block.
        if("Y".equals(pickupGroup.getDeliveryInd())){
            holder.deliveryOptionList.setVisibility(View.VISIBLE);
            holder.deliveryOptionList.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
            // Each bind creates a fresh option adapter over the shared grid; the later click and
            // listener code use this newest instance.
            deliveryOptionAdapter = new DeliveryOptionAdapter(activity.getApplicationContext(),position, deliveryOptionItems);
            holder.deliveryOptionList.setAdapter(deliveryOptionAdapter);
            // Every bind resets deliveryOptionType to the first option's type, regardless of
            // selectedDeliveryIndex.
            for (int i = 0; i < deliveryOptions.size(); i++) {
                Logger.log("[StoreCheckoutAdapter]delivery Option List = " + deliveryOptions.get(i));
                deliveryOptionAdapter.addOption(deliveryOptions.get(i));
                if (i==0) {
                    deliveryOptionType =deliveryOptions.get(0).getDeliveryType();

                }
            }
            // Restores the highlighted option from the static index, which keeps it across rebinds
            // and adapter instances.
            deliveryOptionAdapter.setSelectedPosition(selectedDeliveryIndex);
            deliveryOptionAdapter.setSelectionListener(deliveryOptionListener);
            deliveryOptionAdapter.notifyDataSetChanged();
            holder.locationButton.setText(setLocationLabel);
            // Kept so that the option listener can relabel this button when the option changes.
            locationButton = holder.locationButton;
            // Picks the label key by option type: DELIVER uses store_button_sethdloc, REDIRECT
            // uses delivery_store_select_button_label, and any other type uses
            // button_select_pickup_location. The option listener uses the same mapping.
            holder.locationButton.setText(ViewUtils.getLocalizedText("DELIVER".equals(deliveryOptionType) ? "store_button_sethdloc" : ("REDIRECT".equals(deliveryOptionType)) ? "delivery_store_select_button_label" : "button_select_pickup_location"));

            holder.deliveryOptionLayout.setVisibility(View.VISIBLE);

        //delivery date and location
            holder.timeLayout.setVisibility(
                    "Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.STOREDELIVERYTIMESELECT)) ? View.VISIBLE : View.GONE);
            // Labels are set even when the time layout is hidden, so showing it later needs no
            // rebind.
            holder.timeText.setText(deliveryTimeLabel);
            holder.dateText.setText(deliveryDateLabel);



            String addressString = "";

            // A chosen address with a non-REDIRECT option. Stored text for rowPosition wins over
            // the remark. The plain result is written back to addressTexts and wrapped in the
            // colour tag only for display.
            if (addresses != null
                    && addresses.size() > position
                    && addresses.get(position) != null
                    && !"REDIRECT".equals(deliveryOptionType)) {
                // With remark "A\r\nB" and no stored text, the row shows "A<br>B", which
                // Html.fromHtml renders on two lines.
                addressString += addressRemark.replace("\r\n", "<br>");
                if (addressTexts.containsKey(rowPosition)) {
                    addressString = addressTexts.get(rowPosition);
                }

                // The id and the plain text are both filed under rowPosition, not under this row's
                // position.
                addressIds.put(rowPosition, addresses.get(position).addressId);
                addressTexts.put(rowPosition, addressString);
                addressString = "<font color='#00b9f1'>"+addressString+"</font>";

            } else if(!"REDIRECT".equals(deliveryOptionType)){
                // No address is chosen for this row, so only previously stored text is shown;
                // otherwise the line shows only the label.
                if (addressTexts.containsKey(rowPosition)) {
                    addressString = "<font color='#00b9f1'>"+addressTexts.get(rowPosition)+"</font>";
                }
            }else{
                // For REDIRECT, stored text wins, then the last parsed deliveryAddress; the same
                // value seeds addressTexts so later binds take the stored path.
                if (addressTexts.containsKey(rowPosition)) {
                    addressString = "<font color='#00b9f1'>"+addressTexts.get(rowPosition)+"</font>";
                } else {
                    if(!TextUtils.isEmpty(deliveryAddress)) {
                        addressString =  "<font color='#00b9f1'>"+deliveryAddress+"</font>";
                    }
                }
                if(addresses.get(position)!=null) {
                    addressIds.put(rowPosition, addresses.get(position).addressId);
                }
                if (!addressTexts.containsKey(rowPosition)) {
                    addressTexts.put(rowPosition, TextUtils.isEmpty(deliveryAddress) ? "" : deliveryAddress);
                }
            }

            Logger.log("addressString:"+addressString);
            addressTextView = holder.deliveryText;
            // Renders the label, a line break and the coloured address; addressString may be
            // empty, leaving only the label.
            holder.deliveryText.setText(Html.fromHtml(locationLabel + ":" + "<br>" + addressString));
            // These adapters use the lists from the previous lookup; the branch below replaces
            // them after querying for this row's address.
            locationAdapter = new ArrayAdapter<String>(activity, R.layout.store_address_spinner_row, toLocationNames(locations));
            timeAdapter = new ArrayAdapter<String>(activity, R.layout.store_address_spinner_row, toTimeNames(times));
            holder.dateSpinner.setAdapter(locationAdapter);
            holder.timeSpinner.setAdapter(timeAdapter);
            // The views are kept so that resetAddressSpinners and the option listener can update
            // this row later.
            locationSpinner = holder.dateSpinner;
            timeSpinner = holder.timeSpinner;
            deliveryOptionLayout = holder.deliveryOptionLayout;
            //set on item selected listener
        holder.dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Records the chosen date for the row captured at bind time and saves the spinner
                // position under the current option index. When no dates are loaded, the "-"
                // placeholder records nothing.
                if (!locations.isEmpty()) {
                    selectedLocations.set(position, locations.get(pos).deliveryDate);
                    if (selectedDeliveryIndex != -1) {
                        selectedLocationIndexes[selectedDeliveryIndex] = pos;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Hides the soft keyboard before the spinner opens; returning false lets the spinner still
        // handle the touch.
        holder.dateSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        holder.timeSpinner.setOnItemSelectedListener(new//set on item selected listener
                AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (!times.isEmpty()) {
                    // Stores the entry's value field rather than the deliveryTime text shown in
                    // the spinner.
                    selectedTimes.set(position, times.get(pos).value);
                    if (selectedDeliveryIndex != -1) {
                        selectedTimeIndexes[selectedDeliveryIndex] = pos;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        holder.timeSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        //set  onClickListener
        holder.locationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if("DELIVER".equals(deliveryOptionType)) {
                    callback.onItemMoved(position, selectedDeliveryOptionId);
                }else if("REDIRECT".equals(deliveryOptionType)){

                    // The getters are assigned crosswise: aTitle gets the subtitle, aText gets the
                    // title and aLink gets the note, and they are passed to onItemUpdated in that
                    // order.
                    String aTitle = deliveryOptionAdapter.getRedirectSubtitle();
                    String aText = deliveryOptionAdapter.getRedirectTitle();
                    String aLink    = deliveryOptionAdapter.getRedirectNote();
                    callback.onItemUpdated(position,selectedDeliveryOptionId,aTitle,aText,aLink);
                }else {
                    callback.onItemSelected(position, selectedDeliveryOptionId);
                }
            }
        });

            // No address is chosen for this row, so both spinners are disabled and show a single
            // "-" entry. The time spinner's adapter is applied after the branch.
            if (addresses != null && addresses.size() > position && addresses.get(position) == null) {
                holder.dateSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_disable_bg)); // set Bg;
                holder.timeSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_disable_bg)); // set Bg;
                holder.timeSpinner.setEnabled(false);

                holder.dateSpinner.setEnabled(false);
                String[] disableList = new String[1];
                disableList[0] = "-";
                locationAdapter = new ArrayAdapter(activity, R.layout.store_address_spinner_row, disableList);
                timeAdapter = new ArrayAdapter(activity, R.layout.store_address_spinner_row, disableList);
                holder.dateSpinner.setAdapter(locationAdapter);
            } else {
                // Dates and times are looked up for this row's address, or for the first one when
                // the list has no slot for this row.
                if (addresses.size() > position) {
                    // These queries overwrite the shared lists that the spinner listeners index,
                    // so the lists end up holding the last bound row's data.
                    locations = OnlineStoreSqlManager.getInstance().findDeliveryDates(selectedDeliveryOptionId, addresses.get(position));
                    times = OnlineStoreSqlManager.getInstance().findDeliveryTimes(selectedDeliveryOptionId, addresses.get(position));
                } else {
                    locations = OnlineStoreSqlManager.getInstance().findDeliveryDates(selectedDeliveryOptionId, addresses.get(0));
                    times = OnlineStoreSqlManager.getInstance().findDeliveryTimes(selectedDeliveryOptionId, addresses.get(0));
                }

                if (!locations.isEmpty()) { //if location not null, set Background drawable
                    holder.dateSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_bg)); // set Bg;
                    holder.dateSpinner.setEnabled(true);

                    locationAdapter = new ArrayAdapter<String>(activity, R.layout.store_address_spinner_row, toLocationNames(locations));
                } else {    // if location is null, set disable drawable
                    holder.dateSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_disable_bg)); // set Bg;
                    holder.dateSpinner.setEnabled(false);
                    String[] disableLocationList = new String[1];
                    disableLocationList[0] = "-";
                    locationAdapter = new ArrayAdapter(activity, R.layout.store_address_spinner_row, disableLocationList);
                }
                holder.dateSpinner.setAdapter(locationAdapter);

                if (!times.isEmpty()) { //if time not null, set Background drawable
                    holder.timeSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_bg)); // set Bg;
                    holder.timeSpinner.setEnabled(true);

                    timeAdapter = new ArrayAdapter<String>(activity, R.layout.store_address_spinner_row, toTimeNames(times));
                } else {    // if time is null, set disable drawable
                    holder.timeSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_disable_bg)); // set Bg;
                    holder.timeSpinner.setEnabled(false);
                    String[] disableTimeList = new String[1];
                    disableTimeList[0] = "-";
                    timeAdapter = new ArrayAdapter(activity, R.layout.store_address_spinner_row, disableTimeList);

                }
            }
            // One setAdapter call serves all three paths, because each path assigns timeAdapter.
            holder.timeSpinner.setAdapter(timeAdapter);
        }else{
            // Pickup rows hide the option list and the date/time block, and the button opens store
            // selection instead.
            holder.deliveryOptionList.setVisibility(View.GONE);
            holder.deliveryOptionLayout.setVisibility(View.GONE);
            holder.locationButton.setText(cartSetLocationLabel);

            String addressString="";
            // The store title is localized and prefixed with <br>, so it renders under the label.
            if (stores.get(position) != null){ //if in store pick up product
                addressString = "<font color='#00b9f1'><br>"+LocaleHelper.getInstance().localize(stores.get(position).getTitleEn(), stores.get(position).getTitleZh(), stores.get(position).getTitleSc())+"</font>";
            }
            // Written under key -1 for every pickup row, so the last bound pickup row's text is
            // what remains.
            addressTexts.put(-1, addressString);
            holder.deliveryText.setText(Html.fromHtml(pickupLocationLabel+":" + addressString));



            //set Location Btn Clcik Listener
            holder.locationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the pickup group id, so the callback knows which stores apply to this
                    // row.
                    callback.onItemExpanded(position,item.pickupGroupId);
                }
            });
        }
    }

    /** provide a view row,to store all view display in row layout
     * */
    public static class CheckoutViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;//title
        private WebView webView;//invoicetext
        private TextView deliveryTitleText;
        private TextView deliveryText;
        private Button locationButton;
        private LinearLayout deliveryOptionLayout;
        private TextView dateText;//rowDateTextView
        private Spinner dateSpinner;//rowDateSpinner
        private LinearLayout timeLayout;
        private TextView timeText;//rowTimeTextView
        private Spinner timeSpinner;//rowTimeSpinner
        /**
         * Filled by a nested DeliveryOptionAdapter only in delivery rows; hidden in pickup rows.
         */
        private RecyclerView deliveryOptionList;

        /**
         * Views are looked up once per holder. Each id must exist in checkout_row, or the field is
         * null and binding fails.
         */
        public CheckoutViewHolder(View v) {
            super(v);
            //set textView related
            titleText = (TextView) v.findViewById(R.id.checkout_row_title_text_view);
            webView = (WebView) v.findViewById(R.id.checkout_row_web_view);
            deliveryTitleText = (TextView) v.findViewById(R.id.checkout_row_checkout_delivery_title_text_view);
            deliveryText = (TextView) v.findViewById(R.id.checkout_row_checkout_delivery_text_view);
            locationButton = (Button) v.findViewById(R.id.checkout_row_location_button);
            //deliveryOption
            deliveryOptionLayout = (LinearLayout) v.findViewById(R.id.checkout_row_home_delivery_option_linear_layout);
            dateText = (TextView) v.findViewById(R.id.checkout_row_delivery_date_text_view);
            dateSpinner = (Spinner) v.findViewById(R.id.checkout_row_delivery_date_spinner);
            timeLayout = (LinearLayout) v.findViewById(R.id.checkout_row_delivery_time_layout);
            timeText = (TextView) v.findViewById(R.id.checkout_row_delivery_time_text_view);
            timeSpinner = (Spinner) v.findViewById(R.id.checkout_row_delivery_time_spinner);
            deliveryOptionList = (RecyclerView) v.findViewById(R.id.store_checkout_fragment_layout_delivery_option);
        }
    }

    /**
     * position must be an existing slot in addresses, and address must not be null, because its
     * fields are read. simple true selects formatFullAddress with localized region names; false
     * uses only the two address lines. All rows are rebound afterwards.
     */
    public void setAddress(DeliveryAddress address, int position, int adapterPosition, boolean simple) {
        addresses.set(position, address);
        addressTexts.put(adapterPosition, simple ? formatFullAddress(address) : formatShortAddress(address));
        addressIds.put(adapterPosition, address.addressId);
        notifyDataSetChanged();
    }

    /**
     * position must be an existing slot in stores. The refresh lets the pickup branch show the new
     * store title.
     */
    public void setStore(ContentItemShop e, int position) {
        stores.set(position, e);
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered; the remark appears at the next bind of a row with a chosen address
     * and no stored text.
     */
    public void setRemark(String remark){
        addressRemark = remark;
    }

    /**get the selected delivery date value of a row*/
    public String getSelectedLocation(int position) {
        // Returns "" until the row's date spinner reports a pick.
        return selectedLocations.get(position);
    }

    /**
     * Returns the static list itself, so changes by the caller are seen by every adapter.
     */
    public List<HashMap<Integer, String>> getAddressResponses() {
        return addressResponses;
    }

    /**
     * Returns null when no store has been chosen for the row.
     */
    public Integer getStoreId(int position) {
        return stores.get(position) == null ? null : stores.get(position).getShopItemId();
    }

    public List<List<HashMap<String, String>>> getDeliveryOptionItems() {
        return deliveryOptionItems;
    }

    public int getSelectedDeliveryIndex() {
        return selectedDeliveryIndex;
    }

    /**get current row adptere_position's value*/
    public int getRowPosition() {
        return rowPosition;
    }

    /**set current row value to adapter position*/
    public void setRowPosition(int position) {
        rowPosition = position;

    }

    @Override
    public int getItemCount() {
        return checkoutRows.size();
    }

    /**
     * The key is selectedDeliveryOptionId, while entries are written under adapterPosition or
     * rowPosition, so a hit needs those numbers to coincide. The result is null when there is no
     * entry.
     */
    public Integer getSelectedAddressId() {
        return addressIds.get(selectedDeliveryOptionId);
    }

    public String getDeliveryOptionType(){
        return  deliveryOptionType;
    }

    /**
     * Needs a delivery row bound first, because all three views come from that bind. The address
     * line is reduced to the label alone, and both spinners show a disabled "-".
     */
    public void  resetAddressSpinners(){
        addressTextView.setText(Html.fromHtml(locationLabel + ":"));
        locationSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_disable_bg)); // set Bg;
        timeSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_disable_bg)); // set Bg;
        timeSpinner.setEnabled(false);
        locationSpinner.setEnabled(false);
        String[] disableList = new String[1];
        disableList[0] = "-";
        locationAdapter = new ArrayAdapter(activity, R.layout.store_address_spinner_row, disableList);
        timeAdapter = new ArrayAdapter(activity, R.layout.store_address_spinner_row, disableList);
        locationSpinner.setAdapter(locationAdapter);
        timeSpinner.setAdapter(timeAdapter);
    }

    /**
     * Called by the option adapter when an option is picked. position is the option's index,
     * tvRemark is its remark view, and index selects the address whose dates and times are
     * reloaded.
     */
    public DeliveryOptionAdapter.OnOptionSelectedListener  deliveryOptionListener = new DeliveryOptionAdapter.OnOptionSelectedListener() {
        @Override
        public void onOptionSelected(int position,  TextView tvRemark,int index) {
            // The spinners are reset only when a different option is picked, so tapping the
            // current option keeps the loaded dates and times.
            if(selectedDeliveryIndex != position){
                resetAddressSpinners();
            }
            selectedDeliveryIndex = position;
            Logger.logWithTag("CheckoutAdapter", "Position selected = " + deliveryOptionAdapter.getDeliveryType());
            deliveryOptionAdapter.notifyDataSetChanged();
            // Type and id are read after the option adapter has updated its selection, so they
            // describe the new option.
            deliveryOptionType = deliveryOptionAdapter.getDeliveryType();
            Logger.logWithTag("CheckoutAdapter","mDeliveryOptionSelectedType = "+deliveryOptionType);
            selectedDeliveryOptionId = deliveryOptionAdapter.getSelectedOptionId();
            Logger.logWithTag("CheckoutAdapter", "mSelectedDeliveryOptionId = " + selectedDeliveryOptionId);
            // The remark key follows the type, for example "delivery_remarks_DELIVER".
            deliveryRemarkLabel =  ViewUtils.getLocalizedValue("delivery_remarks_"+deliveryOptionType);
            setLocationLabel= ViewUtils.getLocalizedText("DELIVER".equals(deliveryOptionType)? "store_button_sethdloc":("REDIRECT".equals(deliveryOptionType))?"delivery_store_select_button_label":"button_select_pickup_location");
            Logger.logWithTag("CheckoutAdapter","deliveryOptionRemarkLabel = "+deliveryRemarkLabel);
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(deliveryRemarkLabel);
            // An empty remark label hides the remark view, overriding the VISIBLE set two lines
            // above.
            tvRemark.setVisibility(TextUtils.isEmpty(deliveryRemarkLabel) ? View.GONE : View.VISIBLE);
            locationButton.setText(setLocationLabel);
            // REDIRECT hides the date/time block; every other type shows it again.
            if ("REDIRECT".equals(getDeliveryOptionType())) {
                deliveryOptionLayout.setVisibility(View.GONE);
            } else {
                deliveryOptionLayout.setVisibility(View.VISIBLE);
            }
            // Only when address text is stored under the option id is the address line refilled
            // and the date and time spinners reloaded; otherwise they stay in the reset state.
            if (addressTexts.keySet().size() > 0 && !TextUtils.isEmpty(addressTexts.get(selectedDeliveryOptionId))) {
                String remark = locationLabel + ":" + "<br>"+"<font color='#00b9f1'>"+addressTexts.get(selectedDeliveryOptionId)+"</font>";
                addressTextView.setText(Html.fromHtml(remark));
                List<DeliveryAddress> addressList = addresses;
                if (addressList.size() > 0) {}
                // addresses.get(index) needs index to be an existing slot in the shared list.
                locations = OnlineStoreSqlManager.getInstance().findDeliveryDates(selectedDeliveryOptionId, addresses.get(index));
                times = OnlineStoreSqlManager.getInstance().findDeliveryTimes(selectedDeliveryOptionId, addresses.get(index));
                if(!locations.isEmpty()){
                    locationAdapter = new ArrayAdapter<String>(activity, R.layout.store_address_spinner_row, toLocationNames(locations));
                    locationSpinner.setAdapter(locationAdapter);
                    locationSpinner.setEnabled(true);
                    locationSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_bg)); // set Bg;
                    // Restores the position saved for this option when the date spinner last
                    // reported a pick under it.
                    if(selectedLocationIndexes[selectedDeliveryIndex]!=null){
                        locationSpinner.setSelection(selectedLocationIndexes[selectedDeliveryIndex]);
                    }
                }else{
                    locationSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_disable_bg)); // set Bg;
                    locationSpinner.setEnabled(false);
                    String[] disableList = new String[1];
                    disableList[0]="-";
                    locationAdapter = new ArrayAdapter(activity, R.layout.store_address_spinner_row, disableList);
                    locationSpinner.setAdapter(locationAdapter);
                }
                if(!times.isEmpty()){
                    timeAdapter = new ArrayAdapter<String>(activity, R.layout.store_address_spinner_row, toTimeNames(times));
                    timeSpinner.setAdapter(timeAdapter);
                    timeSpinner.setEnabled(true);
                    timeSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_bg)); // set Bg;
                    // Restores the time position saved under the same option index, if one was
                    // recorded.
                    if(selectedTimeIndexes[selectedDeliveryIndex]!=null){
                        timeSpinner.setSelection(selectedTimeIndexes[selectedDeliveryIndex]);


                    }
                }else{
                    timeSpinner.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.checkout_spinner_disable_bg)); // set Bg;
                    timeSpinner.setEnabled(false);
                    String[] disableList = new String[1];
                    disableList[0]="-";
                    timeAdapter = new ArrayAdapter(activity, R.layout.store_address_spinner_row, disableList);
                    timeSpinner.setAdapter(timeAdapter);
                }
            }

        }
    };
}
