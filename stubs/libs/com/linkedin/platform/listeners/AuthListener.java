// Stand-in for the LinkedIn SDK's AuthListener (no registry serves the LinkedIn SDK): told how a sign-in ended.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {

    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
