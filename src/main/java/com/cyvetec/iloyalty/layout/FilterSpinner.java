/*
 * Shows an overlay list of DefaultValues items under a topic label. setupList installs the items
 * and resets the label to the default filter text. Tapping an item writes its default text into
 * the label, hides the overlay and forwards the tap to the TopicSelectedListener. Tapping the gray
 * area only hides the overlay.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetec.iloyalty.adapter.GenericSpinnerAdapter;
import com.cyvetec.iloyalty.pojo.DefaultValues;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class FilterSpinner<T extends DefaultValues> extends LinearLayout {
  private ListView listView;
  private LinearLayout grayArea;
  private TextView topicView;
  private List<T> items;
  private GenericSpinnerAdapter adapter;

  public FilterSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    bindListeners();
  }

  public interface TopicSelectedListener {
    void onTopicSelected(AdapterView<?> adapterView, View view, int i, long l);
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.spinner_layout, this, true);
    listView = (ListView) findViewById(R.id.spinner_listview);
    grayArea = (LinearLayout) findViewById(R.id.gray_area);
    topicView = (TextView) findViewById(R.id.filter_type_topic);
  }

  private void bindListeners() {
    grayArea.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismissing this way does not notify any listener, and the label keeps its current text.
        setVisibility(View.GONE);
      }
    });
  }

  public void setFilterTopicDefaultText(int resId) {
    topicView.setText(resId);
  }

  public void setFilterTopicDefaultText(String text) {
    topicView.setText(text);
  }

  /**
   * Must be called after setupList, because the handler reads the items field.
   */
  public void setOnItemClickListener(final TopicSelectedListener listener) {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position is used directly as an index into items, so it relies on the
        // adapter listing items in the same order with no extra rows.
        T obj = items.get(i);
        topicView.setText(obj.getDefaultText());
        setVisibility(View.GONE);
        listener.onTopicSelected(adapterView, view, i, l);
      }
    });
  }

  public void setupList(List<T> items) {
    this.items = items;
    // Every new list resets the label to the default text, dropping any earlier pick.
    topicView.setText(R.string.main_section_filter_text);
    adapter = new GenericSpinnerAdapter<T>(getContext(), this.items);
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }
}
