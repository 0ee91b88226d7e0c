/*
 * Lists a user's store orders, with index 0 turned into a fixed entry that opens the purchased
 * products list instead of showing an order. Labels are localized once in the constructor. Every
 * other row shows the delivery number, the reformatted order date, the delivery method and the
 * status, and a click opens the order detail screen with the order's number, status code, delivery
 * method and cancel flag. Both branches of bindRow set the visibility of the title text and of the
 * order content, so a recycled row never keeps the look of the other kind.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.onlinestore.StoreItemListActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryDetailActivity;
import com.cyvetec.iloyalty.data.query.ContentSectionDao;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.StoreOrderHistoryListItem;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Order item history adapter
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Holds both layouts a row can take: the single title text used by row 0 and the content block
     * used by order rows.
     */
    public static class OrderRowHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowContainer;
        private TextView purchasedProductText;

        private LinearLayout contentLayout;
        private TextView orderNoText;
        private TextView dateText;
        private TextView deliveryMethodLabel;
        private TextView deliveryMethodText;
        private TextView statusLabel;
        private TextView statusText;

        public OrderRowHolder(View v) {
            super(v);
            rowContainer = (LinearLayout) v.findViewById(R.id.store_order_history_row_order_view);
            purchasedProductText = (TextView) v.findViewById(R.id.store_order_history_row_order_purchased_product_text_view);

            contentLayout = (LinearLayout) v.findViewById(R.id.store_order_history_row_order_content_linear_layout);
            orderNoText = (TextView) v.findViewById(R.id.store_order_history_row_order_no_textview);
            dateText = (TextView) v.findViewById(R.id.store_order_history_row_date_textview);
            deliveryMethodLabel = (TextView) v.findViewById(R.id.store_order_history_row_delivery_method_label_textview);
            deliveryMethodText = (TextView) v.findViewById(R.id.store_order_history_row_delivery_method_textview);
            statusLabel = (TextView) v.findViewById(R.id.store_order_history_row_order_status_label_textview);
            statusText = (TextView) v.findViewById(R.id.store_order_history_row_order_status_textview);
        }
    }

    private List<StoreOrderHistoryListItem> orders;

    private FragmentActivity activity;
    /**
     * These are localized once in the constructor, so the labels stay in the language that was
     * active when the adapter was built.
     */
    private String deliveryNumberLabel;
    private String deliveryMethodLabel;
    private String statusLabel;

    public OrderHistoryAdapter(FragmentActivity activity, List<StoreOrderHistoryListItem> orders) {
        this.activity = activity;
        this.orders = orders;

        /* localize label */
        this.deliveryNumberLabel = ViewUtils.getLocalizedText("order_delivery_number");
        this.deliveryMethodLabel = ViewUtils.getLocalizedText("order_delivery_method");
        this.statusLabel = ViewUtils.getLocalizedText("order_status");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    public OrderRowHolder createRowHolder(ViewGroup parent, int viewType) {
        View row;

        row = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_order_history_row, parent, false);

        OrderRowHolder holder = new OrderRowHolder(row);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((OrderRowHolder)holder, position);
    }

    public void bindRow(final OrderRowHolder holder, final int position) {
        // The first row is the "purchased products" entry
        if(position == 0) {
            // Position 0 never reads orders, so the order stored at that index is not shown,
            // although getItemCount still counts it.
            holder.purchasedProductText.setVisibility(View.VISIBLE);
            holder.purchasedProductText.setText(ViewUtils.getLocalizedText("purchased_products_title"));
            holder.contentLayout.setVisibility(View.GONE);

            holder.rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the arguments for the product list: the hard-coded store section, a
                    // purchased-items flag, parent id -1 and a category that carries the title.
                    ContentSection contentSection = ContentSectionDao.getInstance().findByContentType("HARDCODE-STORE");
                    Intent intent = new Intent(activity, StoreItemListActivity.class);
                    LanguageObject languageObject = AppState.getInstance().getItemsByKey().get("purchased_products_title");
                    final ContentCategory topContentCategory = new ContentCategory();
                    // The title comes from the language entry for purchased_products_title; when
                    // that key is absent, all three languages get the key itself as text.
                    if(languageObject!=null) {
                        topContentCategory.setTitleEn(languageObject.getMessageEn());
                        topContentCategory.setTitleZh(languageObject.getMessageZh());
                        topContentCategory.setTitleSc(languageObject.getMessageSc());
                    }else {
                        topContentCategory.setTitleEn("purchased_products_title");
                        topContentCategory.setTitleZh("purchased_products_title");
                        topContentCategory.setTitleSc("purchased_products_title");
                    }
                    intent.putExtra("CONTENT_SECTION", contentSection);
                    intent.putExtra("PURCHASE_ITEM_IND", true);
                    intent.putExtra("PARENT_ID", -1);
                    intent.putExtra("DETAIL_CONTENT_CATEGORY", topContentCategory);
                    // Passing 0 for both animations asks for no transition animation.
                    activity.overridePendingTransition(0, 0);
                    activity.startActivity(intent);
                }
            });

            // Returns early so the order fields and the detail click handler below are never set
            // for this row.
            return;
        }

        holder.purchasedProductText.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);

        holder.deliveryMethodLabel.setText(deliveryMethodLabel);
        holder.statusLabel.setText(statusLabel);

        // The label is joined to the delivery number with no separator in between.
        holder.orderNoText.setText(deliveryNumberLabel + orders.get(position).deliveryNo);
        holder.statusText.setText(orders.get(position).deliveryStatus);

        // Order dates arrive as yyyy-MM-dd HH:mm in the default locale and are shown as
        // day/month/year, two spaces, then a 12-hour time with an English AM/PM marker, so a time
        // of 14:05 is shown as 2:05PM.
        SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date inDate = inSdf.parse(orders.get(position).orderDate);
            SimpleDateFormat outSdf = new SimpleDateFormat("dd/MM/yyyy  h:mmaa", Locale.ENGLISH);
            holder.dateText.setText(outSdf.format(inDate));

        } catch (ParseException e) {
            // On a parse failure the date view shows the order date string as it was received.
            holder.dateText.setText(orders.get(position).orderDate);
            e.printStackTrace();
        }

        holder.deliveryMethodText.setText(orders.get(position).orderDelivery);

        // The position is captured at bind time, and the listener is replaced on every bind, so a
        // recycled row opens the order it currently shows.
        holder.rowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, StoreOrderHistoryDetailActivity.class);
                intent.putExtra("ORDER_NO", orders.get(position).deliveryNo);
                intent.putExtra("ORDER_STATUS_CODE", orders.get(position).deliveryStatusCode);
                intent.putExtra("ORDER_DELIVERY", orders.get(position).orderDelivery);
                intent.putExtra("CANCEL_IND", orders.get(position).cancelInd);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the index 0 entry, which is drawn as the purchased-products row.
        return orders.size();
    }
}
