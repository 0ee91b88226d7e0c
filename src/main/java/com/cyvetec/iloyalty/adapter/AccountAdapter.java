/*
 * Feeds an account-screen ListView from one mixed List<Object>. Each element's runtime class picks
 * one of five row layouts: a summary header, a purchase record, a gift-point reward, member
 * details, or an Integer spacer. getView inflates a layout only when no recycled view is given,
 * keeps its child views in a holder stored as the view's tag, and then calls the binder for that
 * type. The header binder reads switches from AppState configuration, and its buttons forward taps
 * to the AccountActionListener passed in, which must be non-null once a tap happens.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.GPRewardItem;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.PurchaseHistoryItem;
import com.cyvetec.iloyalty.pojo.UserProfile;
import com.cyvetec.iloyalty.pojo.UserProfileHeader;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @Description: 個人資料Adapter
 */
public class AccountAdapter extends BaseAdapter {

    /**
     * Used to inflate row layouts and to resolve strings and colors in every binder.
     */
    private Context context;
    private AccountActionListener listener;

    /**
     * Kept by reference rather than copied, so changes the caller makes appear after
     * notifyDataSetChanged; each element should be one of the classes getItemViewType tests for.
     */
    private List<Object> items;

    /**
     * Day, month and four-digit year, zero padded and dash separated; shared by the expiry,
     * purchase and reward dates.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Groups thousands with commas and keeps at most three decimals with no trailing zeros:
     * 1234567.891 gives "1,234,567.891" and 1500 gives "1,500".
     */
    private DecimalFormat pointFormat;
    /**
     * Same pattern as the point format; the purchase binder prefixes the result with "RMB¥".
     */
    private DecimalFormat priceFormat;

