/*
 * Renders a promotion questionnaire and submits the member's answers. On activity creation it
 * attaches a PairRetainFragment as the submitter and reads the content item, item id and promotion
 * id from the arguments. It then loads the item's questions and their answers from PromotionDao
 * into one flat list. That list mixes Integer view-type markers with question and answer objects,
 * and it backs QuestionAnswerAdapter. The adapter's secondary action triggers submitAnswers, which
 * checks completeness against the question count and sends comma-joined question ids and answers.
 * onAnswerSubmitted or onError then closes the progress that the primary action opened.
 */
package com.cyvetec.iloyalty.fragment.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.adapter.QuestionAnswerAdapter;
import com.cyvetec.iloyalty.data.query.PromotionDao;
import com.cyvetec.iloyalty.fragment.BaseFragment;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.dialog.ProgressDialogFragment;
import com.cyvetec.iloyalty.fragment.retain.PairRetainFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemPromotionAnswer;
import com.cyvetec.iloyalty.pojo.ContentItemPromotionQuestion;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;

    private QuestionAnswerAdapter adapter;

    private ContentItem contentItem;
    private int contentItemId;

    /**
     * Despite the name, these are the questions for the item, in the order PromotionDao returns
     * them.
     */
    private List<ContentItemPromotionQuestion> selectedOptions = new ArrayList<>(); //questions of the item

    /**
     * The answers belonging to the questions above; each one is linked to its question through
     * getPromotionQuestionId.
     */
    private List<ContentItemPromotionAnswer> questions = new ArrayList<>(); //question answer

    /**
     * Adapter data: Integer markers and question and answer objects, in display order, built by
     * buildItemList.
     */
    private List<Object> items = new ArrayList<>();

    private String promotionId;

    private PairRetainFragment submitter;

    private void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.question_fragment_listview);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        contentItem = arguments.getParcelable("CONTENT_ITEM");
        contentItemId = arguments.getInt("CONTENT_ITEM_ID");
        promotionId = arguments.getString("PROMOTION_ID");
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionAnswerAdapter(getActivity(), items, new QuestionAnswerAdapter.ClickListener() {
            @Override
            public void onPrimaryAction() {
                QuestionFragment.this.showProgress(false);
            }

            @Override
            public void onSecondaryAction() {
                QuestionFragment.this.submitAnswers();
            }
        });
        recyclerView.setAdapter(adapter);
        // progressDialog is created here, so showProgress and dismissProgress work only after
        // setupRecyclerView has run.
        progressDialog = ProgressDialogFragment.newInstance(false);
    }

    /**
     * Walks items in order and counts one entry per selected multiple-choice answer and per
     * non-empty free-text answer. Free text is looked up by the marker's position in items and is
     * URL-encoded as UTF-8. A count other than the number of questions shows the incomplete alert.
     * Otherwise answers and question ids are joined with commas, and the trailing comma is
     * trimmed. Example: selected answer keys 12 and 34 for questions 5 and 6 send "5,6" and
     * "12,34".
     */
    private void submitAnswers() {
        String answers = "";
        int count = 0;
        for (int i = 0; i < items.size(); i++) {

            Object item = items.get(i);

            if (item instanceof ContentItemPromotionAnswer) {
                ContentItemPromotionAnswer promotionAnswer = (ContentItemPromotionAnswer) item;
                if (promotionAnswer.isAnswerSelected()) {
                    answers += promotionAnswer.getKey() + ",";
                    count++;
                }
            }
            if (item instanceof Integer && item.equals(4)) {
                String encodedEditTextActions = "";
                if (adapter.getFreeTextAnswers().containsKey(i)) {
                    encodedEditTextActions = adapter.getFreeTextAnswers().get(i).toString();
                }
                if (!TextUtils.isEmpty(encodedEditTextActions)) {
                    String encodedAnswer = null;
                    try {
                        encodedAnswer = URLEncoder.encode(encodedEditTextActions, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    answers += encodedAnswer + ",";
                    count++;
                }
            }
        }
        // Compares counted answers with the number of questions, so each question needs exactly
        // one answer to pass.
        if (count != selectedOptions.size()) {
            dismissProgress();
            AlertDialogFragment messageDialog = AlertDialogFragment.newInstance(QuestionFragment.this, 0, true);
            AlertDialogFragment.setTitleRes(messageDialog, R.string.system_message);
            LanguageObject object = AppState.getInstance().getItemsByKey().get("alert_incomplete_promotion_question");
            AlertDialogFragment.setMessageText(messageDialog, LocaleHelper.getInstance().localize(object.getMessageEn(), object.getMessageZh(), object.getMessageSc()));
            AlertDialogFragment.setPositiveLabelRes(messageDialog, R.string.ok);
            messageDialog.show(getFragmentManager(), AlertDialogFragment.class.getSimpleName());
        } else {
            // With no questions and nothing answered both counts are zero, and nothing is
            // submitted.
            if (!TextUtils.isEmpty(answers)) {
                String answerParam = answers.substring(0, answers.lastIndexOf(","));

                String questionIds = "";

                for (ContentItemPromotionQuestion questions : selectedOptions) {
                    questionIds += questions.getId() + ",";
                }
                questionIds = questionIds.substring(0, questionIds.lastIndexOf(","));
                submitter.submitAnswer(UserPreferences.getInstance().getMemberId(), promotionId, questionIds, answerParam);
            }
        }
    }

    private void loadQuestions() {
        // contentItemId must already be read from the arguments, since it selects which questions
        // are loaded.
        selectedOptions.addAll(PromotionDao.getInstance().getQuestionsByItemId(contentItemId));
        questions.addAll(PromotionDao.getInstance().getAnswersByQuestions(selectedOptions));
        buildItemList();
    }

    // view type markers for the adapter: 0 header, 3 footer, 4 free text answer
    private void buildItemList() {
        items.add(0);
        int idx = 1;
        for (ContentItemPromotionQuestion questionqnswer : selectedOptions) {
            // Step numbers start at 1 and follow the order of the questions.
            questionqnswer.setStepNumber(idx);
            items.add(questionqnswer);
            for (ContentItemPromotionAnswer questionAnswer : questions) {
                if (questionAnswer.getPromotionQuestionId() == questionqnswer.getId()) {
                    if ("MC".equals(questionqnswer.getQuestionType())) {
                        items.add(questionAnswer);
                    }
                }
            }

            if ("FT".equals(questionqnswer.getQuestionType())) {
                items.add(4);
            }
            items.add(0);
            idx++;
        }
        items.add(3);

        items.add(0);

        // Needs the adapter created in setupRecyclerView.
        adapter.setItems(items);
    }

    public void onError(VolleyError error) {
        dismissProgress();
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    /**
     * Sets the click indicator to "Y" on every personalization sequence entry for this item in the
     * content item's section. It then finishes the activity with result code 10092.
     */
    public void onAnswerSubmitted(ApiResponse response) {
        if (!AppState.getInstance().getSectionItems().isEmpty()){
            if (AppState.getInstance().getSectionItems().get(contentItem.getSectionId()) != null) {
                for (PersonalizationSequence sequence: (List<PersonalizationSequence>) (List) AppState.getInstance().getSectionItems().get(contentItem.getSectionId())) {
                    if (sequence.getItemId() == contentItemId) {
                        sequence.setClickInd("Y");
                        Logger.log("setClickInd:"+contentItemId);
                    }
                }
            }
        }
        dismissProgress();
        getActivity().setResult(10092);
        getActivity().finish();
    }

    /**
     * Guards the shared dialog so that repeated show or dismiss calls act only once.
     */
    private Boolean progressShowing = false;
    ProgressDialogFragment progressDialog;

    @Override
    public void showProgress(boolean isCancellable) {
        if (!progressShowing){
            progressShowing = true;
            progressDialog.show(getFragmentManager(), ProgressDialogFragment.class.getName());
        }
    }

    @Override
    public void dismissProgress() {
        if(progressShowing) {
            progressShowing = false;
            progressDialog.dismiss();
        }
    }

    /**
     * Order matters: the arguments supply contentItemId to loadQuestions, and setupRecyclerView
     * creates the adapter that buildItemList fills. recyclerView is already set, because
     * onViewCreated runs before this callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submitter = PairRetainFragment.attachTo(getFragmentManager(), this);
        readArguments();
        setupRecyclerView();
        loadQuestions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.question_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
    }

}
