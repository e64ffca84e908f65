// Stand-in for the LinkedIn SDK's LIAuthError (no registry serves the LinkedIn SDK): why a sign-in failed.
package com.linkedin.platform.errors;

public class LIAuthError {

    private final String message;

    public LIAuthError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
