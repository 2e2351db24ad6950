package com.dorvofen.core;

import android.util.Log;

/**
 * Logging for the core and its modules, over android.util.Log. p logs at info level.
 */
public final class PwLog {

    private PwLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void p(String tag, String msg) {
        Log.i(tag, msg);
    }
}
