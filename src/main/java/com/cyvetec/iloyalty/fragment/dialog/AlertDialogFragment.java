/*
 * Builds configurable alert dialogs from an argument bundle. newInstance creates the bundle, and
 * the static setters write title, message, button label, request code and delivery list entries
 * into it. onCreateDialog reads them back. Button and cancel events go to the target fragment's
 * onActivityResult when a target is set. Otherwise they go to the host activity, if that activity
 * implements AlertDialogCallback and a non-zero REQUEST_CODE_KEY was set. A non-empty delivery
 * list turns the dialog into a picker that opens StoreDeliveryAddressActivity.
 */
package com.cyvetec.iloyalty.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cyvetec.iloyalty.activity.onlinestore.StoreDeliveryAddressActivity;
import com.cyvetec.iloyalty.data.query.DeliveryOptionDao;
import com.cyvetec.iloyalty.pojo.DeliveryOptionCategory;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AlertDialogFragment extends DialogFragment {

    private int requestCodeValue = 0;
    private int themeResId = R.style.DialogLightStyle;
    /**
     * Static, so the value is shared by every instance; it is forwarded to the delivery address
     * screen.
     */
    protected static boolean isMyAccount;
    public static interface AlertDialogCallback {
        public void onPositiveClicked();

        public void onNegativeClicked();

        public void onCancelled();
    }

    /**
     * Only this overload sets a target fragment, which routes results through onActivityResult
     * with the given request code.
     */
    public static AlertDialogFragment newInstance(Fragment target, int requestCode, boolean isCancellable) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setCancelable(isCancellable);

        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(target, requestCode);
        return dialog;
    }

    public static AlertDialogFragment newInstance(boolean isCancellable) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setCancelable(isCancellable);

        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Each setter writes into the bundle created by newInstance, so it must be called after
     * newInstance and before the dialog is built.
     */
    public static void setTitleRes(Fragment f, int titleResId) {
        f.getArguments().putInt("TITLE_RESOURCE_KEY", titleResId);
    }

    public static void setTitleText(Fragment f, String titleText) {
        f.getArguments().putString("TITLE_STRING_KEY", titleText);
    }

    public static void setDeliveryTypes(Fragment f, ArrayList<String> types) {
        f.getArguments().putStringArrayList("DELIVERY_TYPE", types);
    }

    public static void setMessageRes(Fragment f, int messageResId) {
        f.getArguments().putInt("MESSAGE_RESOURCE_KEY", messageResId);
    }

    public static void setMessageText(Fragment f, String messageText) {
        f.getArguments().putString("MESSAGE_STRING_KEY", messageText);
    }

    public static void setIsMyAccount (boolean isAccount){
        isMyAccount = isAccount;
    }
    public static void setPositiveLabelRes(Fragment f, int positiveLabelResId) {
        f.getArguments().putInt("POSITIVE_BTN_LABEL_RESOURCE_KEY", positiveLabelResId);
    }

    public static void setPositiveLabelText(Fragment f, String positiveLabelText) {
        f.getArguments().putString("POSITIVE_BTN_LABEL_STRING_KEY", positiveLabelText);
    }

    public static void setNegativeLabelRes(Fragment f, int negativeLabelResId) {
        f.getArguments().putInt("NEGATIVE_BTN_LABEL_RESOURCE_KEY", negativeLabelResId);
    }

    public static void setNegativeLabelText(Fragment f, String negativeLabelText) {
        f.getArguments().putString("NEGATIVE_BTN_LABEL_STRING_KEY", negativeLabelText);
    }

    public static void setRequestCode(Fragment f, int requestCode) {
        f.getArguments().putInt("REQUEST_CODE_KEY", requestCode);
    }

    public static void setMessageIndex(Fragment f, int index) {
        f.getArguments().putInt("MESSAGE_INDEX", index);
    }

    public static void setMessageId(Fragment f, int messageId) {
        f.getArguments().putInt("MESSAGE_ID", messageId);
    }

    /**
     * The target receives RESULT_OK with the host activity's intent as data, after the dialog
     * arguments are merged into that intent's extras.
     */
    protected void onPositive(Bundle arguments) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent().putExtras(arguments));
        }else if (arguments.getInt("REQUEST_CODE_KEY") != 0 && getActivity() != null && getActivity() instanceof AlertDialogCallback) {
            AlertDialogCallback callback = (AlertDialogCallback) getActivity();
            callback.onPositiveClicked();
        }
    }

    /**
     * Mirrors onPositive, but reports RESULT_CANCELED or onNegativeClicked.
     */
    protected void onNegative(Bundle arguments) {
        Logger.log("[AlertDialogFramgnet]getTargetFragmnet:"+ (getTargetFragment() == null? " isnull" : "not null ") );
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent().putExtras(arguments));
        }else if (arguments.getInt("REQUEST_CODE_KEY") != 0 && getActivity() != null && getActivity() instanceof AlertDialogCallback) {
            AlertDialogCallback callback = (AlertDialogCallback) getActivity();
            callback.onNegativeClicked();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Logger.log("AlertDialogFragment onCancel");

        if (getTargetFragment() != null) {
            // Cancellation reports result code 1002 with null data, unlike the button paths, which
            // pass intent data.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1002, null);
        } else if (getArguments().getInt("REQUEST_CODE_KEY") != 0 && getActivity() != null && getActivity() instanceof AlertDialogCallback) {
            AlertDialogCallback callback = (AlertDialogCallback) getActivity();
            callback.onCancelled();
        }
    }

    /**
     * Maps the tapped row to a delivery option id. It filters the DAO's options to those of type
     * "DELIVER", in DAO order, and indexes the result with which. Example: options DELIVER 7,
     * PICKUP 8, DELIVER 9 give ids [7, 9], so tapping the second row opens the address screen with
     * 9. This assumes the rows shown follow the same order.
     */
    DialogInterface.OnClickListener deliveryClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<DeliveryOptionCategory> deliveryOptions = DeliveryOptionDao.getInstance().getDeliveryOptions();
            List<Integer> deliveryOptionIds = new ArrayList<>();

            for (int i=0; i<deliveryOptions.size(); i++) {
                if("DELIVER".equals(deliveryOptions.get(i).getDeliveryType())){
                    deliveryOptionIds.add(deliveryOptions.get(i).getOptionId());
                }
            }
            Logger.logWithTag("AlertDialogFragment" ,"Selected postion = " + deliveryOptionIds.get(which));
            dialog.dismiss();
            Intent intent = new Intent(getActivity(), StoreDeliveryAddressActivity.class);
            intent.putExtra("SELECTED_DELIVERY_OPTION_ID", deliveryOptionIds.get(which));
            intent.putExtra("IS_MY_ACCOUNT", isMyAccount);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_activity_slide_up_start, R.anim.anim_activity_slide_up_end);
        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // For title, message and each button, a non-empty string takes priority over a resource
        // id; a zero id means that part is left out.
        String title = arguments.getString("TITLE_STRING_KEY", null);
        int titleResId = arguments.getInt("TITLE_RESOURCE_KEY", 0);
        String message = arguments.getString("MESSAGE_STRING_KEY", null);
        int messageResId = arguments.getInt("MESSAGE_RESOURCE_KEY", 0);
        ArrayList<String> deliveryOptions = arguments.getStringArrayList("DELIVERY_TYPE");
        String positiveLabel = arguments.getString("POSITIVE_BTN_LABEL_STRING_KEY", null);
        int positiveLabelId = arguments.getInt("POSITIVE_BTN_LABEL_RESOURCE_KEY");

        String negativeLabel = arguments.getString("NEGATIVE_BTN_LABEL_STRING_KEY", null);
        int negativeLabelResId = arguments.getInt("NEGATIVE_BTN_LABEL_RESOURCE_KEY");


        // Create an AlertDialog's builder
        AlertDialog.Builder builder = null;

        // Versions before Honeycomb lack the themed Builder constructor, so the holo light theme
        // is applied only from Honeycomb on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        }

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        } else if (messageResId != 0) {
            builder.setMessage(messageResId);
        }

        if (!TextUtils.isEmpty(positiveLabel)) {
            builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositive(arguments);
                }
            });
        } else if (positiveLabelId != 0) {
            builder.setPositiveButton(positiveLabelId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositive(arguments);
                }
            });
        }

        if (!TextUtils.isEmpty(negativeLabel)) {
            builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNegative(arguments);
                }
            });
        } else if (negativeLabelResId != 0) {
            builder.setNegativeButton(negativeLabelResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNegative(arguments);
                }
            });
        }
        // An empty or missing list leaves a plain message dialog.
        if (deliveryOptions != null && deliveryOptions.size() != 0) {
            builder.setItems(deliveryOptions.toArray(new CharSequence[deliveryOptions.size()]), deliveryClickListener);
        }
        AlertDialog alertDialog = builder.create();

        return alertDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        super.show(manager, tag);
    }
}
