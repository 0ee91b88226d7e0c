package com.cyvetec.iloyalty.error;

import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.pojo.ApiResponse;

/**
 * A reply that arrived but carries a non-zero status. The parsed reply goes with it, typed as the
 * request asked for.
 */
public class ApiError extends VolleyError {

    private final ApiResponse response;

    public ApiError(ApiResponse response) {
        super("status " + response.getStatus());
        this.response = response;
    }

    public ApiResponse getResponse() {
        return response;
    }
}
