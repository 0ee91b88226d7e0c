/*
 * Displays a shopping cart as a RecyclerView list in which a null entry in items is a group title
 * row and any other entry is a product row. The items, products, variants and promotions lists are
 * read at the same adapter position, so they must stay aligned; deleteItem, setData and clearAll
 * change them together and then rebind every row. The mode field switches product rows between a
 * view layout with selection checkboxes and an edit layout with quantity controls and a delete
 * button. Selections and quantity taps are written back into the ShoppingCartItem objects, and
 * edit requests are reported through the CheckListener.
 */
package com.cyvetec.iloyalty.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.adapter.swipe.CheckListener;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemStoreProduct;
import com.cyvetec.iloyalty.pojo.ShoppingCartItem;
import com.cyvetec.iloyalty.pojo.StorePaymentRate;
import com.cyvetec.iloyalty.pojo.StoreItemStatusList;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartRecyclerAdapter extends RecyclerView.Adapter {

    private ImageLoader imageLoader;
    /**
     * Parallel lists: products and variants must hold an entry for every product position in
     * items, read at the same index.
     */
    private List<ShoppingCartItem> items = new ArrayList<>();
    private List<ContentItemProduct> products = new ArrayList<>();
    private List<ContentItemStoreProduct> variants = new ArrayList<>();
    private List<StoreItemStatusList.StoreItemStatus> promotions = new ArrayList<>();
    /**
     * When false, view-mode product rows hide the checkbox, may show the group title, and give the
     * image a tap that does nothing.
     */
    private Boolean editable;
    /**
     * Receives onItemChecked with itemId, quantity and a flag that is true when triggered in edit
     * mode, and onAllChecked after each checkbox change in view mode.
     */
    private CheckListener callback;
    /**
     * Localized captions are read once in the constructor; a later locale change is not reflected
     * until a new adapter is built.
     */
    private String pointsUnit;
    private String cashUnit;
    private String costTitle;
    private String checkoutQty;
    private String detailButtonText;

    // 0: view mode, 1: edit mode
    public int mode = 0;

    /**
     * Stores the caller's lists themselves, not copies, so deleteItem and clearAll also change the
     * caller's lists.
     */
    public ShoppingCartRecyclerAdapter(List<ShoppingCartItem> items,
                                       List<ContentItemProduct> products,
                                       List<ContentItemStoreProduct> variants,
                                       List<StoreItemStatusList.StoreItemStatus> promotions,
                                       Boolean editable,
                                       CheckListener callback) {
        this.items = items;
        this.products = products;
        this.variants = variants;
        this.promotions = promotions;
        this.editable = editable;
        this.callback = callback;

        pointsUnit = ViewUtils.getLocalizedText("store_gift_points_unit");
        cashUnit = ViewUtils.getLocalizedText("store_cash_unit");
        costTitle = ViewUtils.getLocalizedText("store_cost_title");
        checkoutQty = ViewUtils.getLocalizedText("checkout_qty");
        detailButtonText = ViewUtils.getLocalizedText("cart_button_detail");

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Both row kinds bind from the adapter's lists using getAdapterPosition rather than the
     * position passed to onBindViewHolder.
     */
    public abstract static class CartViewHolder extends RecyclerView.ViewHolder {
        public CartViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind();
    }


    /**
     * Shows one cart product; bind() rebuilds the whole row for the current mode, replacing
     * listeners left by an earlier binding of this recycled view.
     */
    public class ProductViewHolder extends CartViewHolder {

        private CheckBox checkbox;
        private ImageView productImage;
        private TextView nameText;
        private LinearLayout quantityLayout;
        private TextView statusText;
        private TextView quantityLabel;
        private TextView quantityText;
        private TextView costText;
        private TextView promotionText;

        private TextView titleText;
        private ImageView deleteImage;

        private LinearLayout editQuantityLayout;
        private EditText quantityEdit;
        private TextView decreaseText;
        private TextView increaseText;

        private View divider;
        private Button editButton;
        private LinearLayout rowLayout;

        private WebView webView;

        /**
         * The watcher added during the last edit-mode bind, kept so the next bind can detach it,
         * because it holds that earlier binding's item.
         */
        private TextWatcher quantityWatcher;

        /**
         * Looks up all child views once; both modes reuse the same layout and only toggle
         * visibility.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.shopping_cart_product_row_linear_layout);

            titleText = itemView.findViewById(R.id.shopping_cart_product_row_title_text_view);
            deleteImage = itemView.findViewById(R.id.shopping_cart_product_row_delete_image_view);

            checkbox = itemView.findViewById(R.id.shopping_cart_product_row_select_checkbox);
            productImage = itemView.findViewById(R.id.shopping_cart_product_row_image_view);
            nameText = itemView.findViewById(R.id.shopping_cart_product_row_name_textview);
            quantityLayout = itemView.findViewById(R.id.shopping_cart_product_row_view_quantity_linear_layout);
            statusText = itemView.findViewById(R.id.shopping_cart_product_row_item_status_text_view);
            quantityLabel = itemView.findViewById(R.id.shopping_cart_product_row_quantity_label_text_view);
            quantityText = itemView.findViewById(R.id.shopping_cart_product_row_quantity_text_view);

            editQuantityLayout = itemView.findViewById(R.id.shopping_cart_product_row_edit_quantity_linear_layout);
            quantityEdit = itemView.findViewById(R.id.shopping_cart_product_row_quantity_edit_text);
            decreaseText = itemView.findViewById(R.id.shopping_cart_product_row_quantity_decrease_text_view);
            increaseText = itemView.findViewById(R.id.shopping_cart_product_row_quantity_increase_text_view);


            costText = itemView.findViewById(R.id.shopping_cart_product_row_cost_text_view);
            promotionText = itemView.findViewById(R.id.shopping_cart_product_row_promotion_text_view);
            divider = itemView.findViewById(R.id.shopping_cart_product_row_divider);
            editButton = itemView.findViewById(R.id.shopping_cart_product_row_edit_button);
            webView = itemView.findViewById(R.id.shopping_cart_product_row_web_view);
        }

        @Override
        public void bind() {
            // A product row needs a products and a variants entry at its own position, even though
            // promotions may be shorter.
            final ShoppingCartItem item = items.get(getAdapterPosition());
            final ContentItem contentItem = products.get(getAdapterPosition());
            final ContentItemStoreProduct contentItemStoreProduct = variants.get(getAdapterPosition());

            quantityLabel.setText(checkoutQty);
            editButton.setText(detailButtonText);

            if (getAdapterPosition() == items.size() - 1) {
                //last row
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            if (mode == 0) {

                // A no-op listener still replaces a callback left on the recycled image by an
                // editable or edit-mode binding.
                if (!editable){
                    checkbox.setVisibility(View.GONE);
                    productImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    checkbox.setVisibility(View.VISIBLE);
                    productImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // false marks a view-mode request, unlike the edit-mode taps that pass
                            // true.
                            callback.onItemChecked(item.itemId, item.quantity, false);
                        }
                    });
                }
                deleteImage.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(item.groupTitle) && !editable) {
                    //display title
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(item.groupTitle);

                } else {
                    titleText.setVisibility(View.GONE);
                }
                // View mode shows the fixed quantity row and hides the edit controls; edit mode
                // reverses each of these four settings.
                quantityText.setVisibility(View.VISIBLE);
                editQuantityLayout.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);

                // promotions may be shorter than items, and a row without a status has a null
                // entry. An entry is used only when its itemId matches this item.
                if (promotions.size() > getAdapterPosition() &&
                        promotions.get(getAdapterPosition()) != null &&
                        !TextUtils.isEmpty(promotions.get(getAdapterPosition()).itemStatus) &&
                        promotions.get(getAdapterPosition()).itemId == item.itemId) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(promotions.get(getAdapterPosition()).itemStatus);
                } else {
                    statusText.setVisibility(View.GONE);
                }

                imageLoader = ImageLoader.getInstance();
                // The shared ImageLoader loads the thumbnail asynchronously into the image view.
                imageLoader.displayImage(contentItem.getThumbnail(), productImage);

                nameText.setText(
                        LocaleHelper.getInstance().localize(
                                contentItem.getTitleEn(),
                                contentItem.getTitleZh(),
                                contentItem.getTitleSc()
                        ));
                quantityText.setText(Integer.toString(item.quantity));
                // The price comes from the payment rate found for this item and quantity;
                // formatPrice returns an empty string when the quantity falls outside that rate's
                // range.
                costText.setText(formatPrice(item.quantity, OnlineStoreSqlManager.getInstance().findPaymentRate(item.itemId, item.quantity)));
                promotionText.setText(contentItemStoreProduct.getShortAdLine());


                // This listener is attached before setChecked below. If the recycled box holds a
                // different state, the listener fires at once with the item's own value, rewriting
                // selected unchanged and calling onAllChecked.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        items.get(getAdapterPosition()).selected = isChecked;
                        callback.onAllChecked(isChecked);
                    }
                });

                checkbox.setChecked(items.get(getAdapterPosition()).selected);

                // Tapping anywhere on the row toggles the checkbox through the listener above,
                // even when the box is hidden in a non-editable cart.
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkbox.setChecked(!checkbox.isChecked());
                    }
                });

                // The WebView stays hidden until onPageFinished, so a half-loaded page is not
                // shown. Caching is off and the base URL is null, so the content comes only from
                // item.groupRemark.
                if( !TextUtils.isEmpty( item.groupRemark  ) ){
                    webView.setVisibility(View.GONE);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.loadDataWithBaseURL(null,item.groupRemark, "text/html", "UTF-8", null);
                    webView.setWebViewClient(new WebViewClient(){
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    webView.setVisibility(View.GONE);
                }

                Logger.log("[ShoppingCartRecyclerAdapter]contentItem.getTitleEN:"+contentItem.getTitleEn());
            } else if (mode == 1) {
                //edit mode


                checkbox.setVisibility(View.GONE);
                deleteImage.setVisibility(View.VISIBLE);

                TextUtils.isEmpty(item.groupTitle);
                quantityText.setVisibility(View.GONE);
                editQuantityLayout.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);

                imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(contentItem.getThumbnail(), productImage);

                nameText.setText(
                        LocaleHelper.getInstance().localize(
                                contentItem.getTitleEn(),
                                contentItem.getTitleZh(),
                                contentItem.getTitleSc()
                        ));

                costText.setText(formatPrice(item.quantity, OnlineStoreSqlManager.getInstance().findPaymentRate(item.itemId, item.quantity)));
                promotionText.setText(contentItemStoreProduct.getShortAdLine());

                // The previous watcher captured the item bound last time. If it stayed attached,
                // the setText below would overwrite that item's quantity and recompute the cost
                // text from it.
                if (quantityWatcher != null) {
                    quantityEdit.removeTextChangedListener(quantityWatcher);
                }
                quantityEdit.setText(Integer.toString(item.quantity));

                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // contentItem was captured at bind time, so the log below still names the
                        // deleted product.
                        deleteItem(getAdapterPosition());

                        // The category's English title goes into the click log text whatever the
                        // display locale.
                        ContentCategory cc = ContentItemDao.getInstance().getCategory(contentItem.getCategoryId());
                        String sectionTitle = cc.getTitleEn();

                        UserLogDao.getInstance().logClick(
                                "CLICK",contentItem.getSectionId(),contentItem.getCategoryId(),contentItem.getItemId(),
                                String.format("Edit Mode Product Delete Button [%s]",sectionTitle));
                    }
                });

                decreaseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isDigitsOnly is true for empty text, hence the separate emptiness test;
                        // text such as "abc", or a value beyond the int range, leaves the quantity
                        // unchanged.
                        if (TextUtils.isDigitsOnly(quantityEdit.getText().toString()) && !TextUtils.isEmpty(quantityEdit.getText().toString())) {
                            int newQuantity;
                            try {
                                newQuantity = Integer.parseInt(quantityEdit.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // The quantity never goes below zero: a tap on "1" gives 0, while a
                            // tap on "0" does nothing.
                            if (newQuantity > 0) {
                                newQuantity--;
                                // setText also fires the watcher, which updates item and cost
                                // itself; the lines below set the same values directly, which
                                // still applies while the watcher is suppressed.
                                quantityEdit.setText(Integer.toString(newQuantity));

                                item.quantity = newQuantity;
                                costText.setText(formatPrice(item.quantity, OnlineStoreSqlManager.getInstance().findPaymentRate(item.itemId, item.quantity)));
                            }
                        }
                    }
                });

                increaseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no upper bound. Empty or non-digit text, or a digit string
                        // beyond the int range, makes the tap do nothing.
                        if (TextUtils.isDigitsOnly(quantityEdit.getText().toString()) && !TextUtils.isEmpty(quantityEdit.getText().toString())) {
                            int newQuantity;
                            try {
                                newQuantity = Integer.parseInt(quantityEdit.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }

                            newQuantity++;
                            quantityEdit.setText(Integer.toString(newQuantity));

                            item.quantity = newQuantity;
                            costText.setText(formatPrice(item.quantity, OnlineStoreSqlManager.getInstance().findPaymentRate(item.itemId, item.quantity)));

                        }
                    }
                });

                // The watcher is added only after the text above is set, so it reacts only to taps
                // and typing.
                quantityWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The flag is checked when the text changes. While it is set, neither
                        // setText during rebinding nor typing updates the quantity or price. A
                        // digit string beyond the int range is ignored.
                        if (!suppressTextWatcher && !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                            // Clearing the field is skipped, so item.quantity keeps its last value
                            // until digits are typed again.
                            try {
                                item.quantity = Integer.parseInt(s.toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            costText.setText(formatPrice(item.quantity, OnlineStoreSqlManager.getInstance().findPaymentRate(item.itemId, item.quantity)));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                quantityEdit.addTextChangedListener(quantityWatcher);

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // true marks an edit-mode request; the product image below sends the same
                        // call.
                        callback.onItemChecked(item.itemId, item.quantity, true);
                    }
                });

                // Detaches the view-mode listener so a change to the hidden checkbox in edit mode
                // cannot alter selection or call onAllChecked.
                checkbox.setOnCheckedChangeListener(null);

                productImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onItemChecked(item.itemId, item.quantity, true);
                    }
                });

                webView.setVisibility(View.GONE);
            }
            // The flag set by deleteItem is cleared once a row has rebound. Each rebind removes
            // the field's earlier watcher before setting its text.
            if (suppressTextWatcher) {
                // Because any row's bind clears the flag, it normally lasts only until the first
                // row rebinds after a deletion.
                suppressTextWatcher = false;
            }

        }
    }

    /**
     * Shows the group title of the item that follows this null entry; at the end of the list, or
     * before another null entry, the title is hidden.
     */
    public class TitleViewHolder extends CartViewHolder {

        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.shopping_cart_product_row_title_text_view);
        }

        @Override
        public void bind() {


            if (getAdapterPosition() + 1 < items.size() && items.get(getAdapterPosition() + 1) != null) {
                //display title
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(items.get(getAdapterPosition() + 1).groupTitle);

            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * View type 0 builds a product row; every other type, which is 1 from getItemViewType, builds
     * a title row.
     */
    public CartViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                return new ProductViewHolder(inflater.inflate(R.layout.shopping_cart_product_row, parent, false));

            default:
                return new TitleViewHolder(inflater.inflate(R.layout.shopping_cart_title_row, parent, false));
        }

    }

    /**
     * Returns the live list, including null title entries, so changes to selected and quantity
     * made by the rows are visible through it.
     */
    public List<ShoppingCartItem> getItems() {
        return items;
    }

    /**
     * Writing the public mode field directly does not redraw; this setter rebinds every row. bind
     * lays out only modes 0 and 1.
     */
    public void setMode(int mode) {
        this.mode = mode;

        notifyDataSetChanged();
    }

    /**
     * Multiplies the unit rate by quantity when the quantity lies within the rate's qtyFrom to
     * qtyTo range. For example, unitGp 12.5 with quantity 3 gives 37 points, because the cast to
     * int truncates 37.5. Cash amounts go through ViewUtils.formatNumber with 0 as its second
     * argument. Any quantity outside the range, or any payment option other than 1, 2 or 3, yields
     * an empty string.
     */
    private String formatPrice(int quantity, StorePaymentRate rate) {

        if (quantity >= rate.getQtyFrom() && quantity <= rate.getQtyTo()) {
            // 1: points only, 2: points plus cash, 3: cash only
            switch (rate.getPaymentOptionId()) {
                case 1:
                    return ((int) (rate.getUnitGp() * quantity)) + " " + pointsUnit;

                case 2:
                    return ((int) (rate.getUnitGp() * quantity)) + " " + pointsUnit + " + " + cashUnit + " " + ViewUtils.formatNumber((Double)(rate.getUnitCash() * quantity),0);

                case 3:
                    return cashUnit + " " + ViewUtils.formatNumber((Double) (rate.getUnitCash() * quantity), 0);
            }
        }

        return "";
    }

    // Set after a deletion so the following rebind does not write edit text changes back into the items
    private boolean suppressTextWatcher;

    /**
     * Replaces all four lists by reference and rebinds; they must be aligned index by index, and
     * promotions may be shorter.
     */
    public void setData(List<ShoppingCartItem> items, List<ContentItemProduct> products, List<ContentItemStoreProduct> variants, List<StoreItemStatusList.StoreItemStatus> promotions) {
        this.items = items;
        this.products = products;
        this.variants = variants;
        this.promotions = promotions;

        notifyDataSetChanged();

    }

    /**
     * Only view mode changes selections, skipping null title entries, but every row is rebound in
     * both modes.
     */
    public void selectAll(boolean checked) {
        if (mode == 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == null) {

                } else {
                    items.get(i).selected = checked;
                }

            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the selected product entries in list order; title rows are skipped.
     */
    public List<ShoppingCartItem> getSelectedItems() {
        List<ShoppingCartItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                if (items.get(i).selected) {
                    selectedItems.add(items.get(i));
                }
            }
        }
        return selectedItems;
    }

    /**
     * Removes the position from all four lists, then rebinds every row with the watcher flag set.
     */
    public void deleteItem(int position) {
        Logger.log("[ShoppingCartRecyclerAdapter]deleteSelectedItem position:"+position);
        //When the first item is removed, hand its title over to the next item of the same group
        if (position == 0 && position + 1 < items.size()) {
            // The title moves only when both entries share a topCategoryId and the first has a
            // non-empty title; deleting any later entry moves no title.
            if (items.get(position).topCategoryId == items.get(position + 1).topCategoryId && !TextUtils.isEmpty(items.get(position).groupTitle)) {
                items.get(position + 1).groupTitle = items.get(position).groupTitle;
            }
        }


        items.remove(position);
        products.remove(position);
        variants.remove(position);

        // Only an existing promotions entry is removed, which keeps later status entries aligned
        // with their rows.
        if(promotions.size()>position){
            promotions.remove(position);
        }

        // The flag is set before notifyDataSetChanged so the rebinds that follow start with it on;
        // the first row to bind clears it.
        suppressTextWatcher = true;
        notifyDataSetChanged();

    }

    /**
     * Empties the lists in place, so the caller's lists passed to the constructor or setData are
     * emptied too.
     */
    public void clearAll() {
        items.clear();
        products.clear();
        variants.clear();
        promotions.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts title rows too, since they are null elements of items.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CartViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * The position argument is not passed on; each holder reads getAdapterPosition itself.
     */
    public void bindViewHolder(CartViewHolder holder, int position) {
        holder.bind();
    }


}
