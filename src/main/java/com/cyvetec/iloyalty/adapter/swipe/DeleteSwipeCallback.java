package com.cyvetec.iloyalty.adapter.swipe;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.cyvetec.iloyalty.adapter.ShoppingCartRecyclerAdapter;

/**
 * The ItemTouchHelper callback that lets items not of view type 1 be swiped. A swipe is passed on to the
 * {@link ShoppingCartRecyclerAdapter}.
 */
public class DeleteSwipeCallback extends ItemTouchHelper.Callback {
    private ShoppingCartRecyclerAdapter adapter;
    /**
     * Static, so the enabled state is shared by every DeleteSwipeCallback instance.
     */
    private static boolean swipeEnabled;

    // Constructor -----------------------------------------------------------------------------------------------------

    /**
     * Initializes the DeleteSwipeCallback with the Adapter.
     * @param shoppingCartRecyclerAdapter the adapter that handles swipes
     */
    public DeleteSwipeCallback(final ShoppingCartRecyclerAdapter shoppingCartRecyclerAdapter) {
        this.adapter = shoppingCartRecyclerAdapter;
    }

    // ItemTouchHelper.Callback ----------------------------------------------------------------------------------------
    public void setSwipeEnabled(boolean swipeEnabled) {
        DeleteSwipeCallback.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;

        // Reads the holder's own view type. SwipeCallback instead asks the adapter by position.
        boolean isAllowedSwipe = viewHolder.getItemViewType() != 1;

        if (isAllowedSwipe) {
            swipeFlags |= ItemTouchHelper.START;
        }

        // Type 1 rows still get drag flags but no swipe flag, so they cannot be swiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // no movement
        return false;
    }

    // Delegate the swipe to the Adapter
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No type check is needed here, because getMovementFlags already withholds the swipe flag
        // from type 1 rows.
        adapter.deleteItem(viewHolder.getAdapterPosition());
    }

}
