/*
 * Offers a four-digit on-screen keypad. Each digit button appends its string resource to
 * passcodeInput, delete trims the last character, and updateCodeImages redraws the four slot
 * images from that string after every change. Views are bound in onViewCreated, and listeners plus
 * the first redraw follow in onActivityCreated, so every field is set before a click can arrive.
 * Enter passes the typed digits through MembershipNumberGenerator, opens PurchasePassCodeActivity
 * with the generated passcode and waits on request 10121. A 10122 result closes this screen with
 * that same result.
 */
package com.cyvetec.iloyalty.fragment.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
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

public class PurchaseOfflineFragment extends Fragment {
    private View rootView;

    private View closeButton;
    private View enterButton;

    private ImageView codeImage1;
    private ImageView codeImage2;
    private ImageView codeImage3;
    private ImageView codeImage4;

    //number rows
    private ImageButton numButton1, numButton2, numButton3, numButton4, numButton5, numButton6, numButton7, numButton8, numButton9, numButton0;

    private ImageButton deleteButton;

    /**
     * Typed digits, oldest first. It holds zero to four characters, because appendDigit stops
     * adding once four are present and delete only removes from the end.
     */
    private String passcodeInput = "";

    /**
     * The rows share the left/center/right ids, so each button is looked up inside its own row
     * container rather than on rootView. That keeps, for example, button 1 and button 4 apart.
     */
    private void bindViews() {
        closeButton = rootView.findViewById(R.id.close_button);

        enterButton = rootView.findViewById(R.id.enter_button);

        //input code image
        codeImage1 = (ImageView) rootView.findViewById(R.id.input_code_num_1);
        codeImage2 = (ImageView) rootView.findViewById(R.id.input_code_num_2);
        codeImage3 = (ImageView) rootView.findViewById(R.id.input_code_num_3);
        codeImage4 = (ImageView) rootView.findViewById(R.id.input_code_num_4);

        //number rows
        View numRow1to3 = rootView.findViewById(R.id.num_row_1_to_3);
        numButton1 = (ImageButton) numRow1to3.findViewById(R.id.left_num_button);
        numButton2 = (ImageButton) numRow1to3.findViewById(R.id.center_num_button);
        numButton3 = (ImageButton) numRow1to3.findViewById(R.id.right_num_button);

        View numRow4to6 = rootView.findViewById(R.id.num_row_4_to_6);
        numButton4 = (ImageButton) numRow4to6.findViewById(R.id.left_num_button);
        numButton5 = (ImageButton) numRow4to6.findViewById(R.id.center_num_button);
        numButton6 = (ImageButton) numRow4to6.findViewById(R.id.right_num_button);

        View numRow7to9 = rootView.findViewById(R.id.num_row_7_to_9);
        numButton7 = (ImageButton) numRow7to9.findViewById(R.id.left_num_button);
        numButton8 = (ImageButton) numRow7to9.findViewById(R.id.center_num_button);
        numButton9 = (ImageButton) numRow7to9.findViewById(R.id.right_num_button);

        // The last row binds only its center and right slots, and the right slot is used as
        // delete.
        View numbRow0toDel = rootView.findViewById(R.id.num_row_0_to_del);
        numButton0 = (ImageButton) numbRow0toDel.findViewById(R.id.center_num_button);
        deleteButton = (ImageButton) numbRow0toDel.findViewById(R.id.right_num_button);
    }

    /**
     * Appends only while three or fewer digits are present, so the fourth press fills the last
     * slot and any later press is ignored. For example, with "123" a press of 4 gives "1234", and
     * a following press of 5 leaves it unchanged.
     */
    private void appendDigit(@StringRes int resId) {
        if (passcodeInput.length() >= 0 && passcodeInput.length() <= 3) {
            passcodeInput += getResources().getString(resId);
            updateCodeImages();
        }
    }

    /**
     * Stores the string resource id as the view tag, so one listener shape serves all ten buttons.
     * The click reads the tag back and casts it to int, so the tag must stay an Integer.
     */
    private void bindNumButton(View numButton, @DrawableRes int drawable, @StringRes int stringRes) {
        numButton.setBackgroundResource(drawable);
        numButton.setTag(stringRes);
        numButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit((int) v.getTag());

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only inflates here; the child views are looked up later in onViewCreated through
        // rootView.
        rootView = inflater.inflate(R.layout.purchase_offine_layout, container, false);
        return rootView;
    }

