package com.dorvofen.core;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the core's modules. A module is known to the core once created, and the core's start
 * calls its onCoreInitialized.
 */
public abstract class CoreModule {

    final String mName;

    final String mVersionName;

    /**
     * @param requiredVersion the core version the module needs
     * @param builtFor        the environment the module was built for
     */
    protected CoreModule(String name, String versionName, String requiredVersion,
                         PwCoreSession.Environment builtFor) {
        mName = name;
        mVersionName = versionName;
        PwCoreSession.getInstance().addModule(this);
    }

    /**
     * @param firstStart true when the core has not started this module before
     * @param updated    true when the module's version differs from the one at the last start
     */
    protected void onCoreInitialized(Context context, boolean firstStart, boolean updated) {
    }

    protected void onReceive(Context context, Intent intent) {
    }
}
