/*
 * Shows the invoice options of a checkout as a list of radio rows, and unchecks the previously
 * checked row whenever another one is checked, because each radio sits in its own row view rather
 * than in one group. The adapter keeps the last changed row's radio, input layout and disclaimer
 * in fields. The check listener uses these fields to hide and uncheck the old choice, shows the
 * new row's input fields and disclaimer when they apply, and then reports the change to
 * InvoiceSelectionListener. The checked row's mobile fields are kept so callers can read them
 * through getMobileInfo and getMobileConfirmation.
 */
package com.cyvetec.iloyalty.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.StoreEInvoiceOption;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

/**
 * Physical Product Checkout - Invoice Adapter
 */
public class InvoiceAdapter extends RecyclerView.Adapter {

    /**
     * Called on every check-state change of a row. It passes the row index, whether the row needs
     * input, and its value, or "" when customInd is empty.
     */
    public interface InvoiceSelectionListener{
        void onInvoiceChanged(int itemIndex, boolean input_required, String value);
    }

    /**
     * Views of the most recently changed row; the check listener uses them to hide and uncheck the
     * previous choice.
     */
    private RadioButton selectedRadio = null;
    private LinearLayout selectedLayout = null;
    private TextView selectedDisclaimer = null;
    /**
     * Adapter position of the checked row; the default of 0 makes the first option checked when
     * its row is first bound.
     */
    private int selectedPosition = 0;

    /**
     * These point at the checked row's input fields only while that row needs input; otherwise
     * they are null, which the getters turn into an empty string.
     */
    private EditText mobileInfo;
    private EditText mobileConfirmation;

    private List<StoreEInvoiceOption> items;
    private InvoiceSelectionListener listener;

    public InvoiceAdapter(List<StoreEInvoiceOption> items, InvoiceSelectionListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InvoiceRowHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static class InvoiceRowHolder extends RecyclerView.ViewHolder{
        private RadioButton invoiceRadio;
        private TextView disclaimer;
        private LinearLayout inputLayout;
        private EditText mobileInfo;
        private EditText mobileConfirmation;

        public InvoiceRowHolder(View v){
            super(v);
            invoiceRadio = (RadioButton)v.findViewById(R.id.store_checkout_fragment_physical_invoice_radio_btn);
            inputLayout = (LinearLayout)v.findViewById(R.id.store_checkout_edit_field_layout);
            mobileInfo = (EditText)v.findViewById(R.id.store_checkout_fragment_mobile_info);
            mobileConfirmation = (EditText)v.findViewById(R.id.store_checkout_fragment_mobile_info_confirmation);
            disclaimer = (TextView)v.findViewById(R.id.store_checkout_fragment_physical_invoice_disclaimer);
        }
    }


    public InvoiceRowHolder createItemHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_checkout_physical_invoice_item, parent, false);

        InvoiceRowHolder holder = new InvoiceRowHolder(v);

        return holder;
    }

    public void bindItem(final InvoiceRowHolder holder, final int position){
        holder.invoiceRadio.setText(LocaleHelper.getInstance().localize(items.get(position).titleEn,
                items.get(position).titleZh,
                items.get(position).titleSc));
        // The listener is detached before the row is reset, so unchecking a recycled view does not
        // report a change for the row it showed before.
        holder.invoiceRadio.setOnCheckedChangeListener(null);
        holder.invoiceRadio.setChecked(false);
        holder.inputLayout.setVisibility(View.GONE);
        holder.disclaimer.setVisibility(View.GONE);
        holder.invoiceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectedLayout != null) {
                    selectedLayout.setVisibility(View.GONE);
                }
                if (selectedDisclaimer != null) {
                    selectedDisclaimer.setVisibility(View.GONE);
                }

                RadioButton temp = (RadioButton) buttonView;

                // Unchecking the previous radio first fires that radio's own listener with
                // isChecked false, which hides its views and reports that row; this call then
                // carries on for the new row. So switching from row 0 to row 2 gives two
                // onInvoiceChanged calls, for 0 and then for 2.
                if (selectedRadio != null && selectedRadio != temp) {
                    selectedRadio.setChecked(false);
                }

                // The nested uncheck call also assigns these fields, but it finishes before this
                // point in the outer call, so they end up holding the newly checked row.
                selectedLayout = holder.inputLayout;
                selectedDisclaimer = holder.disclaimer;
                selectedRadio = temp;
                if (isChecked) {
                    selectedPosition = holder.getAdapterPosition();
                }

                // Only a customInd of exactly "Y" shows the two input fields; their hints come
                // from the row's textbox1 and textbox2 texts.
                boolean input_required = "Y".equals(items.get(holder.getAdapterPosition()).customInd);

                if(input_required && isChecked) {
                    holder.inputLayout.setVisibility(View.VISIBLE);
                    mobileInfo = holder.mobileInfo;
                    mobileConfirmation = holder.mobileConfirmation;

                    holder.mobileInfo.setHint(LocaleHelper.getInstance().localize(items.get(position).textbox1En,
                            items.get(position).textbox1Zh,
                            items.get(position).textbox1Sc));

                    holder.mobileConfirmation.setHint(LocaleHelper.getInstance().localize(items.get(position).textbox2En,
                            items.get(position).textbox2Zh,
                            items.get(position).textbox2Sc));
                } else {
                    mobileInfo = null;
                    mobileConfirmation = null;

                    holder.inputLayout.setVisibility(View.GONE);

                }

                // The disclaimer is shown only when all three localized descriptions are non-empty
                // and the row is checked.
                if(!TextUtils.isEmpty(items.get(holder.getAdapterPosition()).descZh) &&
                        !TextUtils.isEmpty(items.get(holder.getAdapterPosition()).descSc) &&
                        !TextUtils.isEmpty(items.get(holder.getAdapterPosition()).descEn) &&
                        isChecked) {
                    holder.disclaimer.setVisibility(View.VISIBLE);
                    holder.disclaimer.setText(LocaleHelper.getInstance().localize(
                            items.get(holder.getAdapterPosition()).descEn,
                            items.get(holder.getAdapterPosition()).descZh,
                            items.get(holder.getAdapterPosition()).descSc
                    ));
                } else {
                    holder.disclaimer.setVisibility(View.GONE);
                }

                // The value is sent whenever customInd is non-empty, even when it is not "Y".
                listener.onInvoiceChanged(holder.getAdapterPosition(),
                        input_required,
                        !TextUtils.isEmpty(items.get(holder.getAdapterPosition()).customInd) ? items.get(holder.getAdapterPosition()).value : "");
            }
        });

        // This is set after the listener is attached, so checking the selected row (the first row
        // by default) runs the listener and reports to InvoiceSelectionListener.
        if (position == selectedPosition) {
            holder.invoiceRadio.setChecked(true);
        }
    }

    /**
     * Returns the first input of the checked row, or an empty string when no checked row needs
     * input.
     */
    public String getMobileInfo(){
        if(mobileInfo == null)
            return "";

        return mobileInfo.getText().toString();
    }

    public String getMobileConfirmation(){
        if(mobileConfirmation == null)
            return "";

        return mobileConfirmation.getText().toString();
    }


}
