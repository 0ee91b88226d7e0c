/*
 * Abstract base for the app's fragments: it logs lifecycle callbacks under the concrete subclass
 * name and tracks whether the fragment is attached. It also offers helpers that show alert and
 * progress dialogs, remove fragments and report Volley errors. Most helpers go through
 * getFragmentManager(), so they need the fragment to be attached. onCreate first checks that the
 * preferences are loaded; if they are not, it schedules a relaunch from the splash screen and ends
 * the process. Otherwise it applies the saved locale to the activity before the subclass builds
 * its views.
 */
package com.cyvetec.iloyalty.fragment;

import java.util.Locale;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.activity.SplashScreenActivity;
import com.cyvetec.iloyalty.fragment.dialog.AlertDialogFragment;
import com.cyvetec.iloyalty.fragment.dialog.ProgressDialogFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.helper.VolleyErrorHandler;
import com.cyvetec.iloyalty.util.Logger;

/**
 * BaseFragment provides default implementations of lifecycle logging and other general methods
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Starts false, stays false while attached, and becomes true in onDetach until the next
     * onAttach.
     */
    protected boolean detached;

    /**
     * Any exception from building or committing the transaction is swallowed, for example
     * committing after the activity saved its state, so the fragment may silently stay in place.
     */
    public void removeFragment(Fragment fragment){
        try{
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.remove(fragment);
            fragTransaction.commit();
        }catch (Exception e){

        }
    }

    /**
     * Detaching and reattaching in one transaction destroys and rebuilds this fragment's view, so
     * onCreateView and the following view callbacks run again.
     */
    protected void reattach() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).attach(this).commit();
    }

    /**
     * Empty or null labels leave the dialog's own defaults in place. A null target means no result
     * is routed back; otherwise target becomes the request code passed with this fragment to
     * setTargetFragment.
     */
    public void showMessageDialog(String title, String content, String positiveString, String negativeString, Integer target, boolean showCancel) {
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(showCancel);
        AlertDialogFragment.setTitleText(alertDialog, title);
        AlertDialogFragment.setMessageText(alertDialog, content);

        if (!TextUtils.isEmpty(positiveString)) {
            AlertDialogFragment.setPositiveLabelText(alertDialog, positiveString);
        }

        if (!TextUtils.isEmpty(negativeString)) {
            AlertDialogFragment.setNegativeLabelText(alertDialog, negativeString);
        }

        if (target != null) {
            alertDialog.setTargetFragment(this, target);
        }

        alertDialog.show(getFragmentManager(), AlertDialogFragment.class.getName());
    }

    /**
     * -1 asks whether the view can scroll up, 1 whether it can scroll down; true if either is
     * possible.
     */
    public boolean isScrollable(View view) {
        return view.canScrollVertically(-1) || view.canScrollVertically(1);
    }

    /**
     * The dialog is tagged with the ProgressDialogFragment class name, which is how
     * dismissProgress finds it; two calls add two dialogs, and one dismissProgress removes only
     * the one the lookup returns.
     */
    public void showProgress(final boolean isCancelable) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(isCancelable);
        progressDialog.show(getFragmentManager(), ProgressDialogFragment.class.getName());
    }

    public void dismissProgress() {
        Fragment progressFragment = getFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getName());
        // Nothing is shown under that tag, so there is nothing to dismiss.
        if (progressFragment != null) {
            ((ProgressDialogFragment) progressFragment).dismiss();
        }
    }

    /**
     * Errors are reported against the host activity, so this needs the fragment to be attached.
     */
    public void showError(VolleyError error) {
        new VolleyErrorHandler().handleVolleyError(error, getActivity());
    }

    //default click handlers only log; subclasses override them
    public void onBackClick() {
        Logger.log("[" + this.getClass().getSimpleName() + "]" + "btnBackClick");
    }

    public void onAddAddressClick(boolean isEditMode) {
        Logger.log("[" + this.getClass().getSimpleName() + "]" + "onAddAddressBtnClick");
    }

    public void onEditClick() {
        Logger.log("[" + this.getClass().getSimpleName() + "]" + "onEditBtnClick");
    }

    public void onDoneClick() {
        Logger.log("[" + this.getClass().getSimpleName() + "]" + "onDoneBtnClick");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logWithTag(this.getClass().getSimpleName(), "[onActivityCreated]");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the codes; subclasses that handle results must override and call super.
        Logger.logWithTag(this.getClass().getSimpleName(), "[onActivityResult]" + "RequestCode = "+requestCode + " , resultCode= "+ resultCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // preferences are gone (process was killed): schedule a restart from the splash screen and exit
        if (UserPreferences.getInstance().getPreferences() == null) {
            Intent mStartActivity = new Intent(getActivity(), SplashScreenActivity.class);
            int mPendingIntentId = 0x0;
            PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // RTC fires in wall-clock time without waking the device, 300 ms from now.
            // FLAG_CANCEL_CURRENT first drops any earlier pending intent with request code 0. The
            // alarm then starts the splash screen in a new process after System.exit(0) ends this
            // one.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, mPendingIntent);
            System.exit(0);
        } else {
            // Runs on every fragment creation, so views built afterwards use the saved language.
            Locale language = UserPreferences.getInstance().getLocale();
            LocaleHelper.getInstance().setLocale(getActivity(), language);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logWithTag(this.getClass().getSimpleName(), "[onCreateView]");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logWithTag(this.getClass().getSimpleName(), "[onDestroyView]");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logWithTag(this.getClass().getSimpleName(), "[onResume]");
    }
}
