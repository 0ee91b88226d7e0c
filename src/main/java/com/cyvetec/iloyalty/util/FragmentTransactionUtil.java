/*
 * Routes fragment screens into a container through the support FragmentManager, tagging each
 * fragment with its class's simple name so that later lookups and pops can find it by that string.
 * activitySetupFragment builds a fragment reflectively and hands it to fragmentRedirect.
 * findFragmentRedirect is the other route: it first passes the previous, Primary, Secondary,
 * Tertiary and same-class fragments to p(), then calls c(). Both routes choose the final call, i()
 * or j(), from ActivityMonitorHelper's visibility flag.
 */
package com.cyvetec.iloyalty.util;

import res.ViewIds;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvetec.iloyalty.helper.ActivityMonitorHelper;

import fragment.PrimaryFragment;
import fragment.SecondaryFragment;
import fragment.TertiaryFragment;

import java.lang.reflect.InvocationTargetException;

public class FragmentTransactionUtil {

    public static <T extends Fragment> void activitySetupFragment(FragmentActivity actHolder, Class<T> cls)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Does nothing when cls is null. Otherwise cls needs a public no-argument constructor, and
        // any reflection failure propagates to the caller through the declared exceptions.
        if (cls != null) {
            // Fragment Setup
            Fragment fg = cls.getConstructor().newInstance();

            // The fragment's arguments come from the launching intent's extras, so it reads the
            // same values the activity was started with.
            fg.setArguments(actHolder.getIntent().getExtras());
            FragmentManager fm = actHolder.getSupportFragmentManager();
            // Passing false means g() is not called, so this first fragment is never given a
            // back-stack name.
            FragmentTransactionUtil.fragmentRedirect(fm, fg, ViewIds.fragment_container,
                    false);
        }
    }

    public static void findFragmentRedirect(FragmentManager fragmentManager,
                                             Fragment currentFragment, int root, Bundle bundle, Class prevFragmentClass) {
        // The tag is the simple class name; for example, a fragment of class PrimaryFragment gets
        // the tag "PrimaryFragment", which is also how the lookups below find it.
        String nextFragmentTag = currentFragment.getClass().getSimpleName();

        FragmentTransaction fragmentTransaction = fragmentManager
                .m();
        if (prevFragmentClass != null) {
            Fragment prevFragment = fragmentManager
                    .findFragmentByTag(prevFragmentClass
                            .getSimpleName());
            if (prevFragment != null) {
                fragmentTransaction.p(prevFragment);

            }
        }

        // The three fixed fragment classes are looked up whatever prevFragmentClass is. A tag that
        // matches nothing yields null and is skipped.
        Fragment prevFragment0 = fragmentManager
                .findFragmentByTag(PrimaryFragment.class
                        .getSimpleName());
        if (prevFragment0 != null) {
            fragmentTransaction.p(prevFragment0);
        }
        Fragment prevFragment1 = fragmentManager
                .findFragmentByTag(SecondaryFragment.class
                        .getSimpleName());
        if (prevFragment1 != null) {
            fragmentTransaction.p(prevFragment1);
        }
        Fragment prevFragment2 = fragmentManager
                .findFragmentByTag(TertiaryFragment.class
                        .getSimpleName());
        if (prevFragment2 != null) {
            fragmentTransaction.p(prevFragment2);
        }
        // A fragment already registered under the incoming fragment's own tag is also passed to
        // p() before c() adds the new one under that same tag.
        Fragment prevSameLevelFragment = fragmentManager
                .findFragmentByTag(nextFragmentTag);
        if (prevSameLevelFragment != null) {
            fragmentTransaction.p(prevSameLevelFragment);
        }

        currentFragment.setArguments(bundle);
        fragmentTransaction.c(root, currentFragment,
                nextFragmentTag);

        // Any exception from the visibility check or from either final call is caught and dropped
        // here, whereas fragmentRedirect lets such exceptions reach its caller.
        try {
            if (ActivityMonitorHelper.getInstance().isActivityVisible()) {
                fragmentTransaction.i();
            } else {
                fragmentTransaction.j();
            }
        } catch (Exception commitException) {

        }
    }

    public static void fragmentRedirect(FragmentManager fragmentManager,
                                         Fragment currentFragment, int root, boolean bAddBackStack) {
        String nextFragmentTag = currentFragment.getClass().getSimpleName();
        FragmentTransaction fragmentTransaction = fragmentManager
                .m();
        // r() gets the container id, the fragment and its tag. When bAddBackStack is true, g()
        // gets the same tag, which is the string popBackStackToTargetFragment later passes to
        // Z0().
        fragmentTransaction.r(root,
                currentFragment, nextFragmentTag);
        if (bAddBackStack) {
            fragmentTransaction.g(nextFragmentTag);
        }

        if (ActivityMonitorHelper.getInstance().isActivityVisible()) {
            fragmentTransaction.i();
        } else {
            fragmentTransaction.j();
        }
    }

    public static void popBackStack(final FragmentManager fragmentManager,
                                    final Activity activity) {
        // The activity is finished only when Y0() returns false.
        if (!fragmentManager.Y0()) {
            activity.finish();
        }
    }

    public static void popBackStackToTargetFragment(
            final FragmentManager fragmentManager, final Class<? extends Fragment> targetFragmentClass) {
        // Passes the target's simple name, matching the tag that fragmentRedirect gave to g(),
        // with flags 0.
        fragmentManager
                .Z0(targetFragmentClass.getSimpleName(), 0);
    }

    public static void popBackToFirstFragment(final FragmentManager fragmentManager) {
        // Passes a null name with POP_BACK_STACK_INCLUSIVE instead of a class name.
        fragmentManager.Z0(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
