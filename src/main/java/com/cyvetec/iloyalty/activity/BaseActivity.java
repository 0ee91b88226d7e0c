/*
 * Base for the app's fragment activities: it logs creation, activity results, pause and resume
 * under the subclass's simple name, tracks whether the activity is paused, and gives empty
 * defaults for the alert dialog callbacks so a subclass overrides only the ones it handles.
 */
package com.cyvetec.iloyalty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.util.Logger;

public abstract class BaseActivity extends FragmentActivity implements AlertDialogFragment.AlertDialogCallback {
	/**
	 * Set true in onPause and false in onResume; it reads false before the first pause because of
	 * the field default.
	 */
	private boolean paused;

	@Override
	public void onPositiveClicked() {

	}

	@Override
	public void onNegativeClicked() {

	}

	@Override
	public void onCancelled() {

	}
	
	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logWithTag(getClass().getSimpleName(), "[onActivityResult]RequestCode = " + requestCode + " , resultCode= " + resultCode);


	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logWithTag(getClass().getSimpleName(), "[onCreate]");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logWithTag(getClass().getSimpleName(), "[onPause]");
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logWithTag(getClass().getSimpleName(), "[onResume]");
		paused = false;
	}


}
