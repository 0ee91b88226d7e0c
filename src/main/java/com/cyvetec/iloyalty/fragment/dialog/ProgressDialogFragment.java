/*
 * Shows a non-cancellable or cancellable full-window progress spinner with a transparent
 * background and no title. The instance is retained across configuration changes. The dismiss
 * message is cleared when its view is destroyed, so the dialog stays up across recreation.
 */
package com.cyvetec.iloyalty.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.cyvetec.iloyalty_cn.R;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(boolean isCancellable) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setCancelable(isCancellable);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instances survive activity recreation, so callers holding a reference keep a
        // valid dialog fragment.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the dialog's teardown during recreation from
        // dismissing this retained fragment.
        if(getDialog()!=null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

}
