// Stand-in for Twitter Kit's Result (no registry serves Twitter Kit): what a successful sign-in hands the callback.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
