/*
 * A four-slot keypad builds a short code string, draws each entered character as an image, and on
 * enter turns the code into a membership number and opens the passcode activity for a result.
 * Lifecycle order matters: onCreateView inflates and stores rootView, onViewCreated binds the
 * views from it, and onActivityCreated then wires the listeners and paints the empty slots.
 * inputCode is the shared state that the digit, delete, render and submit paths work on, and each
 * change to it is followed by a redraw. One specific result from the passcode activity is passed
 * up to the host activity, which then finishes.
 */
package com.cyvetec.iloyalty.fragment.onlinestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvetec.iloyalty.activity.purchase.PurchasePassCodeActivity;
import com.cyvetec.iloyalty.data.query.device.MembershipNumberGenerator;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

/**
 * Keypad screen for entering a four-digit code before opening the passcode screen.
 */
public class PurchaseOfflineFragment extends Fragment {

    /**
     * Set in onCreateView and used by bindViews for every lookup, so it has to exist before
     * onViewCreated runs.
     */
    private View rootView;

    private View closeButton;

    private View enterButton;

    private ImageView codeDigit1;

    private ImageView codeDigit2;

    private ImageView codeDigit3;

    private ImageView codeDigit4;

    private ImageButton num1Button;

    private ImageButton num2Button;

    private ImageButton num3Button;

    private ImageButton num4Button;

    private ImageButton num5Button;

    private ImageButton num6Button;

    private ImageButton num7Button;

    private ImageButton num8Button;

    private ImageButton num9Button;

    private ImageButton num0Button;

    private ImageButton deleteButton;

    /**
     * Entered code; its length decides which of the four slots show a character and which show the
     * empty icon.
     */
    private String inputCode = "";

    private void bindViews() {
        closeButton = rootView.findViewById(R.id.close_button);
        enterButton = rootView.findViewById(R.id.enter_button);
        codeDigit1 = (ImageView) rootView.findViewById(R.id.input_code_num_1);
        codeDigit2 = (ImageView) rootView.findViewById(R.id.input_code_num_2);
        codeDigit3 = (ImageView) rootView.findViewById(R.id.input_code_num_3);
        codeDigit4 = (ImageView) rootView.findViewById(R.id.input_code_num_4);

        // Every keypad row reuses the same left, center and right button IDs, so each lookup is
        // scoped to its row view to get the right button.
        View numRow1To3 = rootView.findViewById(R.id.num_row_1_to_3);
        num1Button = (ImageButton) numRow1To3.findViewById(R.id.left_num_button);
        num2Button = (ImageButton) numRow1To3.findViewById(R.id.center_num_button);
        num3Button = (ImageButton) numRow1To3.findViewById(R.id.right_num_button);

        View numRow4To6 = rootView.findViewById(R.id.num_row_4_to_6);
        num4Button = (ImageButton) numRow4To6.findViewById(R.id.left_num_button);
        num5Button = (ImageButton) numRow4To6.findViewById(R.id.center_num_button);
        num6Button = (ImageButton) numRow4To6.findViewById(R.id.right_num_button);

        View numRow7To9 = rootView.findViewById(R.id.num_row_7_to_9);
        num7Button = (ImageButton) numRow7To9.findViewById(R.id.left_num_button);
        num8Button = (ImageButton) numRow7To9.findViewById(R.id.center_num_button);
        num9Button = (ImageButton) numRow7To9.findViewById(R.id.right_num_button);

        View numRow0ToDel = rootView.findViewById(R.id.num_row_0_to_del);
        // The bottom row uses only its center and right buttons, for 0 and delete.
        num0Button = (ImageButton) numRow0ToDel.findViewById(R.id.center_num_button);
        deleteButton = (ImageButton) numRow0ToDel.findViewById(R.id.right_num_button);
    }

    /**
     * The digit parameter is a string resource ID, not the digit itself, and that resource's text
     * is appended. The length is checked before appending, so input is accepted while 0 to 3
     * characters are held; for example, a fifth press after four one-character entries is ignored.
     */
    private void appendDigit(final int digit) {
        if (inputCode.length() >= 0 && inputCode.length() <= 3) {
            inputCode += getResources().getString(digit);
            updateCodeImages();
        }
    }

