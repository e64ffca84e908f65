// Stand-in for Twitter Kit's TwitterException (no registry serves Twitter Kit): why a sign-in failed.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
