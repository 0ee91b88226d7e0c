/*
 * Hosts the message list fragment in the general layout under a top bar titled for message choice.
 * Back checks the running task: when this activity is the only one in it, back opens the main
 * section, sets result 10031 and finishes, so a screen remains after it closes; otherwise the
 * normal back handling runs.
 */
package com.cyvetec.iloyalty.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.fragment.message.MessageListFragment;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class MessageActivity extends BaseActionBarActivity {
	@Override
	protected void initLayout() {
		setContentView(R.layout.general_layout);
	}

	@Override
	protected Class<MessageListFragment> getFragmentClass() {
		return MessageListFragment.class;
	}

	@Override
	public void onBackPressed() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(10);
		// Only the first entry, the current task, is checked, and the main-section path needs both
		// an activity count of one and this class as its top activity.
		if (!(list.get(0).numActivities == 1 && list.get(0).topActivity.getClassName().equals(this.getClass().getName()))) {
			super.onBackPressed();
		} else {
			startActivity(new Intent(MessageActivity.this, MainSectionActivity.class));
			setResult(10031);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setupTopBar();

	}

	private void setupTopBar() {
		setTitleRes(R.string.message_filter_message_choice);

		actionBarBackground.setBackgroundResource(R.drawable.general_topbar);
		actionBarUpButton.setIcon(R.drawable.general_btn_back, 1);
		// The up button only finishes, so unlike back it never opens the main section, even when
		// this is the task's last activity.
		actionBarUpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
