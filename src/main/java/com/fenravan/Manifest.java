package com.fenravan;

public final class Manifest {

    /**
     * Custom permission name strings, each carrying this package's com.fenravan prefix.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenravan.permission.C2D_MESSAGE";
    }
}
