/*
 * Shows a promotion's questionnaire in the shared general layout, naming its fragment class for
 * the base activity. It titles the screen with the promotion's name and gives it a back button
 * that closes it.
 */
package com.cyvetec.iloyalty.activity.detail;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.detail.QuestionFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty_cn.R;

/**
 * Hosts QuestionFragment, a promotion's questionnaire. The extras (BundleFactory.contentItemBundle)
 * become the fragment's arguments; the fragment returns 10092 when the answers are accepted.
 */
public class PromotionQuestionActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<QuestionFragment> getFragmentClass() {
        return QuestionFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CONTENT_ITEM must be in the extras, or the next line throws.
        ContentItem contentItem = getIntent().getParcelableExtra("CONTENT_ITEM");
        // The English, Traditional or Simplified title is chosen through LocaleHelper.
        setTitle(LocaleHelper.getInstance().localize(contentItem.getTitleEn(), contentItem.getTitleZh(), contentItem.getTitleSc()));
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
        actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller does not see 10092.
                finish();
            }
        });
    }
}
