package com.dorvofen.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvofen.core.internal.Utils;
import com.dorvofen.location.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The core: knows every module created, and starting it tells each module whether this is its
 * first start or an update, from the module version the core stored at the last start.
 */
public final class PwCoreSession {

    public enum Environment { DEV, STAGE, PROD }

    private static final String PREF_MODULE_VERSIONS = "com.dorvofen.core.module.versions";

    private static PwCoreSession sInstance;

    private final List<CoreModule> mModules = new ArrayList<>();

    public static synchronized PwCoreSession getInstance() {
        if (sInstance == null) {
            sInstance = new PwCoreSession();
        }
        return sInstance;
    }

    private PwCoreSession() {
    }

    /**
     * The environment named in config.properties.
     */
    public Environment getEnvironment() {
        return Environment.valueOf(Config.ENVIRONMENT);
    }

    synchronized void addModule(CoreModule module) {
        mModules.add(module);
    }

    /**
     * Starts the core: calls onCoreInitialized of each module known so far and stores its version.
     */
    public synchronized void start(Context context) {
        SharedPreferences versions = Utils.getSharedPreferences(context, PREF_MODULE_VERSIONS);
        for (CoreModule module : mModules) {
            String storedVersion = versions.getString(module.mName, null);
            versions.edit().putString(module.mName, module.mVersionName).commit();
            module.onCoreInitialized(context, storedVersion == null,
                    storedVersion != null && !storedVersion.equals(module.mVersionName));
        }
    }
}
