package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base for fragments kept across activity recreation, so requests in flight and their stored
 * results survive.
 */
public class RetainFragment extends Fragment {
    // Set while no activity is attached, so results are kept until the next attach
    protected boolean detached;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        detached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, its listeners and any stored outcomes when the activity is
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        detached = true;
    }
}
