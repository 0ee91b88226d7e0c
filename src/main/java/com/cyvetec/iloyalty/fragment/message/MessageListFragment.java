/*
 * Lists the member's messages in a RecyclerView whose first row is a SpinnerObject header,
 * followed by the messages sorted by send time. onActivityCreated attaches MessageRetainFragment,
 * sends the app version, asks for notifications, reads an optional MESSAGE_ID, builds the adapter
 * with swipe handling, and fills the sort options from historyArray. onMessagesLoaded replaces the
 * data and, when MESSAGE_ID matches a message, marks it read and opens its content in
 * DetailActivity. The spinner re-sorts messages by latest or oldest. A result for request 10703
 * deletes one message on the server, then from both lists.
 */
package com.cyvetec.iloyalty.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.adapter.MessageAdapter;
import com.cyvetec.iloyalty.adapter.swipe.SwipeCallback;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.api.NotificationApi;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.MessageRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.layout.FilterSpinner;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.DefaultValues;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MessageItem;
import com.cyvetec.iloyalty.pojo.MessageList;
import com.cyvetec.iloyalty.pojo.NotificationRead;
import com.cyvetec.iloyalty.pojo.SpinnerObject;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private FilterSpinner filterSpinner;
    private MessageRetainFragment retainFragment;
    private SwipeCallback swipeCallback;
    private TextView emptyView;

    private View rootView;

    /**
     * MESSAGE_ID argument kept as a string and compared with each loaded message id after loading.
     */
    private String messageId;
    private MessageAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Rows handed to the adapter: currentHeader at index 0, then the messages, so message i sits
     * at display index i + 1.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Sort choices, one per historyArray string; index 0 supplies the header's initial text.
     */
    private List<DefaultValues> filterOptions = new ArrayList<>();
    private List<MessageItem> messages = new ArrayList<>();

    /**
     * Stays null until the first load, so spinner picks do nothing before then.
     */
    private SpinnerObject currentHeader;

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.messages_fragment_recycler_view);
        filterSpinner = (FilterSpinner) rootView.findViewById(R.id.spinner_layout);
        emptyView = (TextView) rootView.findViewById(R.id.message_fragment_no_record_textview);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("MESSAGE_ID")) {
                messageId = arguments.getString("MESSAGE_ID");
            }
        }
    }

    private void setupList() {
        // The empty-list text is read from AppState's language entries under alert_no_record and
        // localized to the current language.
        LanguageObject obj = AppState.getInstance().getItemsByKey().get("alert_no_record");
        emptyView.setText(LocaleHelper.getInstance().localize(obj.getMessageEn(), obj.getMessageZh(), obj.getMessageSc()));
        // The adapter holds displayItems itself, so later edits to that list appear after a notify
        // call.
        adapter = new MessageAdapter(this, retainFragment, filterSpinner, displayItems);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(adapter.new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.listview_divider)));
        recyclerView.setAdapter(adapter);

        // SwipeCallback acts on the adapter, and ItemTouchHelper wires it to the list's swipe
        // gestures.
        swipeCallback = new SwipeCallback(adapter);
        swipeCallback.setSwipeEnabled(true);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The spinner receives the same list object that onActivityCreated fills after this call.
        filterSpinner.setupList(filterOptions);


        filterSpinner.setOnItemClickListener(new FilterSpinner.TopicSelectedListener() {
            @Override
            public void onTopicSelected(final AdapterView<?> parent, View view, int position, long id) {
                if (currentHeader == null) {
                    return;
                }
                currentHeader.setSpinnerObject(filterOptions.get(position).getDefaultText());
                // The choice is matched by its text against the latest and oldest strings. Any
                // other option only relabels the header and keeps the current order.
                if (filterOptions.get(position).getDefaultText().equals(getResources().getString(R.string.message_filter_latest_choice))) {
                    Collections.sort(messages, new DateDescComparator());
                } else if (filterOptions.get(position).getDefaultText().equals(getResources().getString(R.string.message_filter_oldest_choice))) {
                    Collections.sort(messages, new DateAscComparator());
                }
                // displayItems is rebuilt rather than sorted in place, which keeps the header at
                // index 0.
                displayItems.clear();
                refreshDisplayItems();
            }
        });
    }

    private void refreshDisplayItems() {
        displayItems.add(currentHeader);
        displayItems.addAll(messages);
        adapter.notifyDataSetChanged();
    }

    public void onError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    /**
     * Raw comparators that cast to MessageItem, so they can sort only messages, never displayItems
     * with its header. Comparing rhs to lhs puts the newest send time first.
     */
    private class DateDescComparator implements Comparator {
        public int compareByDateDesc(MessageItem lhs, MessageItem rhs) {
            return rhs.getSendDateTime().compareTo(lhs.getSendDateTime());
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByDateDesc((MessageItem) lhs, (MessageItem) rhs);
        }
    }

    /**
     * Oldest send time first.
     */
    private class DateAscComparator implements Comparator {
        public int compareByDateAsc(MessageItem lhs, MessageItem rhs) {
            return lhs.getSendDateTime().compareTo(rhs.getSendDateTime());
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByDateAsc((MessageItem) lhs, (MessageItem) rhs);
        }
    }

    /**
     * The loaded messages replace the existing ones. The header starts as the first filter
     * option, and messages are first sorted by DateDescComparator.
     */
    public void onMessagesLoaded(MessageList response) {
        messages.clear();
        messages.addAll(response.getMessageItemList());
        currentHeader = new SpinnerObject(filterOptions.get(0).getDefaultText());
        displayItems.clear();
        // An empty reply still adds the header row, which stays above the no-record text.
        if (response.getMessageItemList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            refreshDisplayItems();
        } else {
            emptyView.setVisibility(View.GONE);
            Collections.sort(messages, new DateDescComparator());
            refreshDisplayItems();

            // With a MESSAGE_ID argument, the matching message is marked read both locally and on
            // the server, and its content opens in DetailActivity. The instanceof check skips the
            // header row.
            if (!TextUtils.isEmpty(messageId)) {
                for (Object object : displayItems) {
                    if (object instanceof MessageItem) {
                        MessageItem item = (MessageItem) object;
                        if (item.getMessageId() == Integer.valueOf(messageId)) {
                            item.setReadInd("Y");
                            adapter.notifyDataSetChanged();
                            retainFragment.markRead(UserPreferences.getInstance().getMemberId(), item.getMessageId());
                            // The content item gets its images loaded before it is packed into the
                            // bundle with a section of id -1.
                            ContentItem contentItem = ContentItemDao.getInstance().getContentItem(item.getContentId());
                            List<Integer> itemIds = new ArrayList<>();
                            itemIds.add(contentItem.getItemId());
                            contentItem.setImageList(ContentMiscDao.getInstance().getImagesForItems(itemIds));
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtras(BundleFactory.relatedContentBundle(contentItem, new ContentSection(-1, null, "", "", ""), false));
                            // Started from the activity with request 10001, so the result is
                            // delivered to the activity's onActivityResult rather than to this
                            // fragment's.
                            getActivity().startActivityForResult(intent, 10001);
                        }
                    }
                }
            }
        }
    }

    public void onMessageDeleted(NotificationRead response) {
        // The unread count from the read.do reply (markRead) is stored through
        // setRetryCount, which the envelope icon's badge shows.
        AppState.getInstance().setRetryCount(response.getMessageCount());
    }

    public void onDeleteError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.message_fragment_layout, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // attachTo links the retain fragment to this fragment before the app-version and
        // notification requests go out.
        retainFragment = MessageRetainFragment.attachTo(getFragmentManager(), this);
        retainFragment.sendAppVersion(UserPreferences.getInstance().getMemberId());
        retainFragment.requestNotifications(UserPreferences.getInstance().getMemberId());
        readArguments();
        setupList();
        filterSpinner.setFilterTopicDefaultText(R.string.message_filter_topic_default_text);
        List<String> values = Arrays.asList(getResources().getStringArray(R.array.historyArray));
        // Each historyArray string becomes a DefaultValues whose getDefaultText returns it; their
        // order sets the spinner positions used in onTopicSelected.
        for (final String value : values) {
            filterOptions.add(new DefaultValues() {
                @Override
                public String getDefaultText() {
                    return value;
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10703 is handled; other request codes do nothing here.
        switch (requestCode) {
            case 10703:
                switch (resultCode) {
                    case Activity.RESULT_OK: {

                        // Both extras default to -1 when absent.
                        final int messageIndex = data.getIntExtra("MESSAGE_INDEX", -1);
                        final int deletedMessageId = data.getIntExtra("MESSAGE_ID", -1);
                        // The message id is sent as a string together with the member id; the
                        // local lists change only after the server answers.
                        NotificationApi.getInstance().deleteNotification("" + deletedMessageId, UserPreferences.getInstance().getMemberId(), new Response.Listener<ApiResponse>() {
                            @Override
                            public void onResponse(ApiResponse response) {
                                // Code 0 means the message was deleted. The row is removed at
                                // messageIndex and the message at messageIndex - 1, because of the
                                // header row. Example: messageIndex 2 removes displayItems[2] and
                                // messages[1].
                                if (response.getCode() == 0) {
                                    displayItems.remove(messageIndex);
                                    messages.remove(messageIndex - 1);
                                    adapter.setItems(displayItems);
                                    adapter.notifyItemRemoved(messageIndex);
                                } else {
                                    // Any other code shows the server's localized message in a
                                    // dialog with request code 10704 and leaves the list as it is.
                                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(MessageListFragment.this, 10704, false);
                                    AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                                    AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(response.getMessageEn(), response.getMessageZh(), response.getMessageSc()));
                                    AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                                    dialog.show(getActivity().getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network failure the rows are redrawn from the unchanged
                                // data.
                                new VolleyErrorHandler().handleVolleyError(error, getActivity());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                    break;

                    case Activity.RESULT_CANCELED: {

                        // A cancelled result also redraws the rows and leaves the data untouched.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                break;
        }
    }
}
