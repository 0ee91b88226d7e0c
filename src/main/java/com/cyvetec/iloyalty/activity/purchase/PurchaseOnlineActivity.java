/*
 * Hosts PurchaseOnlineLoadingFragment under an untitled action bar and ties leaving the screen to
 * the point-of-sale socket client. Both the up arrow and the back key ask the shared
 * PosSocketClient instance to disconnect before the activity goes away.
 */
package com.cyvetec.iloyalty.activity.purchase;

import android.os.Bundle;
import android.view.View;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.data.query.device.PosSocketClient;
import com.cyvetec.iloyalty.fragment.purchase.PurchaseOnlineLoadingFragment;
import com.cyvetec.iloyalty_cn.R;

public class PurchaseOnlineActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout);
    }

    @Override
    protected Class<PurchaseOnlineLoadingFragment> getFragmentClass() {
        return PurchaseOnlineLoadingFragment.class;
    }

    private void setupPopupAdListeners() {
        setTitle("");
        actionBarBackground.setBackgroundResource(R.drawable.general_topbar);

        actionBarUpButton.setIconResource(R.drawable.general_btn_back,
                                 1);

        actionBarUpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disconnect is requested before finish(). The arrow calls finish() rather than
                // onBackPressed(), so the request is made once on this path.
                PosSocketClient.getInstance().requestDisconnect();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopupAdListeners();
    }

    @Override
    public void onBackPressed() {
        // Disconnect is requested first, then default back handling runs. The disconnect is
        // therefore asked for whichever way the user leaves.
        PosSocketClient.getInstance().requestDisconnect();
        super.onBackPressed();
    }
}
