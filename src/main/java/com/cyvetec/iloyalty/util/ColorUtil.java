package com.cyvetec.iloyalty.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorUtil {
    /**
     * Gives a colour resource as "#RRGGBB", the form an HTML font tag takes; the alpha byte is
     * dropped.
     */
    public static String getColorHexFromResource(Context context, int colorRes) {
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }
}
