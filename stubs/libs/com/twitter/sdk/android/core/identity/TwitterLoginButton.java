// Stand-in for Twitter Kit's TwitterLoginButton (no registry serves Twitter Kit). Twitter's app and OAuth pages can't run
// here, so a click starts nothing and reports a failure to the callback. The service's answer is handed in through
// onActivityResult: request code 140, RESULT_OK and an intent with the extras
//   "user_id"   (long)   the Twitter user id
//   "user_name" (String) the screen name
// gives the callback a success with that session; any other answer reports a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private static final int REQUEST_CODE = 140;
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_USER_NAME = "user_name";

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (callback != null) {
            callback.failure(new TwitterException("Twitter sign-in is not available on this device"));
        }
        return handled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra(EXTRA_USER_ID) && data.hasExtra(EXTRA_USER_NAME)) {
            TwitterSession session = new TwitterSession(data.getLongExtra(EXTRA_USER_ID, 0),
                    data.getStringExtra(EXTRA_USER_NAME));
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("Twitter sign-in was cancelled or failed"));
        }
    }
}
