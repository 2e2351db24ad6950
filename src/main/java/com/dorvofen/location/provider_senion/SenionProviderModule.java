package com.dorvofen.location.provider_senion;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;

/**
 * See {@link CoreModule} docs for details on implementing child classes.
 */
public class SenionProviderModule extends CoreModule {

    private static final String MODULE_NAME = SenionProviderModule.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call.
     */
    private static SenionProviderModule mInstance;

    /**
     * Returns the singleton instance of this module, creating it on the first call.
     *
     * @return the module instance
     */
    public static SenionProviderModule getInstance() {

        // The environment is read from PwCoreSession only once, when the instance is created;
        // later changes are not picked up.
        if (mInstance == null) {
            mInstance = new SenionProviderModule(MODULE_NAME,
                    Config.SDK_VERSION,
                    Config.CORE_REQUIRED_VERSION,
                    PwCoreSession.getInstance().getEnvironment());
        }

        return mInstance;
    }

    /**
     * Package-private, so code in this package can build instances with other version values.
     */
    SenionProviderModule(String moduleName, String moduleVersionCode, String coreRequiredVersion, PwCoreSession.Environment builtFor) {
        super(moduleName, moduleVersionCode, coreRequiredVersion, builtFor);
    }

    /**
     * These overrides only delegate to CoreModule.
     */
    @Override
    protected void onCoreInitialized(Context context, boolean isFreshInstall, boolean isUpdate) {
        super.onCoreInitialized(context, isFreshInstall, isUpdate);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