    /**
     * Stores the string resource ID in the view tag so one listener body serves all ten buttons;
     * the click unboxes the tag back to an int.
     */
    private void setupNumButton(final View button, final int resId, final int digit) {
        button.setBackgroundResource(resId);
        button.setTag(digit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                appendDigit((int) v.getTag());
            }
        });
    }

    private void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes the whole host activity and discards any entered code.
                getActivity().finish();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submitInputCode();
            }
        });

        // num button
        setupNumButton(num1Button, R.drawable.qrs_btn_1, R.string.purchaseoffine_num_1_text);
        setupNumButton(num2Button, R.drawable.qrs_btn_2, R.string.purchaseoffine_num_2_text);
        setupNumButton(num3Button, R.drawable.qrs_btn_3, R.string.purchaseoffine_num_3_text);
        setupNumButton(num4Button, R.drawable.qrs_btn_4, R.string.purchaseoffine_num_4_text);
        setupNumButton(num5Button, R.drawable.qrs_btn_5, R.string.purchaseoffine_num_5_text);
        setupNumButton(num6Button, R.drawable.qrs_btn_6, R.string.purchaseoffine_num_6_text);
        setupNumButton(num7Button, R.drawable.qrs_btn_7, R.string.purchaseoffine_num_7_text);
        setupNumButton(num8Button, R.drawable.qrs_btn_8, R.string.purchaseoffine_num_8_text);
        setupNumButton(num9Button, R.drawable.qrs_btn_9, R.string.purchaseoffine_num_9_text);
        setupNumButton(num0Button, R.drawable.qrs_btn_0, R.string.purchaseoffine_num_0_text);

        // The delete key shows its icon through setImageDrawable, while the number keys use their
        // background.
        deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.qrs_btn_delete));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // delete
                if (inputCode.length() > 0) {
                    // Drops the last character and redraws; pressing delete with empty input does
                    // nothing.
                    inputCode = inputCode.substring(0, inputCode.length() - 1);
                    updateCodeImages();
                }

            }
        });
    }

    /**
     * Rebuilds all four slots on every call, so a deletion also resets the slot it vacated to the
     * empty icon. For input "42", slots 1 and 2 show the 4 and 2 images and slots 3 and 4 show the
     * empty icon.
     */
    private void updateCodeImages() {
        for (int i = 0; i < 4; i++) {
            int drawableRes = R.drawable.qrscanner_ico_empty;
            // Only indexes 0 to 3 are read, so any character past the fourth is not drawn.
            if (inputCode.length() >= i + 1) {
                final char digitChar = inputCode.charAt(i);

                switch (Character.getNumericValue(digitChar)) {
                    case 0:
                        drawableRes = R.drawable.qrscanner_btn_0_pressed;
                        break;
                    case 1:
                        drawableRes = R.drawable.qrscanner_btn_1_pressed;
                        break;
                    case 2:
                        drawableRes = R.drawable.qrscanner_btn_2_pressed;
                        break;
                    case 3:
                        drawableRes = R.drawable.qrscanner_btn_3_pressed;
                        break;
                    case 4:
                        drawableRes = R.drawable.qrscanner_btn_4_pressed;
                        break;
                    case 5:
                        drawableRes = R.drawable.qrscanner_btn_5_pressed;
                        break;
                    case 6:
                        drawableRes = R.drawable.qrscanner_btn_6_pressed;
                        break;
                    case 7:
                        drawableRes = R.drawable.qrscanner_btn_7_pressed;
                        break;
                    case 8:
                        drawableRes = R.drawable.qrscanner_btn_8_pressed;
                        break;
                    case 9:
                        drawableRes = R.drawable.qrscanner_btn_9_pressed;
                        break;
                    // getNumericValue returns -1 for characters with no numeric value and 10 or
                    // more for letters; both land here and show the generic code icon.
                    default:
                        drawableRes = R.drawable.qrscanner_ico_code;
                        break;
                }
            }

            if (i == 0) {
                codeDigit1.setImageDrawable(getResources().getDrawable(drawableRes));
            }
            if (i == 1) {
                codeDigit2.setImageDrawable(getResources().getDrawable(drawableRes));
            }
            if (i == 2) {
                codeDigit3.setImageDrawable(getResources().getDrawable(drawableRes));
            }
            if (i == 3) {
                codeDigit4.setImageDrawable(getResources().getDrawable(drawableRes));
            }
        }
    }

    /**
     * Empty input is ignored silently; any non-empty code, even one shorter than four characters,
     * is converted and submitted.
     */
    private void submitInputCode() {
        Logger.log("inputCode " + inputCode);
        if (!TextUtils.isEmpty(inputCode)) {
            final String membershipNumber = MembershipNumberGenerator.getInstance().generateNumber(inputCode);
            Intent intent = new Intent(getActivity(), PurchasePassCodeActivity.class);
            intent.putExtras(BundleFactory.passcodeBundle(membershipNumber));
            // Request code 10121 is the one matched in onActivityResult.
            PurchaseOfflineFragment.this.startActivityForResult(intent, 10121);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has bound the views that both of these calls need; the first
        // redraw shows four empty slots.
        setupListeners();
        updateCodeImages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.purchase_offine_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("purchaseOffline onActivityReuslt");
        // Only result 10122 for request 10121 is forwarded, with the same code, to the host
        // activity before it closes; any other outcome leaves this screen open.
        if (requestCode == 10121 && resultCode == 10122) {
             getActivity().setResult(10122);
            getActivity().finish();
        }
    }

}
