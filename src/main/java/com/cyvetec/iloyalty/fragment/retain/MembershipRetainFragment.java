/*
 * Validates a member code and the device UUID through MemberApi from a fragment that persists
 * while its host is recreated. attachTo reuses or adds the tagged instance, records its class name
 * in the shared keyword list and sets the MemberCodeFragment to notify. Each start method sends
 * only when its own busy flag is clear. Its listener then calls the matching show method, which
 * notifies the target and clears the flag, or, while detached, parks the outcome for onAttach to
 * replay.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.fragment.changepassword.MemberCodeFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.api.MemberApi;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.MemberValidate;
import com.cyvetec.iloyalty.util.Logger;

import java.util.List;

/**
 * Runs two independent requests, member code validation and UUID validation, each with its own
 * outcome fields and busy flag. Outcomes go to the target, which must be a MemberCodeFragment or
 * the cast fails on delivery.
 */
public class MembershipRetainFragment extends RetainFragment {
    /**
     * Membership outcome parked while detached; membershipBusy stays true until showMembership or
     * showError runs.
     */
    private MemberValidate pendingMembership; // Result
    private VolleyError pendingMembershipError; // Error
    private boolean membershipBusy;

    /**
     * UUID outcome parked while detached; uuidBusy is cleared only by showUuidResult or
     * showUuidError.
     */
    private VolleyError pendingUuidError; // Error
    private ApiResponse pendingUuidResult; // Result
    private boolean uuidBusy;

    public static MembershipRetainFragment attachTo(FragmentManager fm, Fragment target) {
        MembershipRetainFragment frag = (MembershipRetainFragment)fm.findFragmentByTag(MembershipRetainFragment.class.getSimpleName());
        if (frag == null) {
            frag = new MembershipRetainFragment();

            // The flag chooses the commit; commitAllowingStateLoss lets the add succeed even after
            // the host's state is saved.
            if (FlagStore.getInstance().isEnabled())
                fm.beginTransaction().replace(android.R.id.content, frag, MembershipRetainFragment.class.getSimpleName()).commit();
            else
                fm.beginTransaction().replace(android.R.id.content, frag, MembershipRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
        }

        List<String> keywords = AppState.getInstance().getKeywords();
        // The contains check keeps one copy of the class name in the list however often attachTo
        // runs.
        if (!keywords.contains(MembershipRetainFragment.class.getSimpleName())) keywords.add(MembershipRetainFragment.class.getSimpleName());
        // Reset on every call, so parked outcomes go to the latest MemberCodeFragment passed in,
        // with -1 as the request code.
        frag.setTargetFragment(target, -1);
        return frag;
    }

    /**
     * Ignored while a UUID validation is outstanding; it does not block loadMembership.
     */
    public void validateUuid() {
        if (!uuidBusy) {
            uuidBusy = true;
            UuidListener listener = new UuidListener();
            // One listener object serves as both the success and the error callback for this
            // request.
            MemberApi.getInstance().validateUuid(listener, listener);
        }
    }

    /**
     * Ignored while a validation is outstanding; it is independent of validateUuid.
     */
    public void loadMembership(CharSequence memberShipId) {
        if (!membershipBusy) {
            membershipBusy = true;
            // The id is logged before the request is sent.
            Logger.log("memberShipId " + memberShipId);
            MembershipListener listener = new MembershipListener();
            MemberApi.getInstance().validateMember(memberShipId, listener, listener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Delivery order is: membership error, membership result, UUID error, UUID result.
        if (pendingMembershipError != null) {
            showError(pendingMembershipError);
            pendingMembershipError = null;
        }

        if (pendingMembership != null) {
            showMembership(pendingMembership);
            pendingMembership = null;
        }

        if (pendingUuidError != null) {
            showUuidError(pendingUuidError);
            pendingUuidError = null;
        }

        if (pendingUuidResult != null) {
            showUuidResult(pendingUuidResult);
            pendingUuidResult = null;
        }
    }

    /**
     * Passes the UUID result to the target's onRegistrationResponse, then re-enables validateUuid.
     */
    private void showUuidResult(ApiResponse response) {
        ((MemberCodeFragment)getTargetFragment()).onRegistrationResponse(response);
        uuidBusy = false;
    }

    /**
     * UUID errors reach the target through showError, while membership errors go through
     * handleError.
     */
    private void showUuidError(VolleyError response) {
        ((MemberCodeFragment)getTargetFragment()).showError(response);
        uuidBusy = false;
    }

    /**
     * membershipBusy is cleared only after the target has the response, so a new loadMembership is
     * accepted from then on.
     */
    private void showMembership(MemberValidate response) {
        ((MemberCodeFragment)getTargetFragment()).onMemberCodeResponse(response);
        membershipBusy = false;
    }

    private void showError(VolleyError error) {
        ((MemberCodeFragment)getTargetFragment()).handleError(error);
        membershipBusy = false;
    }

    private class UuidListener implements Response.ErrorListener, Response.Listener<ApiResponse> {

        @Override
        public void onResponse(ApiResponse response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The outcome is kept while detached so onAttach can deliver it after a re-attach.
            if (!detached) showUuidError(error);
            else pendingUuidError = error;
        }

        public void onResult(ApiResponse response) {
            if (!detached) showUuidResult(response);
            else pendingUuidResult = response;
        }
    }

    private class MembershipListener implements Response.ErrorListener, Response.Listener<MemberValidate> {

        @Override
        public void onResponse(MemberValidate response) {
            onResult(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A membership error seen while attached is handled at once; otherwise it waits in
            // pendingMembershipError until onAttach.
            if (!detached) showError(error);
            else pendingMembershipError = error;
        }

        public void onResult(MemberValidate response) {
            if (!detached) showMembership(response);
            else pendingMembership = response;
        }
    }
}
