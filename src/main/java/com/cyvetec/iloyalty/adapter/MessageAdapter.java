/*
 * Feeds a RecyclerView from a mixed list of objects: a SpinnerObject becomes a filter bar (type
 * 0), a MessageItem becomes a message row (type 1), and an Integer or anything else becomes a
 * spacer (type 2). The RecyclerView callbacks delegate to createMessageViewHolder and
 * bindViewHolder. Tapping a message first marks it read locally and through the retain fragment,
 * then, based on its content type, finishes the activity with a result, opens the order history,
 * opens the linked content's detail screen, or shows a content-expired alert. showDeleteDialog
 * opens a confirmation dialog that carries the row's index and message id.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.data.query.ContentItemDao;
import com.cyvetec.iloyalty.data.query.ContentMiscDao;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.MessageRetainFragment;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.layout.FilterSpinner;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSection.ContentType;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.MessageItem;
import com.cyvetec.iloyalty.pojo.SpinnerObject;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Fragment fragment;
    private MessageRetainFragment retainFragment;
    private FilterSpinner filterSpinner;
    /**
     * The list is kept by reference; setItems only swaps that reference and does not notify, so
     * the caller must trigger a refresh.
     */
    private List<Object> items;
    /**
     * The date pattern is day, month and four-digit year separated by dashes.
     */
    private SimpleDateFormat dateFormat;

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(final int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(final Rect rect, final View view, final RecyclerView parent,
                final RecyclerView.State state) {
            // Every item gets spacing on its left, right and bottom. Positions 0 and 1 assign the
            // same bottom value again, and all other positions set top explicitly to 0.
            rect.left = spacing;
            rect.right = spacing;
            rect.bottom = spacing;

            if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                rect.bottom = spacing;
            } else {
                rect.top = 0;
            }

        }
    }

    /**
     * All five lookups run for every layout; findViewById returns null for ids a layout lacks, so
     * a spacer holder has all fields null and each bind method uses only the fields its own layout
     * has.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout messageLayout;
        View flag;
        TextView dateText, contentText, spinnerText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageLayout = (LinearLayout) itemView.findViewById(R.id.messages_item_layout);
            flag = itemView.findViewById(R.id.message_fragment_layout_row_flag);
            dateText = (TextView) itemView.findViewById(R.id.message_fragment_layout_row_date);
            contentText = (TextView) itemView.findViewById(R.id.message_fragment_layout_row_content);
            spinnerText = (TextView) itemView.findViewById(R.id.spinner_textview);
        }
    }

    public MessageAdapter(Fragment fragment, MessageRetainFragment retainFragment,
            FilterSpinner filterSpinner, List<Object> items) {
        super();
        this.fragment = fragment;
        this.retainFragment = retainFragment;
        this.filterSpinner = filterSpinner;
        this.items = items;

        dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    }

    private void bindSpinnerRow(MessageViewHolder holder, int position) {
        SpinnerObject spinnerObject = (SpinnerObject) items.get(position);
        holder.spinnerText.setText(spinnerObject.getSpinnerObject());
    }

    private void bindMessageRow(MessageViewHolder holder, int position) {
        MessageItem item = (MessageItem) items.get(position);
        // A read indicator of "N" shows the small "new" icon; any other value gives a transparent
        // background.
        holder.flag.setBackgroundResource(item.getReadInd().equals("N")
                ? R.drawable.template_ico_new_small : R.color.transparent);
        holder.dateText.setText(dateFormat.format(item.getSendDateTime()));
        holder.contentText.setText(item.getMessageBody());
    }

    // Create new views (invoked by the layout manager)
    public MessageViewHolder createMessageViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view;
        // A viewType outside 0 to 2 returns null, but getItemViewType only ever produces those
        // three values.
        MessageViewHolder itemViewHolder=null;
        if (viewType == 2) {
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.listview_top_margin, viewGroup, false);
            itemViewHolder = new MessageViewHolder(view);
        } else if (viewType == 0) {
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.spinner_view_topbar, viewGroup, false);
            itemViewHolder = new MessageViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.message_fragment_content_row, viewGroup, false);
            itemViewHolder = new MessageViewHolder(view);
        }

        return itemViewHolder;
    }

    /**
     * This acts only on message rows. The dialog is tied to the fragment with request code 10703
     * and stores both the list index and the message id, so the result handler can find which
     * entry to delete.
     */
    public void showDeleteDialog(int position) {
        if (getItemViewType(position) == 1) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment, 10703, false);
            AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
            AlertDialogFragment.setMessageText(dialog, ViewUtils.getLocalizedText("alert_delete_message"));

            AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
            AlertDialogFragment.setNegativeLabelRes(dialog, R.string.alert_button_cancel);

            AlertDialogFragment.setRequestCode(dialog, 10703);
            AlertDialogFragment.setMessageIndex(dialog, position);
            AlertDialogFragment.setMessageId(dialog,((MessageItem)items.get(position)).getMessageId());
            dialog.show(fragment.getActivity().getSupportFragmentManager(), AlertDialogFragment.class.getSimpleName());
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    public void bindViewHolder(final MessageViewHolder holder, int position) {

        // holder.getAdapterPosition() is read here and again inside the click listener at click
        // time, so a row that moved after binding still resolves to its current item.
        if (getItemViewType(holder.getAdapterPosition()) == 0) {
            bindSpinnerRow(holder, holder.getAdapterPosition());
            holder.spinnerText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    filterSpinner.setVisibility(View.VISIBLE);
                }
            });

        } else if (getItemViewType(holder.getAdapterPosition()) == 1) {
            bindMessageRow(holder, holder.getAdapterPosition());
            holder.messageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The instanceof check makes sure the entry now at the holder's position is
                    // still a message before it is cast.
                    if (items.get(holder.getAdapterPosition()) instanceof MessageItem) {
                        final MessageItem item = (MessageItem) items.get(holder.getAdapterPosition());
                        // The message is marked read locally and redrawn at once, so the new icon
                        // clears before markRead is sent.
                        item.setReadInd("Y");
                        MessageAdapter.this.notifyDataSetChanged();

                        retainFragment.markRead(UserPreferences.getInstance().getMemberId(), item.getMessageId());
                        Logger.log("[MessageFragment][onclick]messageItem.getContentType():" + item.getContentType());
                        // An iReceipt message sets result 10132 on the hosting activity and
                        // finishes it; an ONLINE_STORE message opens the order history; any other
                        // type looks up linked content.
                        if (item.getContentType() == ContentType.iReceipt) {
                            fragment.getActivity().setResult(10132);
                            fragment.getActivity().finish();
                        } else if (item.getContentType() == ContentType.ONLINE_STORE) {
                            Intent intent = new Intent(fragment.getActivity(), StoreOrderHistoryActivity.class);
                            fragment.getActivity().startActivity(intent);

                        } else {

                            // The content item is looked up locally by the message's content id. A
                            // null result means it is not stored locally, so the user gets an
                            // alert whose text comes from the "alert_content_expired" entry of the
                            // app's language map.
                            ContentItem contentItem = ContentItemDao.getInstance().getContentItem(
                                    item.getContentId());
                            if (contentItem == null) {
                                
                                
                                AlertDialogFragment dialog = AlertDialogFragment.newInstance(true);
                                AlertDialogFragment.setTitleRes(dialog, R.string.system_message);
                                LanguageObject messageText=AppState.getInstance().getItemsByKey().get("alert_content_expired");
                                AlertDialogFragment.setMessageText(dialog, LocaleHelper.getInstance().localize(messageText.getMessageEn(), messageText.getMessageZh(), messageText.getMessageSc()));
                                AlertDialogFragment.setPositiveLabelRes(dialog, R.string.ok);
                                dialog.show(fragment.getActivity().getSupportFragmentManager(),
                                        AlertDialogFragment.class.getSimpleName());                                
                            } else {

                                // The item's images are loaded into it before the detail bundle is
                                // built, because the lookup by id does not return them.
                                List<Integer> itemIds = new ArrayList<Integer>();
                                itemIds.add(contentItem.getItemId());
                                contentItem.setImageList(ContentMiscDao.getInstance().getImagesForItems(itemIds));

                                Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
                                intent.putExtras(BundleFactory.relatedContentBundle(contentItem, new ContentSection(
                                        -1, null, "", "", ""), false));
                                // The detail screen is started for a result with request code
                                // 10001 from the hosting activity, not from the fragment.
                                fragment.getActivity().startActivityForResult(intent, 10001);

                            }
                        }

                    }

                }

            });

        }

    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Each getItemViewType call reads the list freshly, so the row kind always follows the
        // list's current contents.
        if (items.get(position) instanceof Integer)
            return 2;
        else if (items.get(position) instanceof SpinnerObject)
            return 0;
        else if (items.get(position) instanceof MessageItem)
            return 1;

        return 2;
    }

    /**
     * The cast holds because createMessageViewHolder only ever creates MessageViewHolder
     * instances.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MessageViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createMessageViewHolder(viewGroup, viewType);
    }
}
