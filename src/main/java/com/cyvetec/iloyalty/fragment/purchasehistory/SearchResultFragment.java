/*
 * Search screen over every product in a section. It loads the products once into allProducts,
 * shows them between 0 entries, and filters the adapter on each keystroke. A tap maps the row back
 * to a product by item id, logs the click, attaches the product's images and opens DetailActivity.
 * The clear button empties the keyword, and the back button finishes the host activity.
 */
package com.cyvetec.iloyalty.fragment.purchasehistory;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.adapter.ProductAdapter;
import com.cyvetec.iloyalty.data.query.ContentCategoryDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends ListViewFragment {

    /**
     * Hides the inherited field of the same name; readArguments fills only this one.
     */
    private ContentSection contentSection;

    private ImageView backButton;
    private EditText keywordInput;
    private ImageView clearButton;

    private List<ContentItemProduct> allProducts = new ArrayList<>();
    /**
     * Rows given to the adapter: an Integer 0, all products, then another 0.
     */
    private List<Object> displayedItems = new ArrayList<>();
    private ProductAdapter resultAdapter;

    /**
     * Needs rootView from the search layout and listView from ListViewFragment.onViewCreated,
     * which runs in super before this.
     */
    private void bindViews() {
        backButton = rootView.findViewById(R.id.product_search_back_btn);
        keywordInput = rootView.findViewById(R.id.product_search_keyword);
        clearButton = rootView.findViewById(R.id.product_search_clear_btn);
        listView.setBackgroundResource(R.color.light_gray_background);
    }

    private void readArguments() {
        Bundle args = getArguments();
        contentSection = args.getParcelable("CONTENT_SECTION");
    }

    private void setupListeners() {
        resultAdapter = new ProductAdapter(getActivity(), displayedItems);
        listView.setAdapter(resultAdapter);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the keyword field has text.
                if (keywordInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Each change reruns the adapter's filter with the full current text.
                resultAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from displayedItems by the tapped position and matches it to
                // allProducts by item id.
                if (displayedItems.get(position) instanceof ContentItem) {
                    for (ContentItemProduct product : allProducts) {
                        if (((ContentItemProduct)displayedItems.get(position)).getItemId() == product.getItemId()) {
                            ContentItem contentItem = new ContentItem(product);
                            UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(),
                                    "CLICK", -1, -1, -1, String.format("Click Search Product [%s]", contentItem.getTitleEn()));
                            List<Integer> contentItemIds = new ArrayList<>();
                            contentItemIds.add(contentItem.getItemId());
                            // Images are fetched for just this item before the detail screen
                            // opens.
                            contentItem.setImageList(ContentMiscDao.getInstance().getImagesForItems(contentItemIds));
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtras(BundleFactory.relatedContentBundle(contentItem, contentSection, false));
                            getActivity().startActivityForResult(intent, 10001);
                            break;
                        }
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides this button and filters with
                // an empty string.
                keywordInput.setText("");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * The adapter is created afterwards in setupListeners, so no change notification is needed
     * here.
     */
    private void loadAllProducts() {
        allProducts.addAll(ContentCategoryDao.getInstance().getProductsBySection(contentSection.getId()));
        displayedItems.add(0);
        displayedItems.addAll(allProducts);
        displayedItems.add(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: contentSection is needed to load the products, and the adapter is
        // built only after the rows exist.
        readArguments();
        loadAllProducts();
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Replaces the layout the parent classes inflated; this layout must contain the
        // product_category_listview id that ListViewFragment binds, or listView is null when
        // bindViews runs.
        rootView = inflater.inflate(R.layout.product_search_bar_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }
}
