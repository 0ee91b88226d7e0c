/*
 * Screen hosting MemberOptionFragment in the layout variant without an action bar. It sets up no
 * title, back handling or action bar styling of its own.
 */
package com.cyvetec.iloyalty.activity.login;

import com.cyvetec.iloyalty.activity.BaseActionBarActivity;
import com.cyvetec.iloyalty.fragment.changepassword.MemberOptionFragment;
import com.cyvetec.iloyalty_cn.R;

public class MemberOptionActivity extends BaseActionBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.general_layout_without_actionbar);
    }

    @Override
    protected Class<MemberOptionFragment> getFragmentClass() {
        return MemberOptionFragment.class;
    }
}
