/*
 * Base for the product list screens. It holds the search button, the section and a hidden flag,
 * and slides the button up or back down with a 400 ms translation animation. Subclasses opt in
 * through shouldShowSearchButton. onActivityCreated then shows the button and makes it log the
 * click and start ProductSearchActivity for the section.
 */
package com.cyvetec.iloyalty.fragment.purchasehistory;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetec.iloyalty.activity.product.ProductSearchActivity;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty_cn.R;

public class SearchBarBaseFragment extends BaseFragment {

    protected View rootView;
    protected View searchButton;
    protected View searchBar;
    protected ContentSection contentSection;
    /**
     * True once the button has been slid up; both animation methods check it, so repeated calls do
     * not replay the slide.
     */
    protected boolean searchBarHidden;

    public SearchBarBaseFragment(){
        super();
    }

    public void hideSearchBar() {
        if (!searchBarHidden) {
            searchBarHidden = true;
            // Moves the button 230 pixels up from its resting place.
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(searchButton, "translationY", 0, -230f);
            moveAnim.setDuration(400);
            moveAnim.start();
        }
    }

    /**
     * Sets the flag without animating, so the next hideSearchBar or showSearchBar call can be made
     * to play its slide.
     */
    public void setSearchBarHidden(boolean searchBarHidden) {
        this.searchBarHidden = searchBarHidden;
    }

    public void showSearchBar() {
        if (searchBarHidden) {
            searchBarHidden = false;
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(searchButton, "translationY", -230f, 0);
            moveAnim.setDuration(400);
            moveAnim.start();
        }
    }

    protected boolean shouldShowSearchButton(){
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has bound searchButton; contentSection is read only when the
        // button is clicked, so a subclass may set it after calling super.
        if(shouldShowSearchButton()){
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserLogDao.getInstance().insertUserLog(UserPreferences.getInstance().getMemberId(), "CLICK", -1, -1, -1, "Product Info Search Button Click");
                    Intent searchIntent = new Intent(getActivity(), ProductSearchActivity.class);
                    searchIntent.putExtras(BundleFactory.sectionBundle(contentSection));
                    getActivity().startActivityForResult(searchIntent, 10001);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.product_category_listview_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in rootView, so a subclass's onCreateView must assign rootView before this
        // runs.
        searchButton = rootView.findViewById(R.id.search_btn);
        searchBar = rootView.findViewById(R.id.product_search_bar);
    }

}
