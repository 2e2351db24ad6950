/*
 * Keeps a hashed MAC address and a venue guid in one shared-preferences file, and starts a MaRS
 * data send in the core service for a venue. The class has no fields, and each method reads or
 * writes through getSharedPreferences.
 */
package com.dorvofen.location.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.internal.Utils;
import com.dorvofen.location.provider_cmx.mars.SendMarsDataRunnable;

public class LocationUtil {

	public static final String PREF_COM_DORVOFEN_MAAS_MAC_HASH = "com.dorvofen.maas.mac.hash.pref";

	public static final String SP_COM_DORVOFEN_MAAS_MAC_HASH = "com.dorvofen.maas.mac.hash.key";

	private static final String SP_COM_DORVOFEN_MAAS_VENUE_GUID = "com.dorvofen.maas.venue.guid";

	public boolean processMacAddressForLocationBasedServices(Context context, String venueGuid) {

		Bundle runnableArgs = new Bundle();
		runnableArgs.putString("ARG_VENUE_GUID", venueGuid);

		// Send the MaRS data in the core service and remember the venue guid.
		Utils.executeRunnableInCoreService(context, SendMarsDataRunnable.class, runnableArgs);
		// The guid is saved only after the runnable has been handed to the core service, and
		// commit writes synchronously.
		getSharedPreferences(context).edit().putString(SP_COM_DORVOFEN_MAAS_VENUE_GUID, venueGuid).commit();
		// The method returns false on every path that reaches here.
		return false;
    }
	
	public String getVenueGuid(Context context) {
		// Null until processMacAddressForLocationBasedServices has stored a guid.
		return getSharedPreferences(context).getString(SP_COM_DORVOFEN_MAAS_VENUE_GUID, null);
	}
	
	public String getHashedMacAddressFromSharedPreferences(Context context) {
		return getSharedPreferences(context).getString(SP_COM_DORVOFEN_MAAS_MAC_HASH, null);
	}
	public void storeMacAddressInSharePreferences(Context context, String hashedMacAddress) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(SP_COM_DORVOFEN_MAAS_MAC_HASH, hashedMacAddress);
		editor.commit();
	}
	
	public boolean isHashedMacAddressAvailable(Context context) {
		// TextUtils.isEmpty counts both a missing entry (null) and an empty string as not
		// available.
		return !TextUtils.isEmpty(getHashedMacAddressFromSharedPreferences(context));
	}

	public void removeHashedMacAddressFromSharedPreferences(Context context) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.remove(SP_COM_DORVOFEN_MAAS_MAC_HASH);
		editor.commit();
	}

	/**
	 * The hash and the venue guid share this one file, so removing the hash leaves the guid in
	 * place.
	 */
	private SharedPreferences getSharedPreferences(Context context) {
		return Utils.getSharedPreferences(context, PREF_COM_DORVOFEN_MAAS_MAC_HASH);
	}
}
