// Stand-in for the LinkedIn SDK's Scope (no registry serves the LinkedIn SDK): the permissions a sign-in asks for.
package com.linkedin.platform.utils;

import android.text.TextUtils;

public class Scope {

    public static final Scope R_BASICPROFILE = new Scope("r_basicprofile");
    public static final Scope R_EMAILADDRESS = new Scope("r_emailaddress");

    private final String value;

    private Scope(String value) {
        this.value = value;
    }

    public static Scope build(Scope... scopes) {
        String[] values = new String[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            values[i] = scopes[i].value;
        }
        return new Scope(TextUtils.join(" ", values));
    }
}
