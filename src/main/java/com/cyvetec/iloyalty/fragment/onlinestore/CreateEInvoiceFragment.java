/*
 * Lets the user enter e-invoice details for one delivery and submit them. onCreateView inflates
 * the form and keeps its views in fields. onViewCreated runs after it and reads DELIVERY_NO,
 * EINVOICE_NAME and EINVOICE_CONTENT from the arguments. It fills the heading spinner from locally
 * stored HEADING options, or from default TYPE options when those are unusable, and prefills name
 * and content. The button checks for a typed name and a selected spinner item, sends the form
 * through OnlineStoreApi.generateEinvoice, and leaves the screen once the response carries result
 * code 0.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.api.OnlineStoreApi;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.StoreEInvoiceOption;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class CreateEInvoiceFragment extends BaseFragment {
    private TextView headingTextView;

    private Spinner headingSpinner;
    private ArrayAdapter headingAdapter;

    private EditText nameInput;
    private TextView contentView;

    private Button generateButton;

    private TextView subtitleView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view that onViewCreated and the click handler use is looked up here, so the layout
        // must contain all six ids.
        View view = inflater.inflate(R.layout.order_history_invoice_fragment, container, false);

        headingTextView = (TextView) view.findViewById(R.id.order_history_create_invoice_title);
        headingSpinner = (Spinner) view.findViewById(R.id.order_history_invoice_heading_spinner);
        nameInput = (EditText) view.findViewById(R.id.order_history_invoice_name_input);
        subtitleView = (TextView) view.findViewById(R.id.order_history_create_invoice_subtitle);
        contentView = (TextView) view.findViewById(R.id.order_history_create_invoice_content);
        generateButton = (Button) view.findViewById(R.id.order_history_generate_invoice_button);
        return view;
    }

    @Override
    public  void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view,savedInstanceState);
            Bundle bundle = this.getArguments();
            // All three argument keys are read with get(...).toString(), so each must be present
            // with a non-null value.
            final String deliveryNo = bundle.get("DELIVERY_NO").toString();
            headingTextView.setText(ViewUtils.getLocalizedText("create_einvoice_heading"));

            // The options come from OnlineStoreSqlManager's local query rather than from an API
            // call.
            List<StoreEInvoiceOption> heading_list = OnlineStoreSqlManager.getInstance().findEinvoiceOptions("HEADING");

            String[] itemArray;
            // Only the first entry's value decides the branch. With three HEADING rows whose first
            // value is non-empty, all three are shown. If that first value is empty, the TYPE
            // options are used even when later rows have values.
            if(heading_list!= null && heading_list.size()>0 && !TextUtils.isEmpty(heading_list.get(0).value)){ // case1
                itemArray = new String[heading_list.size()];
                for (int i = 0; i < heading_list.size(); i++) {
                    // Each label is localized from the entry's three title fields, in list
                    // order, so spinner positions match heading_list.
                    itemArray[i] = LocaleHelper.getInstance().localize(heading_list.get(i).titleEn,heading_list.get(i).titleZh,heading_list.get(i).titleSc);
                }
            }else{ // case 2

                List<StoreEInvoiceOption> type_list  = OnlineStoreSqlManager.getInstance().findEinvoiceOptions("TYPE");
                // Only TYPE entries whose defaultInd is "Y" get a label in the spinner.
                List<String> typeItems = new ArrayList<String>();
                for (int i = 0; i < type_list.size(); i++) {
                    if("Y".equals(type_list.get(i).defaultInd)){
                        typeItems.add(LocaleHelper.getInstance().localize(type_list.get(i).titleEn,type_list.get(i).titleZh,type_list.get(i).titleSc));
                    }
                }
                // When no TYPE entry is flagged "Y" the array is empty and the spinner has no
                // selected item, so a click falls into the missing-fields alert.
                itemArray = typeItems.toArray(new String[typeItems.size()]);
            }
            headingSpinner.setEnabled(true);
            // The adapter holds the localized labels themselves, so the label text of the chosen
            // row is what gets sent later, not its value field.
            headingAdapter = new ArrayAdapter<String>(getActivity(), R.layout.store_address_spinner_row, itemArray);
            headingSpinner.setAdapter(headingAdapter);

            String heading = bundle.get("EINVOICE_NAME").toString();
            nameInput.setHint(ViewUtils.getLocalizedText("einvoice_field_text_heading"));
            if (!TextUtils.isEmpty(heading))
                nameInput.setText(heading);
            // Subtitle
            subtitleView.setText(ViewUtils.getLocalizedText("create_einvoice_content"));

            // content
            String content = bundle.get("EINVOICE_CONTENT").toString();
            contentView.setHint(ViewUtils.getLocalizedText("einvoice_field_text_content"));
            // set content if existed
            if(!TextUtils.isEmpty(content))
                contentView.setText(content);

            generateButton.setText(ViewUtils.getLocalizedText("button_save_einvoice"));


            // The listener captures deliveryNo from the arguments read above, so every submit from
            // this screen targets the same delivery.
            generateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // check if Heading Name is empty
                        if(!TextUtils.isEmpty(nameInput.getText().toString()) && headingSpinner.getSelectedItem() != null){
                            // The heading name and a heading option are required. An empty content is sent as an
                            // empty string, and the spinner's current item goes as the heading
                            // option.
                            showProgress(false);
                            // The request carries the member id from UserPreferences, the delivery
                            // number, the selected label, then the name and the content. Progress
                            // is shown before the call and dismissed in both callbacks.
                            OnlineStoreApi.getInstance().generateEinvoice(UserPreferences.getInstance().getMemberId(), deliveryNo, headingSpinner.getSelectedItem().toString(),
                                    ""+nameInput.getText().toString(), "" + contentView.getText().toString(),
                                    new Response.Listener<ApiResponse>() {
                                        @Override
                                        public void onResponse(ApiResponse  response) {
                                            // Progress is dismissed before the result code is
                                            // checked, so a non-zero code leaves the form open
                                            // with its entries intact.
                                            dismissProgress();
                                            // close the fragment on success
                                            if(response.getResultCode()==0)
                                                getActivity().onBackPressed();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            dismissProgress();
                                            // Network failures go to VolleyErrorHandler with the
                                            // hosting activity, and the form stays on screen.
                                            VolleyErrorHandler errorHandler = new VolleyErrorHandler();
                                            errorHandler.handleVolleyError(error, getActivity());
                                        }
                                    }      );
                        }else{
                            // user prompt for entering Name field
                            showMessageDialog(getString(R.string.system_message), ViewUtils.getLocalizedText("alert_missing_einvoice_heading_fields"),
                                    getString(R.string.alert_button_ok), null, null, true);
                        }
                    }
                });
}

}