    /**
     * The formats are built once per adapter and shared by all rows instead of being created on
     * each bind.
     */
    public AccountAdapter(Context context, List<Object> items,
                          AccountActionListener listener) {

        this.context = context;
        this.items = items;
        this.listener = listener;

        this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        this.pointFormat = new DecimalFormat("###,###.###");
        this.priceFormat = new DecimalFormat("###,###.###");
    }


    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever the list changes.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }


    /**
     * The instanceof tests run in order and map the element's runtime class to a layout slot; an
     * element that matches none of them falls back to 0 and is handled as a header.
     */
    @Override
    public int getItemViewType(int position) {

        if (getItem(position) instanceof UserProfileHeader) {
            return 0;
        }
        else if (getItem(position) instanceof PurchaseHistoryItem) {
            return 1;
        }
        else if (getItem(position) instanceof GPRewardItem) {
            return 2;
        }
        else if (getItem(position) instanceof UserProfile) {
            return 3;
        }
        else if (getItem(position) instanceof Integer) {
            // Integer elements are spacer rows; they get the bottom-margin layout and no binding.
            return 4;
        }
        else {
            return 0;
        }

    }

    /**
     * ListView keeps one recycle pool per type, so this count must be greater than the highest
     * value getItemViewType returns (4).
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }


    /**
     * Recycling is per type, so a recycled view's tag holds a holder filled for the same type, and
     * the binders can use its fields without re-finding views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AccountViewHolder holder = null;

        if (convertView == null) {

            // One holder class serves every type; only the fields for the inflated layout are set,
            // and the rest stay null.
            holder = new AccountViewHolder();

            if (getItemViewType(position) == 4) {

                convertView = LayoutInflater.from(context).inflate(R.layout.listview_bottom_margin,
                        parent, false);

            }
            else if (getItemViewType(position) == 0) {

                convertView = LayoutInflater.from(context).inflate(R.layout.my_account_header_row,
                        parent, false);

                holder.headerFirstNameView = (TextView) convertView.findViewById(R.id.my_account_firstname_textview);
                holder.headerLastNameView = (TextView) convertView.findViewById(R.id.my_account_lastname_textview);
                holder.tierView = (TextView) convertView.findViewById(R.id.my_account_tier_textview);
                holder.memberIdTitleView = (TextView) convertView.findViewById(R.id.my_account_member_id_title_textview);
                holder.memberIdView = (TextView) convertView.findViewById(R.id.my_account_member_id_textview);

                holder.pointLeftTopicView = (TextView) convertView.findViewById(R.id.point_panel_left_topic);
                holder.pointLeftContentView = (TextView) convertView.findViewById(R.id.point_panel_left_content);
                holder.pointCenterContentView = (TextView) convertView.findViewById(R.id.point_panel_center_content);
                holder.pointRightTopicView = (TextView) convertView.findViewById(R.id.point_panel_right_topic);
                holder.pointRightContentView = (TextView) convertView.findViewById(R.id.point_panel_right_content);
                holder.rightLayout = convertView.findViewById(R.id.point_panel_right_layout);
                holder.outstandingDpView = (TextView) convertView.findViewById(R.id.outstanding_dp_balance_title);
                holder.purchaseRecordButton = (TextView) convertView.findViewById(R.id.purchanse_record_btn);
                holder.gpRewardsButton = (TextView) convertView.findViewById(R.id.gp_rewards_btn);
                holder.accountDetailsButton = (TextView) convertView.findViewById(R.id.account_details_btn);

                holder.orderLayout = (View) convertView.findViewById(R.id.my_account_header_row_order_layout);
                holder.orderHistoryButton = (Button) convertView.findViewById(R.id.my_account_header_row_order_history_button);
                holder.deliveryAddressButton = (Button) convertView.findViewById(R.id.my_account_header_row_order_delivery_address_button);
            }
            else if (getItemViewType(position) == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.my_account_purchase_history_row,
                        parent, false);

                holder.storeNameView = (TextView) convertView.findViewById(R.id.purchase_record_store_name);
                holder.purchaseDateView = (TextView) convertView.findViewById(R.id.purchase_record_date);
                // The purchase layout reuses the point-panel ids, so its left topic and content
                // views serve as the total-amount title and value.
                holder.totalTopicView = (TextView) convertView.findViewById(R.id.point_panel_left_topic);
                holder.totalAmountView = (TextView) convertView.findViewById(R.id.point_panel_left_content);
                holder.centerLayout = convertView.findViewById(R.id.point_panel_center_layout);
                holder.arrowView = convertView.findViewById(R.id.purchase_history_arrow);
                holder.rightLayout = convertView.findViewById(R.id.point_panel_right_layout);

            }
            else if (getItemViewType(position) == 2) {
                convertView = LayoutInflater.from(context).inflate(R.layout.my_account_gp_reward_row,
                        parent, false);


                holder.gpRewardTitleView = (TextView) convertView.findViewById(R.id.gp_reward_title);
                holder.gpRewardDateView = (TextView) convertView.findViewById(R.id.gp_reward_date);
                holder.gpRewardAmountView = (TextView) convertView.findViewById(R.id.gp_reward_amount);
                holder.arrowView = convertView.findViewById(R.id.purchase_history_arrow);

            }
            else if (getItemViewType(position) == 3) {
                convertView = LayoutInflater.from(context).inflate(R.layout.my_account_detail_row,
                        parent, false);


                holder.detailFirstNameView = (TextView) convertView.findViewById(R.id.first_name_textview);
                holder.detailLastNameView = (TextView) convertView.findViewById(R.id.last_name_textview);
                holder.emailView = (TextView) convertView.findViewById(R.id.email_textview);
                holder.mobileView = (TextView) convertView.findViewById(R.id.mobile_number_textview);
                holder.monthView = (TextView) convertView.findViewById(R.id.month_textview);
                holder.yearView = (TextView) convertView.findViewById(R.id.year_textview);
                holder.genderView = (TextView) convertView.findViewById(R.id.gender_textview);
                holder.skinTypeView = (TextView) convertView.findViewById(R.id.skin_type_textview);
                holder.countryView = (TextView) convertView.findViewById(R.id.country_of_residence_textview);
                holder.cityView = (TextView) convertView.findViewById(R.id.city_of_residence_textview);
            }

            // The tag is set for every type, including the spacer with its empty holder, so the
            // getTag cast below always finds a holder.
            convertView.setTag(holder);
        }
        else {
            holder = (AccountViewHolder) convertView.getTag();
        }


        // Type 4 matches no branch and is left unbound because the spacer has nothing to fill.
        if (getItemViewType(position) == 0) {
            bindAccountSummaryRow(holder, position);
        }
        else if (getItemViewType(position) == 1) {
            bindPurchaseRecordRow(holder, position);
        }
        else if (getItemViewType(position) == 2) {
            bindGpRewardRow(holder, position);
        }
        else if (getItemViewType(position) == 3) {
            bindMemberDetailRow(holder, position);
        }

        return convertView;
    }

    /**
     * Fills the summary header from a UserProfileHeader plus app-wide state: the member id comes
     * from UserPreferences rather than the item, and the DP line, order buttons and order panel
     * follow AppState config values equal to "Y".
     */
    private void bindAccountSummaryRow(final AccountViewHolder holder, int position) {

        final UserProfileHeader item = (UserProfileHeader) getItem(position);


        holder.headerFirstNameView.setText(item.getFirstName());
        holder.headerLastNameView.setText(item.getLastName());

        // A null or empty tier name hides the tier label so that it takes no space.
        if (!TextUtils.isEmpty(item.getVipGradeName())) {
            holder.tierView.setText(item.getVipGradeName());
            holder.tierView.setVisibility(View.VISIBLE);
        }
        else {
            holder.tierView.setVisibility(View.GONE);
        }

        holder.memberIdView.setText(UserPreferences.getInstance().getMemberId()) ;


        holder.pointLeftTopicView.setText(R.string.my_account_detail_gift_point_balance);

        // A balance of 25300 shows as "25,300".
        holder.pointLeftContentView.setText(pointFormat.format(item.getGpBalance()));


        holder.pointRightTopicView.setText(R.string.my_account_detail_point_expiry_date);
        // The expiry text is written only when a date is present.
        if (item.getExpiryDate() != null) {

            holder.pointRightContentView.setText(dateFormat.format(item.getExpiryDate()));
        }

        // The DP balance line is shown only when the APPDISPLAYDPBAL value is exactly "Y"; null or
        // any other value hides it.
        holder.outstandingDpView.setVisibility(
                "Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPDISPLAYDPBAL)) ?
                View.VISIBLE : View.GONE
        );

        if (holder.outstandingDpView.getVisibility() == View.VISIBLE) {
            try {
                // Builds markup with a black label followed by a blue balance/target and the
                // upgrade text in square brackets. For example, balance 120, target 500 and text
                // Gold render as the label, two non-breaking spaces, "120/500" and "[Gold]". A
                // null balance contributes nothing, which leaves "/500".
                String gpAmount = new StringBuilder()
                        .append("<font color=#000000>")
                        .append(context.getString(R.string.my_account_detail_discount_point_balance))
                        .append("&nbsp;&nbsp;</font> <font color=#00b9f1>")
                        .append(item.getDpBalance() == null ? "" : (Object) item.getDpBalance())
                        .append("/").append(item.getDpUpgradeTarget())
                        .append("</font><font color=#000000> [").append(item.getDpUpgradeText()).append("]</font>")
                        .toString();

                holder.outstandingDpView.setText(Html.fromHtml(gpAmount));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }



        // One of the three tabs is styled as current, with the on indicator and blue text, while
        // the other two get the off indicator and black text; a button type matching none of the
        // three leaves the styles as they were.
        if (item.getCurrentBtnType() == UserProfileHeader.ButtonType.PURCHASE_RECORD) {
            holder.purchaseRecordButton.setBackgroundResource(R.drawable.viewpager_indicator_on);
            holder.gpRewardsButton.setBackgroundResource(R.drawable.viewpager_indicator_off);
            holder.accountDetailsButton.setBackgroundResource(R.drawable.viewpager_indicator_off);


            holder.purchaseRecordButton.setTextColor(context.getResources().getColor(R.color.general_blue_color));
            holder.gpRewardsButton.setTextColor(context.getResources().getColor(R.color.black));
            holder.accountDetailsButton.setTextColor(context.getResources().getColor(R.color.black));
        }
        else if (item.getCurrentBtnType() == UserProfileHeader.ButtonType.GP_REWARDS) {
            holder.purchaseRecordButton.setBackgroundResource(R.drawable.viewpager_indicator_off);
            holder.gpRewardsButton.setBackgroundResource(R.drawable.viewpager_indicator_on);
            holder.accountDetailsButton.setBackgroundResource(R.drawable.viewpager_indicator_off);

            holder.purchaseRecordButton.setTextColor(context.getResources().getColor(R.color.black));
            holder.gpRewardsButton.setTextColor(context.getResources().getColor(R.color.general_blue_color));
            holder.accountDetailsButton.setTextColor(context.getResources().getColor(R.color.black));
        }
        else if (item.getCurrentBtnType() == UserProfileHeader.ButtonType.ACCOUNT_DETAILS) {
            holder.purchaseRecordButton.setBackgroundResource(R.drawable.viewpager_indicator_off);
            holder.gpRewardsButton.setBackgroundResource(R.drawable.viewpager_indicator_off);
            holder.accountDetailsButton.setBackgroundResource(R.drawable.viewpager_indicator_on);

            holder.purchaseRecordButton.setTextColor(context.getResources().getColor(R.color.black));
            holder.gpRewardsButton.setTextColor(context.getResources().getColor(R.color.black));
            holder.accountDetailsButton.setTextColor(context.getResources().getColor(R.color.general_blue_color));
        }


        // The delivery button gets its text and click handler only when APPSHOWADDRSETUP is "Y";
        // otherwise it is removed from the layout.
        if ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPSHOWADDRSETUP))) {

            holder.deliveryAddressButton.setVisibility(View.VISIBLE);
            holder.deliveryAddressButton.setText(ViewUtils.getLocalizedText("my_account_edit_delivery_btn"));

            holder.deliveryAddressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEditDeliveryClick();
                }
            });
        }
        else {
            holder.deliveryAddressButton.setVisibility(View.GONE);
        }

        if ("Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPSHOWORDERHIST))) {

            holder.orderHistoryButton.setVisibility(View.VISIBLE);
            holder.orderHistoryButton.setText(ViewUtils.getLocalizedText("my_account_order_history_btn"));

            holder.orderHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onOrderHistoryClick();
                }
            });
        }
        else {
            holder.orderHistoryButton.setVisibility(View.GONE);
        }
        // The panel holding both order buttons is hidden only when neither flag is "Y", so a
        // single visible button keeps the panel shown.
        if (!"Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPSHOWORDERHIST)) &&
                !"Y".equals(AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPSHOWADDRSETUP))) {

            holder.orderLayout.setVisibility(View.GONE);
        }
        else {
            holder.orderLayout.setVisibility(View.VISIBLE);
        }



        holder.memberIdTitleView.setText(ViewUtils.getLocalizedText("my_account_detail_member_id"));


        // The tab listeners are set again on every bind, so a recycled header always forwards to
        // the current listener.
        holder.purchaseRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPurchaseRecordClick();
            }
        });

        holder.gpRewardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGpRewardsClick();
            }
        });

        holder.accountDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountDetailsClick();
            }
        });

    }


    /**
     * The store name is localized only when the English, traditional and simplified names are all
     * present; otherwise a fixed not-matched string is shown instead.
     */
    private void bindPurchaseRecordRow(AccountViewHolder holder, int position) {

        final PurchaseHistoryItem item = (PurchaseHistoryItem) getItem(position);
        String storeName = null;

        if (item.getShopNameZh() != null && item.getShopNameSc() != null && item.getShopNameEn() != null) {
            storeName = LocaleHelper.getInstance().localize(
                    item.getShopNameEn(), item.getShopNameZh(), item.getShopNameSc());
            holder.storeNameView.setText(storeName);
        }
        else {
            holder.storeNameView.setText(R.string.my_account_gp_reward_item_title_purchase_not_match);
        }


        // The purchase date must be non-null, because SimpleDateFormat.format throws on a null
        // date.
        holder.purchaseDateView.setText(dateFormat.format(item.getPurchaseDatetime()));
        holder.totalTopicView.setText(R.string.my_account_purchase_history_total_amount_title);
        // A total of 1999.5 shows as "RMB¥1,999.5".
        holder.totalAmountView.setText("RMB\u00a5" +priceFormat.format(item.getTotalAmount()));

    }


    /**
     * Fills a gift-point row with a date, a title chosen by action code, a signed amount, and an
     * arrow that depends on the receipt and gift flags.
     */
    private void bindGpRewardRow(AccountViewHolder holder, int position) {

        GPRewardItem item = (GPRewardItem) getItem(position);




        holder.gpRewardDateView.setText(dateFormat.format(item.getTransactionDatetime()));


        String storeName = null;

        // Localized for every row here; whether the result is null decides between the
        // store-specific title and the shared message.
        storeName = LocaleHelper.getInstance().localize(
                item.getShopNameEn(), item.getShopNameZh(), item.getShopNameSc());


        switch(item.getActionCode()) {
            case "I" :
                if (storeName != null) {
                    holder.gpRewardTitleView.setText(
                            context.getResources().getString(R.string.my_account_gp_reward_item_title_redeem)
                            .replace("%@", storeName)
                    );
                }
                else {
                    // Looks the key up in AppState's language items and localizes it; when the key
                    // is absent, the raw key itself is displayed, so the title is never blank.
                    LanguageObject j = AppState.getInstance().getItemsByKey().get("gp_reward_gift_points_deducted");
                    if (j != null) {
                        String defaultR = LocaleHelper.getInstance().localize(j.getMessageEn(), j.getMessageZh(), j.getMessageSc());
                        holder.gpRewardTitleView.setText(defaultR);
                    }
                    else {
                        holder.gpRewardTitleView.setText("gp_reward_gift_points_deducted");
                    }
                }

                break;

            case "E" : {
                if (storeName != null) {
                    holder.gpRewardTitleView.setText(
                            context.getResources().getString(R.string.my_account_gp_reward_item_title_purchase)
                            .replace("%@", storeName)
                    );
                }
                else {
                    LanguageObject j = AppState.getInstance().getItemsByKey().get("gp_reward_gift_points_earned");
                    if (j != null) {
                        String defaultR = LocaleHelper.getInstance().localize(j.getMessageEn(), j.getMessageZh(), j.getMessageSc());
                        holder.gpRewardTitleView.setText(defaultR);
                    }
                    else {
                        holder.gpRewardTitleView.setText("gp_reward_gift_points_earned");
                    }
                }

                break;
            }

            case "A" : {
                LanguageObject j = AppState.getInstance().getItemsByKey().get("my_account_gp_reward_item_title_adjustment");
                if (j != null) {
                    String defaultR = LocaleHelper.getInstance().localize(j.getMessageEn(), j.getMessageZh(), j.getMessageSc());
                    holder.gpRewardTitleView.setText(defaultR);
                }
                else {
                    holder.gpRewardTitleView.setText("my_account_gp_reward_item_title_adjustment");
                }

                break;
            }

            case "C" : {
                LanguageObject j = AppState.getInstance().getItemsByKey().get("my_account_gp_reward_item_title_balance");
                if (j != null) {
                    String defaultR = LocaleHelper.getInstance().localize(j.getMessageEn(), j.getMessageZh(), j.getMessageSc());
                    holder.gpRewardTitleView.setText(defaultR);
                }
                else {
                    holder.gpRewardTitleView.setText("my_account_gp_reward_item_title_balance");
                }
                break;
            }

            case "O" : {
                LanguageObject j = AppState.getInstance().getItemsByKey().get("my_account_gp_reward_item_title_new_comer");
                if (j != null) {
                    String defaultR = LocaleHelper.getInstance().localize(j.getMessageEn(), j.getMessageZh(), j.getMessageSc());
                    holder.gpRewardTitleView.setText(defaultR);
                }
                else {
                    holder.gpRewardTitleView.setText("my_account_gp_reward_item_title_new_comer");
                }
                break;
            }
        }

        // Only positive amounts get an explicit plus: 200 shows "+200", -50 shows "-50" with the
        // sign from the format, and 0 shows "0".
        if (item.getPointAmount() > 0) {
            holder.gpRewardAmountView.setText("+" + pointFormat.format(item.getPointAmount()));
        }
        else {
            holder.gpRewardAmountView.setText(pointFormat.format(item.getPointAmount()));
        }

        // The arrow shows only on rows that open something: an e-receipt or a gift (see
        // MyAccountFragment's row click).
        if (!"Y".equals(item.getReceiptInd()) && !"Y".equals(item.getGiftInd())) {

            holder.arrowView.setVisibility(View.GONE);

        }
        else {
            holder.arrowView.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Copies member fields straight into the detail row; month, year, gender, skin type and
     * country come from UserProfile's label getters, and the city is shown as stored.
     */
    private void bindMemberDetailRow(AccountViewHolder holder, int position) {

        UserProfile profile = (UserProfile) getItem(position);

        holder.detailFirstNameView.setText(profile.getFirstName());
        holder.detailLastNameView.setText(profile.getLastName());
        holder.emailView.setText(profile.getEmail());
        holder.mobileView.setText(profile.getMobile());
        holder.monthView.setText(profile.getMonthOfBirthLabel());
        holder.yearView.setText(profile.getYearOfBirthLabel());
        holder.genderView.setText(profile.getGenderLabel());
        holder.skinTypeView.setText(profile.getSkinTypeLabel());
        holder.countryView.setText(profile.getCountryLabel());
        holder.cityView.setText(profile.getCity());

    }


    /**
     * Holds the views for all four bound layouts at once; each inflated layout fills only its own
     * subset, so a field belonging to another type is null.
     */
    private class AccountViewHolder {

        TextView gpRewardTitleView;
        TextView gpRewardDateView;
        TextView gpRewardAmountView;

        TextView purchaseRecordButton, gpRewardsButton, accountDetailsButton;
        TextView storeNameView, purchaseDateView;
        TextView totalTopicView, totalAmountView;

        TextView detailFirstNameView, detailLastNameView, emailView, mobileView, monthView,
            yearView, genderView, skinTypeView, countryView, cityView;

        TextView headerFirstNameView, headerLastNameView, tierView, memberIdTitleView, memberIdView;
        TextView pointLeftTopicView, pointLeftContentView, pointCenterContentView, pointRightTopicView, pointRightContentView;
        TextView outstandingDpView;

        View orderLayout;
        Button orderHistoryButton, deliveryAddressButton;

        View centerLayout, rightLayout;
        View arrowView;
    }

    /**
     * Implemented by the host of the list and called when the matching header button is tapped;
     * the two order methods can only fire while their config flag shows the button.
     */
    public interface AccountActionListener {

        void onPurchaseRecordClick();
        void onGpRewardsClick();
        void onAccountDetailsClick();

        void onEditDeliveryClick();
        void onOrderHistoryClick();
    }


}
