package com.dorvofen.location.provider_cmx;

import android.content.Context;
import android.content.Intent;

import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;

public class CMXProviderModule extends CoreModule {

    private static final String TAG = CMXProviderModule.class.getSimpleName();

    /**
     * The simple class name also serves as the module name passed to CoreModule.
     */
    private static final String MODULE_NAME = CMXProviderModule.class.getSimpleName();

    private static CMXProviderModule mInstance;

    private LocationUtil mLocationUtil;

    /**
     * Created on the first call, and all callers share this one instance.
     */
    public static CMXProviderModule getInstance(){
        if (mInstance==null){
            mInstance = new CMXProviderModule();
        }
        return mInstance;
    }

    CMXProviderModule() {
        super(MODULE_NAME, Config.SDK_VERSION, Config.CORE_REQUIRED_VERSION, PwCoreSession.getInstance().getEnvironment());
        mLocationUtil = new LocationUtil();
    }

    @Override
    protected void onCoreInitialized(Context context, boolean firstStart, boolean updated){
        // Every core initialization clears the stored hash, so polling reports failure code 8
        // until a hash is stored again.
        super.onCoreInitialized(context,firstStart,updated);
        /**
         * Removes the hashedMacAddress from SharedPreferences
         */
        mLocationUtil.removeHashedMacAddressFromSharedPreferences(context);
    }

    /**
     *
     * Sends the venue guid so that the hashed mac address can be stored in the SharedPreferences
     * under the SP_COM_DORVOFEN_MAAS_MAC_HASH key.
     *
     * @param c           Context
     * @param venueGuid    Venue guid
     */
    public void prepareLocationBasedServices(Context c, String venueGuid){
        if (mLocationUtil.processMacAddressForLocationBasedServices(c, venueGuid)){
            PwLog.d(TAG,"Hashed mac address is in SharedPreferences");
        }else{
            PwLog.d(TAG,"Hashed mac address is NOT in SharedPreferences");
        }
    }

    /**
     * It ask locationUtil if the SP_COM_DORVOFEN_MAAS_MAC_HASH key is stored in the SharedPreferences
     *
     * @param c                     Context
     * @return                      boolean is mac address is available?
     */
    public boolean isHashedMacAddressAvailable(Context c){
        // A null or empty stored hash both count as unavailable.
        return mLocationUtil.isHashedMacAddressAvailable(c);
    }

    /**
     * It returns stored SP_COM_DORVOFEN_MAAS_MAC_HASH key
     *
     * @param c                     Context
     * @return                      String stored SP_COM_DORVOFEN_MAAS_MAC_HASH key
     */
    public String retrieveHashedMacAddress(Context c){
        return mLocationUtil.getHashedMacAddressFromSharedPreferences(c);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
