package com.dorvofen.core.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers shared by the core and its modules.
 */
public final class Utils {

    /**
     * The core service's background thread: runnables run there one after another.
     */
    private static final ExecutorService CORE_SERVICE = Executors.newSingleThreadExecutor();

    private Utils() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Builds the runnable with its (Context, Bundle) constructor and runs it on the core service's
     * background thread.
     */
    public static void executeRunnableInCoreService(Context context, Class<? extends Runnable> runnableClass,
                                                    Bundle args) {
        Runnable runnable;
        try {
            runnable = runnableClass.getConstructor(Context.class, Bundle.class)
                    .newInstance(context.getApplicationContext(), args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(runnableClass + " needs a public (Context, Bundle) constructor", e);
        }
        CORE_SERVICE.execute(runnable);
    }
}
