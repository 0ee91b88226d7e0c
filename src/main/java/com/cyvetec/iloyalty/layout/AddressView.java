/*
 * Builds an address entry form made of cascading spinners, one per select level, plus two
 * free-text address lines. The levels, their hints and their options come from
 * OnlineStoreSqlManager, keyed by deliveryOptionId. For that reason setSelectedDeliveryOptionId
 * has to be called before setupAddress. setupAddress creates the spinners and loads level 0. A
 * real pick at level n then reloads level n+1 with the children of the chosen entry. Preselection
 * comes from either the names in a DeliveryAddress or a list of stored ids per level.
 * getSelectedData, getSelectedDataId and getMissingFieldError walk the spinners in level order to
 * read the result.
 */
package com.cyvetec.iloyalty.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetec.iloyalty.adapter.PlaceholderArrayAdapter;
import com.cyvetec.iloyalty.data.query.OnlineStoreSqlManager;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.DeliveryAddress;
import com.cyvetec.iloyalty.pojo.StoreDeliveryOptionSelectType;
import com.cyvetec.iloyalty.pojo.StoreDeliverySelect;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressView extends LinearLayout {

  /**
   * Receives ("", "") each time any level is reloaded. It receives the last level's localized
   * remarks and value when the last level gets a real pick.
   */
  public interface OnAllSpinnerFilledListener {
    void onAllFilled(String displayRemarks, String value);
  }

  private TextView districtTitleView;
  private TextView addressTitleView;
  private EditText addressLine1Edit;
  private EditText addressLine2Edit;
  private ViewGroup spinnerContainer;

  private DeliveryAddress selectedAddress;

  /**
   * Holds one entry per level, in order. Its size sets how many spinners exist and which level is
   * the last.
   */
  private List<StoreDeliverySelect> seqList;
  /**
   * Gives the title shown at position 0 of each level. A level beyond its end gets an empty hint.
   */
  private List<StoreDeliveryOptionSelectType> hintList;
  private List<Spinner> spinners;
  /**
   * When true, preselection matches selectedAddressIdList by id. When false, it matches
   * selectedAddress by value.
   */
  private boolean useSelectedIds;
  private ArrayList<Integer> selectedAddressIdList;

  private OnAllSpinnerFilledListener onAllFilledListener;

  private int selectedDeliveryOptionId;

  /**
   * Every option query passes this id.
   */
  private int deliveryOptionId;

  /**
   * The spinner position of the entry flagged "Y"; 0 (the hint) when none is or the list is empty.
   */
  private int findDefaultIndex(List<StoreDeliverySelect> list) {
    for (int i = 0; i < list.size(); i++) {
      if ("Y".equals(list.get(i).defaultInd)) {
        // The +1 skips the hint at position 0. For example, if the second entry is flagged, the
        // result is 2.
        return i + 1;
      }
    }
    return 0;
  }

  /**
   * An unknown select type yields "", and getMissingFieldError passes that back unchanged.
   */
  private String missingFieldMessage(String selectType) {
    String key = null;
    switch (selectType) {
      case "AREA":     key = "store_add_missarea"; break;
      case "CITY":     key = "store_add_misscity"; break;
      case "PROVINCE": key = "store_add_missprovince"; break;
      case "STREET":   key = "store_add_missstreet"; break;
      default:         return "";
    }
    return ViewUtils.getLocalizedText(key);
  }

  /**
   * Slot 0 holds the hint and slot i holds the title of list entry i-1, so spinner position p maps
   * to list index p-1. A list of 3 gives 4 strings.
   */
  private String[] buildHints(List<StoreDeliverySelect> list, String hint) {
    String[] hints = new String[list.size() + 1];
    hints[0] = hint;
    for (int i = 1; i <= list.size(); i++) {
      StoreDeliverySelect obj = list.get(i - 1);
      hints[i] = LocaleHelper.getInstance().localize(obj.titleEn, obj.titleZh, obj.titleSc);
    }
    return hints;
  }

  private int spareIndex1 = 0, spareIndex2 = 0, spareIndex3 = 0, spareIndex4 = 0;

  /**
   * One listener is shared by every spinner. The level it acts on comes from the spinner's tag.
   */
  private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, android.view.View view, int position,
        long id) {
      // The tag is the level index set in addSpinners.
      Integer seq = (Integer) parent.getTag();
      if (seq == null) return;

      if (position == 0) {
        // A null parent gives any level above 0 an empty list, which disables that spinner.
        loadSpinner(seq + 1, null);
      } else {
        PlaceholderArrayAdapter adapter =
            (PlaceholderArrayAdapter) parent.getAdapter();
        StoreDeliverySelect selEntry =
            adapter.getExtras().get(position - 1);

        // Runs for every level, including when there is only one.
        if (position > 0 && selEntry != null) {
          // For the last level, seq + 1 is out of range and loadSpinner returns at once.
          loadSpinner(seq + 1, selEntry.id);

          // Only a real pick on the last level reports a complete selection.
          if (seq == seqList.size() - 1 && onAllFilledListener != null) {
            String displayRemarks = LocaleHelper.getInstance()
                .localize(selEntry.displayRemarksEn, selEntry.displayRemarksZh,
                    selEntry.displayRemarksSc);
            String value = selEntry.value;
            onAllFilledListener.onAllFilled(displayRemarks, value);
          }
        }
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }
  };

  /**
   * Only the static layout is built here. Spinners appear once setupAddress runs.
   */
  public AddressView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  private void setLabels() {
    districtTitleView.setText(ViewUtils.getLocalizedText("delivery_district_title_label"));
    addressTitleView.setText(ViewUtils.getLocalizedText("delivery_address_title_label"));
    addressLine1Edit.setHint(ViewUtils.getLocalizedText("hd_address_line_1"));
    addressLine2Edit.setHint(ViewUtils.getLocalizedText("hd_address_line_2"));
  }

  /**
   * Requires spinners to have been created by setupAddress first.
   */
  private void addSpinners() {
    if (seqList == null || seqList.isEmpty()) return;
    for (int i = 0; i < seqList.size(); i++) {
      Spinner spinner = new Spinner(getContext(), Spinner.MODE_DIALOG);
      spinner.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      spinner.setBackgroundResource(R.drawable.spinner_background_drawable);

      spinner.setTag(i);
      spinner.setOnItemSelectedListener(itemSelectedListener);
      spinner.setOnTouchListener(new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          // Returning false lets the spinner still handle the touch after the keyboard is hidden.
          imm.hideSoftInputFromWindow(v.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
          return false;
        }
      });

      spinners.add(spinner);
      spinnerContainer.addView(spinner);
    }
  }

  public void initViews() {
    View containerView = inflate(getContext(), R.layout.store_address_view, this);

    districtTitleView = (TextView) containerView.findViewById(R.id.store_address_view_layout_address_text_view);
    addressTitleView = (TextView) containerView.findViewById(R.id.tv_store_address_view_layout_address_title);
    addressLine1Edit = (EditText) containerView.findViewById(R.id.store_address_view_layout_address_line_1_edit_text);
    addressLine2Edit = (EditText) containerView.findViewById(R.id.store_address_view_layout_address_line_2_edit_text);
    spinnerContainer = (ViewGroup) containerView.findViewById(R.id.spinner_container);

    setLabels();
  }

  public void loadSpinner(int seq, Integer parentId) {
    // An index outside the spinners is ignored, which is what ends the cascade after the last
    // level.
    if (seq < 0 || seq >= spinners.size()) return;

    List<StoreDeliverySelect> deliveryOptionList = new ArrayList<StoreDeliverySelect>();
    Spinner spinner = spinners.get(seq);

    int defIndex = 0;
    String selectType = seqList.get(seq).selectType;

    String hint = "";
    if (seq < hintList.size()) {
      StoreDeliveryOptionSelectType stos = hintList.get(seq);
      hint = LocaleHelper.getInstance().localize(stos.titleEn, stos.titleZh, stos.titleSc);
    }

    // A parent id loads that parent's children. Level 0 with no parent loads the top-level options
    // and their default. Any other level without a parent keeps the empty list.
    if (parentId != null) {
      deliveryOptionList =
          OnlineStoreSqlManager.getInstance().findDeliveryOptionsByParent(selectType, parentId, deliveryOptionId);

    } else if (seq == 0) {
      deliveryOptionList = OnlineStoreSqlManager.getInstance().findDeliveryOptionsBySelectType(selectType, deliveryOptionId);
      defIndex = findDefaultIndex(deliveryOptionList);
    }

    spinner.setAdapter(new PlaceholderArrayAdapter(getContext(),
        R.layout.store_address_spinner_row, buildHints(deliveryOptionList, hint), deliveryOptionList));

    if (deliveryOptionList != null && !deliveryOptionList.isEmpty()) {
      spinner.setEnabled(true);

      // The value of each entry is compared against the address field for this level: 0 is
      // province, 1 is city, 2 is area and 3 is street. Deeper levels compare against "". The loop
      // starts at 1 because getCount includes the hint. With no match, the selection stays at
      // defIndex.
      if (!useSelectedIds) {
        String title;
        int selectIndex = defIndex;
        for (int i = 1; i < spinners.get(seq).getCount(); i++) {
          title = "";

          if (selectedAddress != null) {
            if (seq == 0) {
              title = selectedAddress.province;
            }
            if (seq == 1) {
              title = selectedAddress.city;
            }
            if (seq == 2) {
              title = selectedAddress.area;
            }
            if (seq == 3) {
              title = selectedAddress.street;
            }
          }

          if (deliveryOptionList.get(i - 1).value.equals(title)) {
            selectIndex = i;
            break;
          }
        }

        defIndex = selectIndex;

      } else {
        // Example: if the stored ids are [5, 12] and level 1 lists ids [10, 12], defIndex becomes
        // 2. If there is no stored id for this level or no matching id, defIndex is kept.
        int selectId = 0;
        if (selectedAddressIdList != null && selectedAddressIdList.size() > seq) {
          selectId = selectedAddressIdList.get(seq);

          for (int i = 0; i < deliveryOptionList.size(); i++) {
            if (deliveryOptionList.get(i).id == selectId) {
              defIndex = i + 1;
              break;
            }
          }
        }
      }

    } else {
      spinner.setEnabled(false);
    }

    // When the spinner reports this selection to itemSelectedListener, the next level is loaded
    // from it, so preselection can carry down level by level.
    spinner.setSelection(defIndex);

    // Sent after every reload so the consumer drops any earlier complete selection.
    if (onAllFilledListener != null) {
      onAllFilledListener.onAllFilled("", "");
    }
  }

  /**
   * Stores the preselection inputs, runs the hint and level queries, builds one spinner per level
   * and loads the first one. Nothing is loaded when there are no levels.
   */
  public void setupAddress(DeliveryAddress address, ArrayList<Integer> selectedAddressItemId,
      boolean useSelectedAddressId, int dliveryOptionId) {
    selectedAddress = address;
    selectedAddressIdList = selectedAddressItemId;

    this.useSelectedIds = useSelectedAddressId;
    this.selectedDeliveryOptionId = dliveryOptionId;
    Logger.logWithTag(this.getClass().getSimpleName(), "mSelectedAddressItemIdList = "+ selectedAddressIdList);
    Logger.logWithTag(this.getClass().getSimpleName(), "mSelectedDeliveryOptionId = "+ selectedDeliveryOptionId);
    spinners = new ArrayList<Spinner>();
    getSpinnerHintList();
    getSpinnerSeqList();

    addSpinners();

    if (seqList != null && !seqList.isEmpty()) {
      loadSpinner(0, null);
    }
  }

  public String getMissingFieldError() {
    for (Spinner spinner : spinners) {
      PlaceholderArrayAdapter adapter = (PlaceholderArrayAdapter) spinner.getAdapter();
      // A spinner counts as missing when it is enabled but still on the hint. A disabled spinner
      // has no options and is never reported.
      if (spinner.isEnabled()
          && spinner.getSelectedItemPosition() <= 0) {

        if (adapter.getCount() <= 0) {
          continue;
        }

        // The message comes from the select type of the level's first entry. Only the first
        // missing level is reported.
        return missingFieldMessage(
            adapter.getExtras().get(0).selectType);
      }
    }

    return "";
  }

  public void setSelfPickupMode() {
    addressTitleView.setVisibility(View.GONE);
    addressLine1Edit.setVisibility(View.GONE);
    addressLine2Edit.setVisibility(View.GONE);

    districtTitleView.setText(ViewUtils.getLocalizedText("selfpickup_location_title_label"));
  }

  public String getAddressLine1() {
    return addressLine1Edit.getText().toString();
  }

  public String getAddressLine2() {
    return addressLine2Edit.getText().toString();
  }

  public HashMap<String, String> getSelectedData() {
    HashMap<String, String> selectedData = new HashMap<String, String>();
    for (Spinner spinner : spinners) {
      PlaceholderArrayAdapter adapter = (PlaceholderArrayAdapter) spinner.getAdapter();
      // Only levels with a real pick are included. Each is keyed by the select type of its first
      // entry, and its value is taken at position minus one.
      if (adapter.getCount() > 0 && spinner.getSelectedItemPosition() > 0) {
        selectedData.put(adapter.getExtras().get(0).selectType,
            adapter.getExtras().get(spinner.getSelectedItemPosition() - 1).value);
      }
    }
    return selectedData;
  }

  public ArrayList<Integer> getSelectedDataId() {
    ArrayList<Integer> arrayList = new ArrayList<Integer>();
    for (Spinner spinner : spinners) {
      PlaceholderArrayAdapter adapter = (PlaceholderArrayAdapter) spinner.getAdapter();
      if (adapter.getCount() > 0 && spinner.getSelectedItemPosition() > 0) {
        // Ids are added in level order and unpicked levels are skipped. setupAddress takes this
        // kind of list back and matches index n against level n.
        arrayList.add(adapter.getExtras().get(spinner.getSelectedItemPosition() - 1).id);
      }
    }
    return arrayList;
  }

  /**
   * Stores the query result in hintList instead of returning it.
   */
  public void getSpinnerHintList() {
    hintList = OnlineStoreSqlManager.getInstance().findDeliveryOptionTypes(deliveryOptionId);

    Logger.logWithTag("AddressView", "Spinner Hint List = " + hintList);
  }

  /**
   * Stores the query result in seqList, which sets the number of levels.
   */
  public void getSpinnerSeqList() {
    seqList = OnlineStoreSqlManager.getInstance().findDeliverySelectTypes(deliveryOptionId);
  }

  public void setAddressLine1(String text) {
    addressLine1Edit.setText(text);
  }

  public void setAddressLine2(String text) {
    addressLine2Edit.setText(text);
  }

  public void setOnAllSpinnerFilledListener(OnAllSpinnerFilledListener listener) {
    this.onAllFilledListener = listener;
  }

  /**
   * Must be called before setupAddress, because both of its queries and every later option load
   * read this id.
   */
  public void setSelectedDeliveryOptionId(int id) {
    deliveryOptionId = id;
  }
}
