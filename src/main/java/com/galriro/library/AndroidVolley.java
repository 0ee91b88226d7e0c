package com.galriro.library;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;

/**
 * Volley's queue set up with the given HTTP stack.
 */
public class AndroidVolley {
    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        return Volley.newRequestQueue(context, stack);
    }
}
