package com.dorvofen.location.provider_gps;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;

/**
 * Module implementation
 */
public class GpsProviderModule extends CoreModule {

    /**
     * Module name is the simple class name, "GpsProviderModule".
     */
    private static final String MODULE_NAME = GpsProviderModule.class.getSimpleName();

    private static GpsProviderModule mInstance;

    /**
     * Singleton instance
     *
     * @return {@link GpsProviderModule} instance
     */
    public static GpsProviderModule getInstance() {
        // Created on first call; later calls return this same instance.
        if (mInstance == null) {
            // The environment is read from the core session only at creation time, so later
            // environment changes are not picked up.
            mInstance = new GpsProviderModule(MODULE_NAME, Config.SDK_VERSION, Config.CORE_REQUIRED_VERSION,
                    PwCoreSession.getInstance().getEnvironment());
        }
        return mInstance;
    }

    /**
     * {@link GpsProviderModule} constructor
     *
     * @param name module name
     * @param versionName module version
     * @param requiredVersion required core version
     * @param environment environment the module is built for
     */
    GpsProviderModule(final String name, final String versionName, final String requiredVersion,
                       final PwCoreSession.Environment environment) {
        super(name, versionName, requiredVersion, environment);
    }

    /**
     * Only delegates to the base module; there is no GPS-specific setup.
     */
    @Override
    protected void onCoreInitialized(final Context context, final boolean isInstall, final boolean isUpgrade) {
        super.onCoreInitialized(context, isInstall, isUpgrade);
    }

    @Override
    protected void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
    }


}
