/*
 * Shows the detail tab of one product: a list of description entries plus five text sections
 * (benefit, size, ingredient, how to use and a custom field). onCreateView inflates the layout and
 * caches every row and text view in fields. onActivityCreated, which the framework calls
 * afterwards, reads the ContentItemProduct parcelable from the arguments, fetches its description
 * entries from OnlineStoreSqlManager and fills each section. LocaleHelper picks each section's
 * text from the product's En, Zh and Sc variants. An empty result hides that section's row;
 * otherwise the text is set and both of its text views get the user's preferred font size.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.adapter.ItemDescriptionAdapter;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ContentItemDescription;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class ProductDetailsInfoFragment extends Fragment {
    /**
     * Each section has a point text and an article text. The article text receives the localized
     * content, while the point text only has its font size changed, except in the custom section,
     * where it also receives the localized title.
     */
    private TextView benefitPointText, benefitArticleText;
    private TextView sizePointText, sizeArticleText;
    private TextView ingredientPointText, ingredientArticleText;
    private TextView howToUsePointText, howToUseArticleText;
    private TextView customPointText, customArticleText;

    private RecyclerView descriptionRecyclerView;

    /**
     * Section containers, set to GONE in onActivityCreated when that section has no text, so the
     * label disappears along with the empty body.
     */
    private View benefitRow, sizeRow, ingredientRow, howToUseRow, customRow;
    /**
     * Looked up in AppState's items map under the key product_custom_field_title; its three
     * language messages are localized to title the custom row.
     */
    private LanguageObject customFieldTitle;

    public ProductDetailsInfoFragment() {
        // Required empty public constructor
    }

    /* lifecycle */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The caller must supply the product under CONTENT_ITEM_PRODUCT; every section below reads
        // from it.
        ContentItemProduct contentItemProduct = getArguments().getParcelable("CONTENT_ITEM_PRODUCT");
        // Description entries come from the local database, found by the product's getItemId3
        // value rather than carried in the parcelable.
        List<ContentItemDescription> itemDescriptionList = OnlineStoreSqlManager.getInstance().findItemDescriptions(contentItemProduct.getItemId3());
        customFieldTitle = AppState.getInstance().getItemsByKey().get("product_custom_field_title");

        // Description
        if(itemDescriptionList != null && itemDescriptionList.size() > 0){
            // Built only when there is at least one entry; a LinearLayoutManager lays the entries
            // out in a vertical list.
            ItemDescriptionAdapter adapter = new ItemDescriptionAdapter(itemDescriptionList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            descriptionRecyclerView.setLayoutManager(layoutManager);
            descriptionRecyclerView.setAdapter(adapter);
        }
        else{
            // A null or empty list hides the recycler view, so it takes no space above the
            // sections.
            descriptionRecyclerView.setVisibility(View.GONE);
        }

        /**
         * Benefit
         */
        String benefit = LocaleHelper.getInstance().localize(contentItemProduct.getBenefitEn(), contentItemProduct.getBenefitZh(), contentItemProduct.getBenefitSc());
        // TextUtils.isEmpty is true for both null and "", so the row is hidden whenever localize
        // returns either.
        if(!TextUtils.isEmpty(benefit)){
            benefitArticleText.setText(benefit);
            // The font size is read from UserPreferences and applied to the label and the body
            // alike, so both follow the user's setting.
            benefitPointText.setTextSize(UserPreferences.getInstance().getFontSize());
            benefitArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
        }
        else{
            benefitRow.setVisibility(View.GONE);
        }

        /**
         * Size
         */
        String size = LocaleHelper.getInstance().localize(contentItemProduct.getSizeEn(), contentItemProduct.getSizeZh(), contentItemProduct.getSizeSc());
        if(!TextUtils.isEmpty(size)){
            sizeArticleText.setText(size);
            sizePointText.setTextSize(UserPreferences.getInstance().getFontSize());
            sizeArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
        }
        else{
            sizeRow.setVisibility(View.GONE);
        }

        /**
         * Ingredient
         */
        String ingredient = LocaleHelper.getInstance().localize(contentItemProduct.getIngredientEn(), contentItemProduct.getIngredientZh(), contentItemProduct.getIngredientSc());
        if(!TextUtils.isEmpty(ingredient)){
            ingredientArticleText.setText(ingredient);
            ingredientPointText.setTextSize(UserPreferences.getInstance().getFontSize());
            ingredientArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
        }
        else{
            ingredientRow.setVisibility(View.GONE);
        }

        /**
         * How to use
         */
        String howToUse = LocaleHelper.getInstance().localize(contentItemProduct.getHowToUseEn(), contentItemProduct.getHowToUseZh(), contentItemProduct.getHowToUseSc());
        if(!TextUtils.isEmpty(howToUse)){
            howToUseArticleText.setText(howToUse);
            howToUsePointText.setTextSize(UserPreferences.getInstance().getFontSize());
            howToUseArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
        }
        else{
            howToUseRow.setVisibility(View.GONE);
        }

        /**
         * Custom Fields
         */
        String customFieldTitleStr = LocaleHelper.getInstance().localize(customFieldTitle.getMessageEn(), customFieldTitle.getMessageZh(), customFieldTitle.getMessageSc());
        // The title is localized even if the custom text turns out empty; only the product's own
        // custom text decides whether the row is shown.
        String customFieldStr = LocaleHelper.getInstance().localize(contentItemProduct.getCustomEn(), contentItemProduct.getCustomZh(), contentItemProduct.getCustomSc());
        if(!TextUtils.isEmpty(customFieldStr)){
            // Unlike the other rows, this one is set VISIBLE explicitly, so its shown state does
            // not depend on the layout's initial visibility.
            customRow.setVisibility(View.VISIBLE);
            // Here the point text receives the localized AppState title, whereas the other
            // sections only resize their point text.
            customPointText.setText(customFieldTitleStr);
            customArticleText.setText(customFieldStr);
            customPointText.setTextSize(UserPreferences.getInstance().getFontSize());
            customArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
        }
        else{
            customRow.setVisibility(View.GONE);
        }
    }

    /**
     * Caches every view that onActivityCreated later fills. Those fields stay null until this
     * runs, and the fragment lifecycle calls this first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.store_item_details_info_tab, container, false);

        // Description
        descriptionRecyclerView = (RecyclerView) rootView.findViewById(R.id.description_recycler_view);

        /**
         * Product Benefit
         */
        benefitRow = rootView.findViewById(R.id.benefit_row);
        benefitPointText = (TextView) rootView.findViewById(R.id.benefit_row_point_text);
        benefitArticleText = (TextView) rootView.findViewById(R.id.benefit_row_article_text);

        /**
         * Size
         */
        sizeRow = rootView.findViewById(R.id.size_row);
        sizePointText = (TextView) rootView.findViewById(R.id.size_row_point_text);
        sizeArticleText = (TextView) rootView.findViewById(R.id.size_row_article_text);

        /**
         * Ingredient
         */
        ingredientRow = rootView.findViewById(R.id.ingredient_row);
        ingredientPointText = (TextView) rootView.findViewById(R.id.ingredient_row_point_text);
        ingredientArticleText = (TextView) rootView.findViewById(R.id.ingredient_row_article_text);

        /**
         * How to use
         */
        howToUseRow = rootView.findViewById(R.id.how_to_use_row);
        howToUsePointText = (TextView) rootView.findViewById(R.id.how_to_use_row_point_text);
        howToUseArticleText = (TextView) rootView.findViewById(R.id.how_to_use_row_article_text);

        /**
         * Custom
         */
        customRow = rootView.findViewById(R.id.custom_row);
        customPointText = (TextView) rootView.findViewById(R.id.custom_row_point_text);
        customArticleText = (TextView) rootView.findViewById(R.id.custom_row_article_text);
        return rootView;
    }
    /* /lifecycle */

}
