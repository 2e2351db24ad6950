package com.dorvofen.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helpers shared by the core and its modules.
 */
public final class Utils {

    private Utils() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
