/*
 * Shows the member's online-store order history in a list and can jump straight to one order.
 * onCreateView binds the RecyclerView and onActivityCreated gives it a vertical
 * LinearLayoutManager. onResume attaches an OnlineStoreRetainFragment and reloads the history
 * every time the fragment resumes. onOrderHistoryResponse builds a fresh adapter with a blank
 * header row at position 0. When AppState holds a delivery number, it opens the detail activity
 * for the matching row and then clears that number.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryDetailActivity;
import com.cyvetec.iloyalty.adapter.OrderHistoryAdapter;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.retain.OnlineStoreRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.StoreOrderHistoryList;
import com.cyvetec.iloyalty.pojo.StoreOrderHistoryListItem;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class OrderHistoryListFragment extends  BaseFragment   {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private OrderHistoryAdapter adapter;

    private OnlineStoreRetainFragment retainFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_history_list_fragment_layout, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.store_history_list_fragment_layout_recyclerview);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	 super.onActivityCreated(savedInstanceState);
        // The list's own size does not change with its content, so the RecyclerView can skip
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

    }
    @Override
    public void onResume() {
        super.onResume();

        // Loading in onResume rather than once means returning from the detail screen fetches the
        // list again.
        retainFragment = OnlineStoreRetainFragment.attachTo(getFragmentManager(), this);
        retainFragment.loadOrderHistory();


    }

    public void handleError(VolleyError error) {
        VolleyErrorHandler errorHandler = new VolleyErrorHandler();
        errorHandler.handleVolleyError(error, getActivity());
    }

    public void onOrderHistoryResponse(StoreOrderHistoryList baseObject) {
        Logger.log(baseObject.toString());
        boolean success = baseObject.getResultCode() == 0;
        if (success) {

            List<StoreOrderHistoryListItem> itemList = baseObject.getItems();
            // HEADER
            StoreOrderHistoryListItem header = new StoreOrderHistoryListItem();
            // The header goes into the same list the adapter and the search below use, so every
            // index counts it. A list of three orders becomes four rows with the orders at 1 to 3.
            itemList.add(0, header);

            adapter = new OrderHistoryAdapter(getActivity(), itemList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


            // jump to the detail of the order matching the stored delivery number
            if(AppState.getInstance().getDeliveryNo()!=null){
                // The stored delivery number is compared with each deliveryNo, and with several
                // matches the last one wins. It is cleared whether or not one matched, so the jump
                // to the detail screen happens at most once per number.
                int index = -1;
                for (int i = 0 ;i<itemList.size(); i++) {
                    // The null check skips rows without a deliveryNo before equals is called.
                    if(itemList.get(i).deliveryNo != null && itemList.get(i).deliveryNo.equals(AppState.getInstance().getDeliveryNo()))
                        index =i;
                }
                if(index !=-1){
                    // ORDER_NO, ORDER_STATUS_CODE and CANCEL_IND are the argument names the detail
                    // fragment reads.
                    Intent i = new Intent(getActivity(), StoreOrderHistoryDetailActivity.class);
                    i.putExtra("ORDER_NO",itemList.get(index).deliveryNo);
                    i.putExtra("ORDER_STATUS_CODE",itemList.get(index).deliveryStatusCode);
                    i.putExtra("ORDER_DELIVERY",itemList.get(index).orderDelivery);
                    i.putExtra("CANCEL_IND",itemList.get(index).cancelInd);
                    startActivity(i);
                }
                AppState.getInstance().setDeliveryNo(null);
            }
        } else {

            String message = LocaleHelper.getInstance().localize(baseObject.getMessageEn(),
                    baseObject.getMessageZh(), baseObject.getMessageSc());

            showMessageDialog(getString(R.string.system_message), message,
                    getString(R.string.alert_button_ok), null, null, true);
        }
    }

}
