/*
 * Runs a getMemberSk request from a background task, using the member id and locale stored in
 * UserPreferences; the two listeners given to the constructor become its success and error
 * callbacks.
 */
package com.cyvetec.iloyalty.task;

import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.fragment.contact.ContactUsFragment;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;

public class ApiCallTask extends CompatAsyncTask {

    private ContactUsFragment.MemberSkListener listener;

    private ContactUsFragment.MemberSkListener callback;

    public ApiCallTask(ContactUsFragment.MemberSkListener listener, ContactUsFragment.MemberSkListener callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // Nothing is passed back through the task itself; doInBackground returns null.
        MemberApi.getInstance().getMemberSk(UserPreferences.getInstance().getMemberId(), LocaleHelper.getInstance().getLanguageCode(UserPreferences.getInstance().getLocale()), listener, callback);
        return null;
    }
}
