/*
 * Base for the list screens. It inflates the product category list layout and binds listView after
 * the parent has bound its search views. items is the shared row list that subclasses fill and
 * hand to their adapters.
 */
package com.cyvetec.iloyalty.fragment.purchasehistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class ListViewFragment extends SearchBarBaseFragment {

    protected ListView listView;

    protected List<Object> items = new ArrayList<>();

    public ListViewFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reassigns rootView so that the returned view is the one both onViewCreated methods
        // search with findViewById.
        rootView = inflater.inflate(R.layout.product_category_listview_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = rootView.findViewById(R.id.product_category_listview);
    }
}
