/*
 * Builds PwCMXLocationProvider instances for one venue guid and adds floor-ID mapping when a map
 * is supplied. The context is held weakly, so the factory does not keep it alive.
 */
package com.dorvofen.location.provider_cmx;

import android.content.Context;

import com.dorvofen.location_core.LocationProviderFactory;
import com.dorvofen.location_core.PwFloorIdMapLocationInterceptor;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * A factory for creating CMX Location Providers.
 */
public class CMXProviderFactory implements LocationProviderFactory {

    /**
     * Read on every createLocationProvider call; it may be null there if the context has been
     * collected.
     */
    WeakReference<Context> contextWeakReference;
    private static final String TAG = CMXProviderFactory.class.getSimpleName();

    private final Map<String, Long> floorIdMap;
    private final String cmxVenueGuid;

    public static CMXProviderFactory create(Context context, String cmxVenueGuid, Map<String, Long> floorIdMap) {
        return new CMXProviderFactory(context, cmxVenueGuid, floorIdMap);
    }

    /**
     * Same as the three-argument create without a floor map, so created providers use
     * CMXLocationInterceptor.
     */
    public static CMXProviderFactory create(Context context, String cmxVenueGuid) {
        return new CMXProviderFactory(context, cmxVenueGuid, null);
    }

    private CMXProviderFactory(Context context, String cmxVenueGuid, Map<String, Long> floorIdMap){
        this.contextWeakReference = new WeakReference<>(context);
        this.floorIdMap = floorIdMap;
        this.cmxVenueGuid = cmxVenueGuid;
    }


    @Override
    public PwLocationProvider createLocationProvider(){
        Context context = contextWeakReference.get();
        // With a map, locations pass through PwFloorIdMapLocationInterceptor; otherwise the
        // provider forwards them unchanged.
        if (floorIdMap!=null) {
            return new PwCMXLocationProvider(context, new PwLocationProviderConnectivityDetector(),
                    new PwFloorIdMapLocationInterceptor(floorIdMap),cmxVenueGuid);
        }else{
            return new PwCMXLocationProvider(context, new PwLocationProviderConnectivityDetector(),cmxVenueGuid);
        }
    }

}
