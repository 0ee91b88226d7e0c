/*
 * Displays a question and answer form from one mixed list: Integer markers for spacers, the submit
 * button and free-text fields, ContentItemPromotionQuestion headings and
 * ContentItemPromotionAnswer choices. getItemViewType maps each item to a view type, createHolder
 * inflates the matching holder, and each holder's bind reads its item back by position. Answer
 * taps go through handleButtonClick, which keeps one selected answer per question id and refreshes
 * the list, while the submit row calls both ClickListener methods. Free text is stored in
 * freeTextAnswers keyed by adapter position and read by the caller through getFreeTextAnswers.
 */
package com.cyvetec.iloyalty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItemPromotionAnswer;
import com.cyvetec.iloyalty.pojo.ContentItemPromotionQuestion;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.HashMap;
import java.util.List;

public class QuestionAnswerAdapter extends RecyclerView.Adapter {

    /**
     * Both methods run together, primary first, when the submit row is tapped.
     */
    public static interface ClickListener {
        void onPrimaryAction();
        void onSecondaryAction();
    }

    List<Object> items;
    /**
     * Free-text answers keyed by row position and updated on every keystroke; setItems does not
     * clear them, so after a list change the positions refer to the new items.
     */
    HashMap<Integer, CharSequence> freeTextAnswers = new HashMap<>();
    Context context;
    ClickListener listener;

    public QuestionAnswerAdapter(Context context, List<Object> items, ClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        holder = null;
        // View types match getItemViewType: 0 spacer, 1 question, 2 answer, 3 submit, 4 free text;
        // an unknown type gets a spacer.
        if (viewType == 0) { // Spacer
            holder = new SpacerHolder(inflater.inflate(R.layout.listview_top_margin, parent, false));
        } else if (viewType == 1) { // Question
            holder = new QuestionHolder(inflater.inflate(R.layout.questionanswer_question_row, parent, false));
        } else if (viewType == 2) { // Answer
            holder = new AnswerHolder(inflater.inflate(R.layout.questionanswer_answer_row, parent, false));
        } else if (viewType == 3) {
            holder = new SubmitHolder(inflater.inflate(R.layout.questionanswer_submit_btn_row, parent, false));
        } else if (viewType == 4) {
            holder = new FreeTextHolder(inflater.inflate(R.layout.questionanswer_free_text_row, parent, false));
        } else {
            holder = new SpacerHolder(inflater.inflate(R.layout.listview_top_margin, parent, false));
        }

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder view = (BaseHolder) holder;
        bindViewHolder(view, position);
    }