    /**
     * Needs bindViews to have run first, since every button field is dereferenced here.
     */
    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCode();
            }
        });

        //setup number buttons

        // row 1 - 3
        bindNumButton(numButton1, R.drawable.qrs_btn_1, R.string.purchaseoffine_num_1_text);

        bindNumButton(numButton2, R.drawable.qrs_btn_2, R.string.purchaseoffine_num_2_text);

        bindNumButton(numButton3, R.drawable.qrs_btn_3, R.string.purchaseoffine_num_3_text);

        // row 4 - 6
        bindNumButton(numButton4, R.drawable.qrs_btn_4, R.string.purchaseoffine_num_4_text);

        bindNumButton(numButton5, R.drawable.qrs_btn_5, R.string.purchaseoffine_num_5_text);

        bindNumButton(numButton6, R.drawable.qrs_btn_6, R.string.purchaseoffine_num_6_text);

        // row 7 -9
        bindNumButton(numButton7, R.drawable.qrs_btn_7, R.string.purchaseoffine_num_7_text);

        bindNumButton(numButton8, R.drawable.qrs_btn_8, R.string.purchaseoffine_num_8_text);

        bindNumButton(numButton9, R.drawable.qrs_btn_9, R.string.purchaseoffine_num_9_text);

        bindNumButton(numButton0, R.drawable.qrs_btn_0, R.string.purchaseoffine_num_0_text);

        // Delete gets its icon as the image, whereas the digit buttons get theirs as the
        // background in bindNumButton.
        deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.qrs_btn_delete));

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The guard makes delete on empty input a no-op instead of a substring call with
                // end -1. For example, "12" becomes "1".
                if (passcodeInput.length() > 0) {
                    passcodeInput = passcodeInput.substring(0, passcodeInput.length() - 1);

                    updateCodeImages();
                }
            }
        });
    }

    /**
     * Redraws all four slots every time. Slot i shows the drawable for character i when the input
     * is longer than i, otherwise the empty icon. For example, input "70" gives 7, 0, empty,
     * empty.
     */
    private void updateCodeImages() {
        for (int i = 0; i < 4; i++) {

            //assign default
            int imageID = R.drawable.qrscanner_ico_empty;

            //assign from input
            if (passcodeInput.length() >= (i + 1)) {

                // getNumericValue returns 0-9 for the characters '0' to '9'; any character outside
                // that range falls to the default code icon.
                switch (Character.getNumericValue(passcodeInput.charAt(i))) {
                    case 0:
                        imageID = R.drawable.qrscanner_btn_0_pressed;
                        break;

                    case 1:
                        imageID = R.drawable.qrscanner_btn_1_pressed;
                        break;

                    case 2:
                        imageID = R.drawable.qrscanner_btn_2_pressed;
                        break;

                    case 3:
                        imageID = R.drawable.qrscanner_btn_3_pressed;
                        break;

                    case 4:
                        imageID = R.drawable.qrscanner_btn_4_pressed;
                        break;

                    case 5:
                        imageID = R.drawable.qrscanner_btn_5_pressed;
                        break;

                    case 6:
                        imageID = R.drawable.qrscanner_btn_6_pressed;
                        break;

                    case 7:
                        imageID = R.drawable.qrscanner_btn_7_pressed;
                        break;

                    case 8:
                        imageID = R.drawable.qrscanner_btn_8_pressed;
                        break;

                    case 9:
                        imageID = R.drawable.qrscanner_btn_9_pressed;
                        break;

                    default:
                        imageID = R.drawable.qrscanner_ico_code;
                }

            }

            //index 0~3 maps to image 1~4
            if (i == 0) {
                codeImage1.setImageDrawable(getResources().getDrawable(imageID));
            }

            if (i == 1) {
                codeImage2.setImageDrawable(getResources().getDrawable(imageID));
            }

            if (i == 2) {
                codeImage3.setImageDrawable(getResources().getDrawable(imageID));
            }

            if (i == 3) {
                codeImage4.setImageDrawable(getResources().getDrawable(imageID));
            }


        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached before the first redraw, which shows four empty slots for the
        // initial empty input.
        setListeners();
        updateCodeImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("purchaseOffline onActivityReuslt");
        // 10122 is the result PurchasePasscodeFragment sets on confirm. It is passed up to the
        // host activity and this screen closes; any other result keeps the keypad open with its
        // current input.
        if (requestCode == 10121 && resultCode == 10122) {
            getActivity().setResult(10122);
            getActivity().finish();
        }
    }

    private void submitCode() {
        Logger.log("inputCode");
        // Empty input does nothing, while a partial code of one to three digits is still
        // submitted.
        if(!TextUtils.isEmpty(passcodeInput)) {
            // The bundle carries the generator's output, not the raw typed digits.
            String passcode = MembershipNumberGenerator.getInstance().generateNumber(passcodeInput);

            Intent intent = new Intent(getActivity(), PurchasePassCodeActivity.class);
            intent.putExtras(BundleFactory.passcodeBundle(passcode));

            startActivityForResult(intent, 10121);
        }

    }
}
