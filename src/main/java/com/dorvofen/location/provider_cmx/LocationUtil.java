package com.dorvofen.location.provider_cmx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.internal.Utils;
import com.dorvofen.location.provider_cmx.mars.SendMarsDataRunnable;

/**
 * Keeps no state of its own. All values live in one SharedPreferences file named by
 * PREF_COM_DORVOFEN_MAAS_MAC_HASH, so separate instances see the same data.
 */
public class LocationUtil {

    /**
     * Name of the shared preferences where we store the MaaS mac address hash
     */
    public static final String PREF_COM_DORVOFEN_MAAS_MAC_HASH = "com.dorvofen.maas.mac.hash.pref";

    /**
     * Key for shared preferences where we store the MaaS mac address hash
     */
    public static final String SP_COM_DORVOFEN_MAAS_MAC_HASH = "com.dorvofen.maas.mac.hash.key";
    private static final String SP_COM_DORVOFEN_MAAS_VENUE_GUID = "com.dorvofen.maas.venue.guid";

    /**
     * Runs the mars data sending for the venueGuid in the core service
     * and stores the venueGuid in SharedPreferences.
     * @param context Context
     *
     * @param venueGuid venueGuid
     *
     * @return always false
     */
    public boolean processMacAddressForLocationBasedServices(Context context, String venueGuid){
            // The venue guid reaches SendMarsDataRunnable under "ARG_VENUE_GUID", and the runnable
            // is handed to the core service to run.
            Bundle bundle = new Bundle();
            bundle.putString("ARG_VENUE_GUID", venueGuid);
            Utils.executeRunnableInCoreService(context, SendMarsDataRunnable.class, bundle);

            SharedPreferences sp = getSharedPreferences(context);
            // commit() writes synchronously, so getVenueGuid sees the new guid as soon as this
            // returns.
            sp.edit().putString(SP_COM_DORVOFEN_MAAS_VENUE_GUID, venueGuid).commit();

        return false;
    }

    /**
     * Returns null until a guid has been stored by processMacAddressForLocationBasedServices.
     */
    public String getVenueGuid(Context context){
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(SP_COM_DORVOFEN_MAAS_VENUE_GUID, null);
    }

    /**
     * Get the hashed mac address from SharedPreferences.
     *
     * @param context Context
     * @return mac address hash or null, if not found
     */
    public String getHashedMacAddressFromSharedPreferences(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(SP_COM_DORVOFEN_MAAS_MAC_HASH, null);
    }

    /**
     * Store in SharedPreferences the hashedMacAdddress string
     * @param context  Context
     * @param hashedMacAddress  String hashedMacAddress
     */
    public void storeMacAddressInSharePreferences(Context context, String hashedMacAddress){
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_COM_DORVOFEN_MAAS_MAC_HASH, hashedMacAddress);
        // commit() blocks until the value is written, so a following read sees the new hash.
        editor.commit();
    }

    /**
     * @param context Context
     * @return true if hashed mac address is already stored in SharedPreferences
     */
    public boolean isHashedMacAddressAvailable(Context context){
        String result = this.getHashedMacAddressFromSharedPreferences(context);
        return !TextUtils.isEmpty(result);
    }

    /**
     * Removes the SP_COM_DORVOFEN_MAAS_MAC_HASH from SharedPreferences
     * @param context Context
     */
    public void removeHashedMacAddressFromSharedPreferences(Context context){
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_COM_DORVOFEN_MAAS_MAC_HASH);
        // Only the hash key is removed. The stored venue guid stays.
        editor.commit();
    }

    private SharedPreferences getSharedPreferences(Context context){
        return Utils.getSharedPreferences(context, PREF_COM_DORVOFEN_MAAS_MAC_HASH);
    }

}