    public void bindViewHolder(BaseHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list and redraws all rows; answer selections are stored in the answer objects,
     * so they follow whichever objects the new list holds.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public HashMap getFreeTextAnswers() {
        return this.freeTextAnswers;
    }

    @Override
    public int getItemViewType(int position) {

        // Integer items are markers: 3 is the submit row, 4 a free-text field, and 0 or any other
        // value a spacer.
        if(getItem(position) instanceof Integer) {
            int value = ((Integer)getItem(position)).intValue();

            switch (value) {
                case 0:
                    return 0;

                case 3:
                    return 3;

                case 4:
                    return 4;
            }

            return 0;
        }

        if(getItem(position) instanceof ContentItemPromotionQuestion) {
            return 1;
        } else if(getItem(position) instanceof ContentItemPromotionAnswer) {
            return 2;
        }

        return 0;
        }

    /**
     * A common base lets onBindViewHolder cast any holder and call bind with the position.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    class QuestionHolder extends BaseHolder {

        TextView stepText;
        TextView questionText;

        public QuestionHolder(View v) {
            super(v);

            stepText = (TextView) v.findViewById(R.id.step_textview);
            questionText = (TextView) v.findViewById(R.id.question_textview);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void bind(int position) {
            ContentItemPromotionQuestion question = (ContentItemPromotionQuestion) getItem(position);
            // The step number is passed as a string into the best_for_me_questions format string;
            // the two log lines write the same text to the log.
            String number = "" + question.getStepNumber();
            Logger.log("steupView : text : " + number);
            Logger.log("steupView : text : " + String.format(context.getString(R.string.best_for_me_questions), number));
            stepText.setText(String.format(context.getString(R.string.best_for_me_questions), "" + question.getStepNumber()));
            questionText.setText(LocaleHelper.getInstance().localize(question.getQuestionEn(), question.getQuestionZh(), question.getQuestionSc()));
        }
    }

    class AnswerHolder extends BaseHolder {

        LinearLayout answerLayout;
        TextView answerText;
        ImageView answerIcon;

        public AnswerHolder(View v) {
            super(v);

            answerLayout = (LinearLayout) v.findViewById(R.id.answer_linearlayout);
            answerText = (TextView) v.findViewById(R.id.answer_textview);
            answerIcon = (ImageView) v.findViewById(R.id.choose_answer_imageview);
        }

        @Override
        public void bind(final int position) {

            final ContentItemPromotionAnswer answer = (ContentItemPromotionAnswer) getItem(position);

            answerText.setText(LocaleHelper.getInstance().localize(answer.getAnswerEn(), answer.getAnswerZh(), answer.getAnswerSc()));

            // The icon is set in both branches because a recycled row may still show the previous
            // answer's state.
            if (answer.isAnswerSelected()){
                answerIcon.setBackgroundResource(R.drawable.best_for_me_btn_radio_on);
            }
            else {
                answerIcon.setBackgroundResource(R.drawable.best_for_me_btn_radio_off);
            }

            answerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleButtonClick(position);
                }
            });
        }

    }

    /**
     * Handles both answer taps and the submit tap; the type of the item at the position decides
     * which.
     */
    private void handleButtonClick(int position) {
        Logger.log("onButtonClick:" + position);

        if (items.get(position) instanceof ContentItemPromotionAnswer) {
            Logger.log("onButtonClick1:" + position);
            ContentItemPromotionAnswer answer = (ContentItemPromotionAnswer) items.get(position);

            // Clears every answer that shares the tapped answer's question id, then selects the
            // tapped one, so each question keeps a single selected answer; notifyDataSetChanged
            // then redraws all the icons.
            for (Object obj:items){
                if (obj instanceof ContentItemPromotionAnswer
                        && ((ContentItemPromotionAnswer)obj).getPromotionQuestionId()==(answer.getPromotionQuestionId())){
                    ((ContentItemPromotionAnswer)obj).setAnswerSelected(false);
                }
            }

            answer.setAnswerSelected(true);

            notifyDataSetChanged();
        } else if (items.get(position) instanceof Integer && ((Integer)items.get(position)).intValue() == 3) {
            // Integer 3 is the submit marker; taps on other Integer items do nothing.
            listener.onPrimaryAction();
            listener.onSecondaryAction();
        }
    }

    class SubmitHolder extends BaseHolder {

        View submitButton;

        public SubmitHolder(View v) {
            super(v);

            submitButton = v.findViewById(R.id.questionanswer_submit_btn);
        }

        @Override
        public void bind(final int position) {

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleButtonClick(position);
                }
            });
        }

    }

    class SpacerHolder extends BaseHolder {

        public SpacerHolder(View v) {
            super(v);
        }

        /**
         * Spacer rows have nothing to bind.
         */
        @Override
        public void bind(int position) {

        }

    }

    class FreeTextHolder extends BaseHolder {

        EditText freeTextInput;
        /**
         * The watchers from the last bind are kept so they can be removed when the holder is
         * reused.
         */
        TextWatcher emptyWatcher;
        TextWatcher saveWatcher;

        public FreeTextHolder(View v) {
            super(v);

            freeTextInput = (EditText) v.findViewById(R.id.etFreeText);
        }

        @Override
        public void bind(int position) {
            final int tempPos = position;

            // The old watchers must be removed first: saveWatcher holds the previous position, so
            // without this step the setText below would save this row's text under the row the
            // holder showed before.
            if (emptyWatcher != null) {
                freeTextInput.removeTextChangedListener(emptyWatcher);
            }
            if (saveWatcher != null) {
                freeTextInput.removeTextChangedListener(saveWatcher);
            }

            emptyWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            freeTextInput.addTextChangedListener(emptyWatcher);

            // The stored text is restored before saveWatcher is attached, so binding a row that
            // has no answer does not add an empty entry to the map.
            if (freeTextAnswers.containsKey(position)) {
                freeTextInput.setText(freeTextAnswers.get(position));
            } else {
                freeTextInput.setText("");
            }

            saveWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    // Each change overwrites the entry for the position captured at bind time.
                    freeTextAnswers.put(tempPos, cs);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            freeTextInput.addTextChangedListener(saveWatcher);

            freeTextInput.setOnTouchListener(new View.OnTouchListener() {

                // Keeps the parent from intercepting touches until the finger is lifted
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Returning false leaves the touch to the EditText; the mask strips pointer
                    // index bits before the action is compared with ACTION_UP.
                    if (v.getId() == R.id.etFreeText) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        int action = event.getAction();
                        switch (action & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }

                    return false;
                }
            });
        }
    }

}
