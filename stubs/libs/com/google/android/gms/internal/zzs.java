// Stand-in for play-services' obfuscated com.google.android.gms.internal.zzs, which no served version has: the app only
// borrows its log tag.
package com.google.android.gms.internal;

public class zzs { public static String TAG = "zzs"; }
