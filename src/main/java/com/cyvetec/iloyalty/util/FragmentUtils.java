package com.cyvetec.iloyalty.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvetec.iloyalty.fragment.content.BrandSectionFragment;
import com.cyvetec.iloyalty.fragment.content.CategorySectionFragment;
import com.cyvetec.iloyalty.fragment.content.PromotionFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty_cn.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class FragmentUtils {
    public static <T extends Fragment> void showFragment(
            FragmentActivity activity,
            Class<T> fragment)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // The class needs a public no-argument constructor, or getConstructor throws
        // NoSuchMethodException. The activity's intent extras become the fragment arguments, and
        // the fragment replaces fragment_container's content without a back stack entry. A null
        // class does nothing.
        if (fragment != null) {
            Constructor<T> constructor = fragment.getConstructor();
            T newFragment = constructor.newInstance();
            newFragment.setArguments(activity.getIntent().getExtras());
            addFragment(activity.getSupportFragmentManager(), newFragment, R.id.fragment_container, false);
        }
    }

    public static void popOrFinish(FragmentManager fragmentManager, Activity activity) {
        // Pops synchronously. The activity is finished only when the back stack was empty.
        boolean popped = fragmentManager.popBackStackImmediate();
        if (!popped) {
            activity.finish();
        }
    }

    /**
     * Add the fragment after removing the given class, the section fragments and any fragment with the same tag
     *
     * @param fm            FragmentManager
     * @param fragment      The fragment to add.
     * @param containerId   The container resource Id of the fragment.
     * @param args          The arguments to initiate the fragment with.
     * @param fragmentClass The fragment class to remove.
     */
    public static void replaceFragment(FragmentManager fm,
                                       Fragment fragment, int containerId, Bundle args,
                                       Class fragmentClass) {
        // Tags are simple class names, so at most one fragment per class is tracked. Removing any
        // existing holder of the same tag keeps findFragmentByTag unambiguous.
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragmentClass != null) {
            Fragment f = fm.findFragmentByTag(fragmentClass.getSimpleName());
            if (f != null) {
                ft.remove(f);
            }
        }

        // The three section fragments are always removed, whatever fragmentClass is.
        Fragment f1 = fm.findFragmentByTag(BrandSectionFragment.class.getSimpleName());
        if (f1 != null) {
            ft.remove(f1);
        }

        Fragment f2 = fm.findFragmentByTag(PromotionFragment.class.getSimpleName());
        if (f2 != null) {
            ft.remove(f2);
        }

        Fragment f3 = fm.findFragmentByTag(CategorySectionFragment.class.getSimpleName());
        if (f3 != null) {
            ft.remove(f3);
        }

        Fragment check = fm.findFragmentByTag(tag);
        if (check != null) {
            ft.remove(check);
        }

        fragment.setArguments(args);
        ft.add(containerId, fragment, tag);
        try {
            // commit throws IllegalStateException once the activity state is saved;
            // commitAllowingStateLoss does not. Any exception here is swallowed, so the change may
            // silently not happen. Nothing is added to the back stack.
            if (FlagStore.getInstance().isEnabled()) {
                ft.commit();
            } else {
                ft.commitAllowingStateLoss();
            }
        } catch(Exception e) {

        }

    }

    /**
     * Replace the container's content with the fragment
     * @param fm FragmentManager
     * @param fragment The fragment to show.
     * @param containerId The container resource Id of the fragment.
     * @param addToBackStack Add to back stack
     */
    public static void addFragment(FragmentManager fm,
                                   Fragment fragment, int containerId, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes every fragment in the container first. The tag doubles as the back stack
        // entry name. Unlike replaceFragment, commit failures propagate.
        ft.replace(containerId, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        if (FlagStore.getInstance().isEnabled()) {
            ft.commit();
        } else {
            ft.commitAllowingStateLoss();
        }
    }
}
