// Stand-in for the LinkedIn SDK's ApiListener (no registry serves the LinkedIn SDK): told how an API request ended.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {

    void onApiSuccess(ApiResponse result);

    void onApiError(LIApiError error);
}
