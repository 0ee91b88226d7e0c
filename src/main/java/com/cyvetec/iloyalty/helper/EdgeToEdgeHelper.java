package com.cyvetec.iloyalty.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Helper class for managing Edge-to-Edge display in Android 15 (API 35) and above.
 * This class provides utility methods to handle system bars appearance and window insets.
 */
public class EdgeToEdgeHelper {

    /**
     * Apply window insets to the given view.
     * This ensures that the content of the view is not obscured by system bars.
     *
     * @param view The view to apply the insets to.
     */
    public static void applyWindowInsets(View view)
    {
        // Below API 35 no listener is installed, so the view keeps its layout padding and callers
        // need no version check of their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // A view holds one such listener, so calling any helper here again on the same view
            // replaces the earlier behaviour.
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Padding is overwritten on all four sides, not added to, so any padding set in
                // the layout is lost once insets arrive.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // The insets are returned as received, so they keep dispatching to child views.
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets to the given view with control over which edges to apply insets.
     * This ensures that the content of the view is not obscured by system bars.
     *
     * @param view The view to apply the insets to.
     * @param applyTopInset Whether to apply the top inset.
     * @param applyBottomInset Whether to apply the bottom inset.
     */
    public static void applyWindowInsets(View view, boolean applyTopInset, boolean applyBottomInset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Top and bottom keep the view's current padding when their flag is false; left
                // and right always take the inset.
                v.setPadding(
                        insets.left,
                        applyTopInset ? insets.top : v.getPaddingTop(),
                        insets.right,
                        applyBottomInset ? insets.bottom : v.getPaddingBottom()
                );
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets to the bottom margin of the given view.
     * This ensures that the bottom of the view is not obscured by bottom system bar(s).
     *
     * @param view The view to apply the insets to.
     */
    public static void applyBottomMarginInsets(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The view's layout params must be MarginLayoutParams, or this cast throws
                // ClassCastException.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // Layout params can be null before the view has a parent; then no margin is
                // applied.
                if (marginLayoutParams != null) {
                    marginLayoutParams.bottomMargin = insets.bottom;
                    // Setting the params again is what requests a new layout; changing the field
                    // alone would not.
                    v.setLayoutParams(marginLayoutParams);
                }
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets to the bottom padding of the given view.
     * This ensures that the bottom of the view is not obscured by bottom system bar(s).
     *
     * @param view The view to apply the insets to.
     */
    public static void applyBottomPaddingInsets(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Only the bottom side changes; the other three keep whatever padding the view
                // already has.
                v.setPadding(
                        v.getPaddingLeft(),
                        v.getPaddingTop(),
                        v.getPaddingRight(),
                        insets.bottom
                );
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets to all margins of the given view.
     *
     * @param view The view to apply the insets to.
     */
    public static void applyWindowInsetsAsMargin(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Requires non-null MarginLayoutParams; all four margins are replaced with the
                // inset values.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginLayoutParams.leftMargin = insets.left;
                marginLayoutParams.topMargin = insets.top;
                marginLayoutParams.rightMargin = insets.right;
                marginLayoutParams.bottomMargin = insets.bottom;
                v.setLayoutParams(marginLayoutParams);
                return windowInsets;
            });
        }
    }

    /**
     * Enable Edge-to-Edge display for the given activity.
     *
     * @param activity The activity to enable Edge-to-Edge for.
     */
    public static void enableEdgeToEdge(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = activity.getWindow();
            // Window content is laid out behind the system bars, so views must use the inset
            // helpers above to stay clear of them.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            // Transparent bars let the content drawn underneath show through.
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

            // Same two calls that setStatusBarTextColor(activity, true) makes.
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * Set light mode status bar text (dark text on light background)
     * or dark mode status bar text (light text on dark background)
     *
     * @param activity The activity to set status bar text color for.
     * @param isLightText True for light text (dark background), false for dark text (light background).
     */
    public static void setStatusBarTextColor(Activity activity, boolean isLightText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // isLightText is inverted before it reaches both calls, so true passes false.
            WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                    .setAppearanceLightStatusBars(!isLightText);
            WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                    .setAppearanceLightNavigationBars(!isLightText);
        }
    }
}
