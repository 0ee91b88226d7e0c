/*
 * Shows delivery addresses in a RecyclerView in one of two modes set by `mode`. Mode 0 picks an
 * address and mode 1 multi-selects rows for removal or edits one. In mode 0 the choice lives in
 * each DeliveryAddress's `selected` flag, and `selectedPosition` carries an initial preselection
 * until a different row is tapped. In mode 1 the checks live in `checkedStates`, which `setItems`
 * and `removeChecked` keep index-aligned with `addresses`. Every user action is reported to the
 * ItemClickListener: `onItemClick`, `onItemLongClick`, `onSelectionChanged`, and `onDataCleared`
 * when a removal finds nothing checked.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.adapter.swipe.ItemClickListener;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressAdapter extends  RecyclerView.Adapter {
    private List<DeliveryAddress> addresses;
    private ItemClickListener listener;
    /**
     * One check flag per row for mode 1, at the same index as its address; it starts all false.
     */
    private List<Boolean> checkedStates;
    /**
     * Taken from the parent in inflateViewHolder and used by bindRow for color lookups, so it is
     * set before any row is bound.
     */
    private Context context;
    private boolean showDate;
    private boolean singleSelect;
    /**
     * Collects the addressId of every row dropped by removeChecked; nothing in this class clears
     * it, so it grows across calls.
     */
    private List<Integer> removedIds;
    /**
     * 0 selects the single-pick layout and 1 the multi-select/edit layout; any other value binds
     * only name and address text.
     */
    private int mode = 0;
    /**
     * Index of a row preselected by the caller, or -1 for none; it is reset to -1 once a different
     * row is tapped.
     */
    private int selectedPosition = -1;


   
    /**
     * Fills checkedStates with one false per address so that checkedStates.get(position) in mode 1
     * stays in range.
     */
    public DeliveryAddressAdapter(List<DeliveryAddress> addresses, ItemClickListener listener, boolean showDate, boolean singleSelect, int selectedPosition) {
        this.addresses = addresses;
        this.listener = listener;
        this.showDate = showDate;
        this.singleSelect = singleSelect;
        this.selectedPosition = selectedPosition;
        this.checkedStates = new ArrayList<>();

        for(int i = 0; i < addresses.size(); i++) {
            this.checkedStates.add(false);
        }

        this.removedIds = new ArrayList<>();
    }

   
    public DeliveryAddressViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.store_delivery_address_list_row, viewGroup, false);
        context = viewGroup.getContext();
        DeliveryAddressViewHolder vh = new DeliveryAddressViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindRow((DeliveryAddressViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }
    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class DeliveryAddressViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowLayout;
        private CheckBox selectCheckBox;
        private CheckBox singleCheckBox;
        private TextView nameView;
        private TextView addressView;
        private TextView dateTitleView;
        private TextView dateTimeView;
        private ImageView tickImageView;
        private Button editButton;

        public DeliveryAddressViewHolder(View v) {
            super(v);
            rowLayout = (LinearLayout) v.findViewById(R.id.store_delivery_address_list_row_linear_layout);
            selectCheckBox = (CheckBox) v.findViewById(R.id.store_delivery_address_list_row_select_check_box);
            singleCheckBox = (CheckBox) v.findViewById(R.id.store_delivery_address_list_row_single_selection_check_box);
            nameView = (TextView) v.findViewById(R.id.store_delivery_address_list_row_name_text_view);
            addressView = (TextView) v.findViewById(R.id.store_delivery_address_list_row_address_text_view);
            dateTitleView = (TextView) v.findViewById(R.id.store_delivery_address_list_row_date_title);
            dateTimeView = (TextView) v.findViewById(R.id.store_delivery_address_list_row_date_time);
            tickImageView = (ImageView) v.findViewById(R.id.store_delivery_address_list_row_tick_image_view);
            editButton = (Button) v.findViewById(R.id.store_delivery_address_list_row_edit_button);
        }
    }

    /**
     * Returns the list field itself, not a copy.
     */
    public List<Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Sets `selected` on the given index and clears it on every other address, then rebinds all
     * rows; a position outside the list clears every flag. Ignored in mode 1.
     */
    public void selectPosition(int position) {
        if(this.mode == 1)
            return;

        for (int i = 0; i < addresses.size(); i++) {
            if (position == i)
                addresses.get(i).selected = true;
            else
                addresses.get(i).selected = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Recycled holders keep the listeners, visibilities and check states of their previous row, so
     * each mode branch resets every view it uses.
     */
    public void bindRow(final DeliveryAddressViewHolder viewHolder, final int position) {
        final DeliveryAddress addr = addresses.get(position);
        viewHolder.nameView.setText(addr.name);
        viewHolder.addressView.setText(getAddressText(position));
        switch (mode) {
            case 0:
                viewHolder.singleCheckBox.setVisibility(View.VISIBLE);

                // Only the unselected path resets the colors and hides the tick; a selected row
                // just gets its checkbox checked.
                if (addr.selected && singleSelect) {
                    viewHolder.singleCheckBox.setChecked(true);
                } else {
                    viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.general_blue_color));
                    viewHolder.addressView.setTextColor(context.getResources().getColor(R.color.transparent_gray));
                    viewHolder.tickImageView.setVisibility(View.INVISIBLE);
                    viewHolder.singleCheckBox.setChecked(false);
                }

                viewHolder.selectCheckBox.setVisibility(View.GONE);
                viewHolder.editButton.setVisibility(View.GONE);

                if(singleSelect) {
                    // Writing the flag into the model, not just the checkbox, keeps the
                    // preselection visible to selectPosition and to later binds.
                    if (selectedPosition != -1 && selectedPosition == position) {
                        addresses.get(selectedPosition).selected = true;
                        viewHolder.singleCheckBox.setChecked(true);
                    }

                    viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on a different row first clears the preselected address (the
                            // size check guards a list that has since shrunk) and sets
                            // selectedPosition to -1 so the next bind does not reapply it.
                            // Example: selectedPosition 2, tap row 0, then address 2 is
                            // unselected, selectedPosition becomes -1 and selectPosition(0) marks
                            // address 0.
                            if ((selectedPosition != -1) && position != selectedPosition) {
                                if (selectedPosition < addresses.size())
                                    addresses.get(selectedPosition).selected = false;
                                selectedPosition = -1;
                            }

                            selectPosition(position);
                        }
                    });

                    // The checkbox repeats the row's handling so tapping either one selects this
                    // row.
                    viewHolder.singleCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((selectedPosition != -1) && position != selectedPosition) {
                                if (selectedPosition < addresses.size())
                                    addresses.get(selectedPosition).selected = false;
                                selectedPosition = -1;
                            }

                            selectPosition(position);
                        }
                    });
                }
                else{
                    viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without single selection, a row tap only toggles the checkbox
                            // through performClick.
                            viewHolder.singleCheckBox.performClick();
                        }
                    });
                }

                // With showDate on, the listener set here replaces any row listener set above, so
                // a row tap goes to onItemLongClick instead of selecting.
                if(showDate) {
                    // The date block appears only when both date and time are non-null and
                    // non-empty, shown as date and time on two lines.
                    if (addr.selectedDeliveryDate != null && !addr.selectedDeliveryDate.isEmpty() && addr.selectedDeliveryTime != null && !addr.selectedDeliveryTime.isEmpty()) {
                        viewHolder.dateTitleView.setVisibility(View.VISIBLE);
                        viewHolder.dateTimeView.setVisibility(View.VISIBLE);

                        viewHolder.dateTitleView.setText(ViewUtils.getLocalizedText("delivery_address_set_datetime_title"));

                        viewHolder.dateTimeView.setText(addr.selectedDeliveryDate + "\n" + addr.selectedDeliveryTime);
                    }
                    else {
                        viewHolder.dateTitleView.setVisibility(View.GONE);
                        viewHolder.dateTimeView.setVisibility(View.GONE);
                    }

                    viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemLongClick(addr, position);
                        }
                    });
                }

                break;
            case 1:
                viewHolder.singleCheckBox.setVisibility(View.GONE);
                // Detach the recycled row's old listener so it does not fire for its previous position
                viewHolder.selectCheckBox.setOnCheckedChangeListener(null);
                // Runs before the new listener is attached, so restoring the saved state neither
                // writes back nor notifies.
                viewHolder.selectCheckBox.setChecked(checkedStates.get(position));
                viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
                
                viewHolder.editButton.setVisibility(View.VISIBLE);
                viewHolder.editButton.setText(ViewUtils.getLocalizedText("hd_button_edit"));

                viewHolder.tickImageView.setVisibility(View.GONE);
                viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.general_blue_color));
                viewHolder.addressView.setTextColor(context.getResources().getColor(R.color.transparent_gray));

                viewHolder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        // Stores the new state at this row's index and passes it on to the
                        // listener.
                        checkedStates.set(position, checked);

                        listener.onSelectionChanged(checked);
                    }
                });

                viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(addr, position);
                    }
                });

                viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row tap toggles the checkbox, which fires the change listener above.
                        viewHolder.selectCheckBox.performClick();
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Replaces the list and rebuilds checkedStates as all false with the same length, so old
     * checks never carry over.
     */
    public void setItems(List<DeliveryAddress> items) {
        this.addresses = items;
        this.checkedStates = new ArrayList<>();

        for(int i = 0; i < items.size(); i++) {
            this.checkedStates.add(false);
        }

        notifyDataSetChanged();
    }

    /**
     * positions and items are parallel: positions.get(i) is where items.get(i) goes, so positions
     * needs at least items.size() valid indices. The row count does not change, so checkedStates
     * is left as is.
     */
    public void replaceItems(List<Integer> positions, List<DeliveryAddress> items) {
        for (int i = 0; i < items.size(); i++) {
            addresses.set(positions.get(i), items.get(i));
        }

        notifyDataSetChanged();
    }

    /**
     * Sets every row's check flag to the same value and rebinds.
     */
    public void setAllChecked(boolean checked) {
        for(int i = 0; i < checkedStates.size(); i++) {
            this.checkedStates.set(i, checked);
        }

        notifyDataSetChanged();
    }

    public List<DeliveryAddress> getItems() {
        return this.addresses;
    }

    /**
     * Rebinds all rows so each picks up the layout of the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;

        notifyDataSetChanged();
    }

    /**
     * Joins the lines as line1 then "," plus line2, skipping a blank line. Example: "A","B" gives
     * "A,B"; "","B" gives ",B"; "A","" gives "A".
     */
    public String getAddressText(int position) {
        String result = "";
        DeliveryAddress addr = addresses.get(position);

        result += TextUtils.isEmpty(addr.addressLine1) ? "" :  addr.addressLine1;
        result += TextUtils.isEmpty(addr.addressLine2) ? "" :  "," + addr.addressLine2;

        return result;
    }

    public List<Integer> getRemovedIds() {
        return removedIds;
    }

    public void removeChecked() {
        boolean removed = false;

        // Walks from the end so that removing index i does not shift indices still to visit.
        // Example: states [true,false,true] removes index 2, then 0, leaving the middle row. IDs
        // are therefore appended in reverse row order.
        for(int i = checkedStates.size() - 1; i >= 0; i--) {
            if(checkedStates.get(i)){
                    removedIds.add(addresses.get(i).addressId);
                    checkedStates.remove(i);
                    addresses.remove(i);

                    removed = true;
            }
        }

        // If no row was checked, onDataCleared is called instead of rebinding.
        if(removed) {
            notifyDataSetChanged();
        }
        else {
            listener.onDataCleared();
        }
    }
}
