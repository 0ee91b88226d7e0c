/*
 * Lists online store products in a RecyclerView. Each row joins a ContentItemProduct for title and
 * thumbnail with the StoreItemListItem at the same index for status. It also looks up a store
 * product record through OnlineStoreSqlManager for price and flag badge. products and stockItems
 * must stay index-aligned: setStockItems rebuilds products from the stock items' ids, while
 * updateData swaps in all three lists. Row taps go to DetailListener.onDetailUpdated with the
 * status code and text, and the product info button goes to onDetailSelected. Button and label
 * texts are localized once, in the constructor.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.adapter.swipe.DetailListener;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemStoreProduct;
import com.cyvetec.iloyalty.pojo.StoreItemListItem;
import com.cyvetec.iloyalty.pojo.StorePaymentRate;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class StoreItemAdapter extends RecyclerView.Adapter {
    private List<ContentItemProduct> products;
    /**
     * Stored, replaced and cleared, but binding never reads it.
     */
    private List<StorePaymentRate> productDetails;
    private List<StoreItemListItem> stockItems;
    private DetailListener listener;
    private String outOfStockText;
    private String unitText;
    private String shopOnlineText;
    private String productInfoText;
    /**
     * Taken from the parent in inflateViewHolder; binding uses it for bitmap, dimension and
     * resource lookups.
     */
    private Context context;

    public StoreItemAdapter(List<ContentItemProduct> products,
    						List<StorePaymentRate> productDetails,
    						List<StoreItemListItem> stockItems,
    						DetailListener listener) {
        this.products = products;
        this.productDetails = productDetails;
        this.stockItems = stockItems;
        this.listener = listener;
        this.unitText = ViewUtils.getLocalizedText("store_gift_points_unit");
        this.outOfStockText = ViewUtils.getLocalizedText("online_store_item_out_of_stock");
        this.shopOnlineText = ViewUtils.getLocalizedText("button_title_shoponline");
        this.productInfoText = ViewUtils.getLocalizedText("button_title_productinfo");
    }

    /**
     * Linear search by getItemId3. A miss returns a new empty ContentItemProduct instead of null,
     * so setStockItems always has one product per stock item.
     */
    private ContentItemProduct findProductById(int itemId){
        for(ContentItemProduct p : products) {
            if(p.getItemId3() == itemId){
                return p;
            }
        }

        return new ContentItemProduct();
    }

    public StoreItemViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.store_item_row, viewGroup, false);
        context = viewGroup.getContext();
        StoreItemViewHolder vh = new StoreItemViewHolder(v);
        return vh;
    }
    /**
     * Empties the held list objects in place, and only when all three are non-null. The
     * constructor and updateData keep caller-supplied lists as they are, so the caller may see
     * those lists emptied.
     */
    public void clearItems() {
    	if(products != null && productDetails != null && stockItems != null) {
    		products.clear();
    		productDetails.clear();
    		stockItems.clear();
    	}
    	notifyDataSetChanged();
    }

    public void bindViewHolder(StoreItemViewHolder storeItemViewHolder, final int position) {
    	storeItemViewHolder.shopOnlineButton.setText(shopOnlineText);
        storeItemViewHolder.productInfoButton.setText(productInfoText);

    	// A switch on a String throws NullPointerException for a null status code, so every stock
    	// item needs one.
    	switch (stockItems.get(position).itemStatusCode) {
            case "OFS":
                storeItemViewHolder.outOfStockView.setVisibility(View.VISIBLE);
                storeItemViewHolder.outOfStockView.setText(outOfStockText);
                break;
            case "EXP":
                // EXP shows the label and replaces its text with the item's own status.
                storeItemViewHolder.outOfStockView.setVisibility(View.VISIBLE);
                storeItemViewHolder.outOfStockView.setText(stockItems.get(position).itemStatus);
                break;
            case "NOR":
            default:
                // NOR and any unknown code hide the label with INVISIBLE, which keeps its space in
                // the layout.
                storeItemViewHolder.outOfStockView.setVisibility(View.INVISIBLE);
                break;
        }

        // The listeners capture the bind position and read the lists when clicked, so they see
        // whatever lists are current by then.
        storeItemViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailUpdated(products.get(position), stockItems.get(position).itemStatusCode, stockItems.get(position).itemStatus);
            }
        });


        storeItemViewHolder.productInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailSelected(products.get(position));
            }
        });

        storeItemViewHolder.nameView.setText(LocaleHelper.getInstance().localize(products.get(position).getTitleEn(), products.get(position).getTitleZh(), products.get(position).getTitleSc()));

        // Price text and flag come from the database record matching this product's getItemId3.
        com.cyvetec.iloyalty.pojo.ContentItemStoreProduct product = OnlineStoreSqlManager.getInstance().findStoreProductByItem(products.get(position).getItemId3());
        storeItemViewHolder.pointView.setText(product.getPriceText());

        storeItemViewHolder.descriptionView.setText(stockItems.get(position).itemStatus);

        // The badge appears only when both the flag color and flag word are non-empty.
        if (!TextUtils.isEmpty(product.getItemFlag()) && !TextUtils.isEmpty(product.getItemFlagWord())) {
            storeItemViewHolder.flagImage.setVisibility(View.VISIBLE);
            storeItemViewHolder.flagText.setVisibility(View.VISIBLE);

            // A fresh mutable bitmap is decoded on every bind and then tinted.
            Bitmap mutableBitmap = ViewUtils.decodeMutableBitmap(context.getResources(), R.drawable.cyvetec_btn_flag);

            Logger.logWithTag(this.getClass().getSimpleName(), "[onBindViewHolder] Flag Color:" + product.getItemFlag() + ", Flag Text:" + product.getItemFlagWord());
            // A leading '#' is added when missing, so "FF0000" and "#FF0000" tint the same.
            if (!product.getItemFlag().startsWith("#")) {
                mutableBitmap = ViewUtils.tintBitmap(mutableBitmap, "#" + product.getItemFlag());
            }
            else {
                mutableBitmap = ViewUtils.tintBitmap(mutableBitmap, product.getItemFlag());
            }

            storeItemViewHolder.flagImage.setImageBitmap(mutableBitmap);

            storeItemViewHolder.flagText.setText(product.getItemFlagWord());
            // A flag word that spans lines gets the smaller font dimension; both sizes are given
            // in pixels.
            if (storeItemViewHolder.flagText.getText().toString().contains("\n")) {
                storeItemViewHolder.flagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.online_shop_flag_small_font_size));
            }
            else {
                storeItemViewHolder.flagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.online_shop_flag_font_size));
            }
        }
        else {
            storeItemViewHolder.flagImage.setVisibility(View.GONE);
            storeItemViewHolder.flagText.setVisibility(View.GONE);
        }

        ImageManager.getInstance().loadImage(storeItemViewHolder.productImage, products.get(position).getThumbnail());
    }

    /**
     * Rebuilds products in stock-item order so the two lists stay aligned. Example: stock ids [7,
     * 3] give products [product 7, product 3], with an empty product for any id not found.
     */
    public void setStockItems(List<StoreItemListItem> stockItems) {
        this.stockItems = stockItems;

        List<ContentItemProduct> productList = new ArrayList<>();

        for(StoreItemListItem item : stockItems) {
            productList.add(findProductById(item.itemId));
        }

        products = productList;

        notifyDataSetChanged();
    }

    /**
     * Only products and productDetails are checked for null; if either is null the whole call is
     * ignored and nothing is rebound.
     */
    public void updateData(List<ContentItemProduct> products, List<StorePaymentRate> productDetails, List<StoreItemListItem> stockItems) {
        if(products != null && productDetails != null) {
            this.products = products;
            this.productDetails = productDetails;
            this.stockItems = stockItems;

            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((StoreItemViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        // The row count comes from products, while binding also indexes stockItems at the same
        // position, so stockItems needs at least as many entries.
        return products.size();
    }

    public static class StoreItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowLayout;
        public Button shopOnlineButton;
        public Button productInfoButton;
        public NetworkImageView productImage;
        public ImageView flagImage;
        public TextView flagText;
        public TextView nameView;
        public TextView pointView;
        public TextView outOfStockView;
        private TextView descriptionView;

        public StoreItemViewHolder(View v) {
            super(v);
            // The inflated root view is itself the row's LinearLayout, which takes the row click.
            rowLayout = (LinearLayout) v;
            productImage = (NetworkImageView) v.findViewById(R.id.store_item_row_product_imageview);
            flagImage = (ImageView) v.findViewById(R.id.store_item_row_product_flag_imageview);
            flagText = (TextView) v.findViewById(R.id.store_item_row_product_flag_textview);
            shopOnlineButton = (Button) v.findViewById(R.id.store_item_row_product_shop_online_button);
            productInfoButton = (Button) v.findViewById(R.id.store_item_row_product_product_info_button);
            nameView = (TextView) v.findViewById(R.id.store_item_row_product_name_textview);
            pointView = (TextView) v.findViewById(R.id.store_item_row_product_point_textview);
            outOfStockView = (TextView) v.findViewById(R.id.store_item_row_product_out_of_stock_imagepart_textview);
            descriptionView = (TextView) v.findViewById(R.id.store_item_row_product_description_textview);
        }
    }
}
