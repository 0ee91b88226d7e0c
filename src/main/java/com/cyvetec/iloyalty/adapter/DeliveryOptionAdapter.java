/*
 * Shows one section's delivery options as a list of checkable rows and tracks the chosen option:
 * its delivery type, option id and redirect details, which callers read back through the getters.
 * Binding decides each row's checked state. With no explicit selection, row 0 is checked and seeds
 * the type and redirect fields. Otherwise the row at selectedPosition is checked and clicks itself
 * once after layout. A row's select callback hides the previous remark, records the new selection
 * and notifies the listener with this adapter's section index. The redirect mobile and name inputs
 * read from and write back into the shared sections list, keyed by section index and row position.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cyvetec.iloyalty.layout.DeliveryOptionView;
import com.cyvetec.iloyalty.pojo.DeliveryOptionCategory;
import com.cyvetec.iloyalty.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeliveryOptionAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<DeliveryOptionCategory> options;
	public OnOptionSelectedListener selectionListener;

	/**
	 * Index into the shared sections list that picks which per-row maps this adapter reads and
	 * writes; it is also passed back in every selection callback.
	 */
	private int sectionIndex;

	/**
	 * Remark text of the currently selected row, kept so that the next selection can hide it.
	 */
	private TextView remarkView;
	/**
	 * Per-section, per-row maps of typed redirect input, replaced by the list given to the
	 * constructor, so edits land in the caller's list.
	 */
	private List<List<HashMap<String,String>>> sections = new ArrayList<>();
	/**
	 * -1 means no explicit choice, in which case row 0 is shown as selected.
	 */
	private int selectedPosition = -1;
	private String deliveryType = "";
	private String redirectTitle = "";
	private String redirectSubtitle = "";
	private String redirectNote = "";
	private int selectedOptionId = 1;
	/**
	 * Cleared after the first programmatic click on the row at selectedPosition, so later layout
	 * passes don't click again.
	 */
	public boolean autoClickPending=true;
	public Context getContext() {
		return context;
	}

	public DeliveryOptionViewHolder createOptionViewHolder(ViewGroup viewGroup, int i) {
		DeliveryOptionView optionView = new DeliveryOptionView(getContext());
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		optionView.setLayoutParams(params);
		return new DeliveryOptionViewHolder(optionView);
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	/**
	 * Takes effect only on the next bind; the RecyclerView is not notified here.
	 */
	public void setSelectedPosition(int selectedPosition) {this.selectedPosition = selectedPosition;}

	public void bindViewHolder(final DeliveryOptionViewHolder holder, int position) {
		final int p = position;
		DeliveryOptionCategory optionCategory = options.get(p);

		holder.setOption(optionCategory);

		// Default case: row 0 is checked, and the type and redirect fields are filled from it only
		// where they are still empty, so values set by an earlier selection are kept.
		if (selectedPosition == -1 && position == 0) {
			holder.select();
			if (TextUtils.isEmpty(this.deliveryType)) {
				this.deliveryType = optionCategory.getDeliveryType();
			}
			if ("REDIRECT".equals(deliveryType)) {
				if (TextUtils.isEmpty(this.redirectTitle)) {
					this.redirectTitle = optionCategory.getRedirectUrl();
				}
				if (TextUtils.isEmpty(this.redirectSubtitle)) {
					this.redirectSubtitle = optionCategory.getRedirectMethod();
				}
				if (TextUtils.isEmpty(this.redirectNote)) {
					this.redirectNote = optionCategory.getRedirectParams();
				}
			}

			this.remarkView = holder.getRemarkView();
			// The remark is looked up by delivery type; for example, type "REDIRECT" reads key
			// "delivery_remarks_REDIRECT". An empty result hides the remark view.
			String key = "delivery_remarks_"+this.getDeliveryType();
			String remark = ViewUtils.getLocalizedValue(key);
			this.remarkView.setText(remark);
			this.remarkView.setVisibility(TextUtils.isEmpty(remark)?View.GONE:View.VISIBLE);

			holder.getDetailView().setVisibility(optionCategory.getDeliveryType().equals("REDIRECT")? View.VISIBLE : View.GONE);

		}else if(position == selectedPosition){
			holder.select();
			// The click is deferred until the checkbox has been laid out. The listener stays
			// registered, but autoClickPending limits it to a single click across all layout
			// passes.
			holder.getOptionView().getCheckbox().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() {
					if (autoClickPending){
						holder.getOptionView().getCheckbox().performClick();
						autoClickPending = false;
					}

				}
			});
			holder.getDetailView().setVisibility(optionCategory.getDeliveryType().equals("REDIRECT") && selectedPosition == position ? View.VISIBLE : View.GONE);
		} else {
			holder.deselect();
			holder.getDetailView().setVisibility(View.GONE);
		}
		// The position is read from the holder at click time, not the captured p, because the row
		// may have moved; NO_POSITION skips the update. Redirect fields are overwritten only for
		// REDIRECT options, so a non-redirect choice leaves the previous redirect values in place.
		// selectionListener must be set before any row is selected.
		holder.getOptionView().setOnDeliveryOptionSelectedListener(new DeliveryOptionView.DeliveryOptionSelectedListener() {
			@Override
			public void onSelected(TextView remarkView) {
				if (DeliveryOptionAdapter.this.remarkView != null) {
					DeliveryOptionAdapter.this.remarkView.setVisibility(View.GONE);
				}
				DeliveryOptionAdapter.this.remarkView = holder.getOptionView().remarkText;
				int position = holder.getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					DeliveryOptionAdapter.this.selectedPosition = position;
					DeliveryOptionCategory optionCategory = DeliveryOptionAdapter.this.options.get(position);
					DeliveryOptionAdapter.this.deliveryType = optionCategory.getDeliveryType();
					if ("REDIRECT".equals(DeliveryOptionAdapter.this.deliveryType)) {
						DeliveryOptionAdapter.this.redirectTitle = optionCategory.getRedirectUrl();
						DeliveryOptionAdapter.this.redirectSubtitle = optionCategory.getRedirectMethod();
						DeliveryOptionAdapter.this.redirectNote = optionCategory.getRedirectParams();
					}
					selectedOptionId = optionCategory.getOptionId();
					selectionListener.onOptionSelected(position, remarkView, sectionIndex);
				}
			}
		});
		// Prefills from the sections map; the watchers below write each keystroke back, so
		// rebinding a recycled row restores what was typed for position p.
		holder.getOptionView().setEtDeliveryRedirectMobile(sections.get(sectionIndex).get(p).get("REDIRECT_INPUT_MOBILE"));
		holder.getOptionView().setOnDeliveryRedirectMobileEdit(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				sections.get(sectionIndex).get(p).put("REDIRECT_INPUT_MOBILE", s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		holder.getOptionView().setEtDeliveryRedirectName(sections.get(sectionIndex).get(p).get("REDIRECT_INPUT_NAME"));
		holder.getOptionView().setOnDeliveryRedirectNameEdit(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				sections.get(sectionIndex).get(p).put("REDIRECT_INPUT_NAME", s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	public void setSelectionListener(OnOptionSelectedListener listener) {
		selectionListener = listener;
	}

	/**
	 * sections.get(mSectionIndex) must hold one map per option position, since binding reads and
	 * writes sections.get(sectionIndex).get(position).
	 */
	public DeliveryOptionAdapter(Context context,int mSectionIndex,List<List<HashMap<String,String>>> sections) {
		this.context = context;
		this.options = new ArrayList<>();
		this.sectionIndex = mSectionIndex;
		this.sections = sections;
	}

	/**
	 * Appends at the end; the new option's index is options.size()-1.
	 */
	public void addOption(DeliveryOptionCategory option) {
		options.add(option);
		notifyItemChanged(options.size()-1);
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public int getSelectedOptionId() {
		return selectedOptionId;
	}

	public String getRedirectTitle() {
		return redirectTitle;
	}

	public String getRedirectSubtitle() {
		return redirectSubtitle;
	}

	public String getRedirectNote() {
		return redirectNote;
	}

	/**
	 * Every accessor casts itemView, so createOptionViewHolder must always supply a
	 * DeliveryOptionView.
	 */
	public class DeliveryOptionViewHolder extends RecyclerView.ViewHolder {
		public DeliveryOptionViewHolder(View itemvView) {
			super(itemvView);
		}

		public DeliveryOptionView getOptionView() {
			return (DeliveryOptionView)itemView;
		}

		public void setOption(DeliveryOptionCategory optionCategory) {
			((DeliveryOptionView)itemView).setDeliveryOption(optionCategory);
		}

		public void deselect() {
			((DeliveryOptionView)itemView).uncheck();
		}

		public void select() {
			((DeliveryOptionView)itemView).check();
		}

		public TextView getRemarkView() {
			return ((DeliveryOptionView)itemView).remarkText;
		}

		public View getDetailView() {
			return ((DeliveryOptionView)itemView).redirectLayout;
		}
	}

	public interface OnOptionSelectedListener {
		void onOptionSelected(int position, TextView remarkView, int sectionIndex);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// The cast holds because onCreateViewHolder only ever creates DeliveryOptionViewHolder
		// instances.
		bindViewHolder((DeliveryOptionViewHolder)viewHolder, i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createOptionViewHolder(viewGroup, i);
	}
}
