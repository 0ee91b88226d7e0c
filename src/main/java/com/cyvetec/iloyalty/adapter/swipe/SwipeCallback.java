package com.cyvetec.iloyalty.adapter.swipe;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.cyvetec.iloyalty.adapter.MessageAdapter;

/**
 * The ItemTouchHelper callback that lets items of view type 1 be swiped. A swipe is passed on to the
 * {@link MessageAdapter}.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {
    private MessageAdapter adapter;
    /**
     * Static, so enabling swipe on one instance enables it for every SwipeCallback.
     */
    private static boolean swipeEnabled;

    // Constructor -----------------------------------------------------------------------------------------------------

    /**
     * Initializes the SwipeCallback with the Adapter.
     * @param adapter the adapter that handles swipes
     */
    public SwipeCallback(final MessageAdapter adapter) {
        this.adapter = adapter;
    }

    // ItemTouchHelper.Callback ----------------------------------------------------------------------------------------
    public void setSwipeEnabled(boolean swipeEnabled) {
        SwipeCallback.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only rows of view type 1 get any flags; every other row returns 0 and can be neither
        // dragged nor swiped.
        if (adapter.getItemViewType(viewHolder.getAdapterPosition()) == 1) {
            // Drag directions are declared, but long-press drag is off and onMove returns false,
            // so rows are never reordered.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
        } else {
            return 0;
        }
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
        // The view type is checked again when the swipe lands, and only type 1 opens the delete
        // dialog.
        if (adapter.getItemViewType(viewHolder.getAdapterPosition()) == 1) {
            adapter.showDeleteDialog(viewHolder.getAdapterPosition());
        }
    }

}
