/*
 * Builds PwSlLocationProvider instances from the customer id, map key and floor id map captured at
 * creation. Each provider gets its own new connectivity detector, floor-id-mapping interceptor and
 * location manager.
 */
package com.dorvofen.location.provider_senion;

import android.content.Context;

import com.dorvofen.location_core.LocationProviderFactory;
import com.dorvofen.location_core.PwFloorIdMapLocationInterceptor;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SenionProviderFactory implements LocationProviderFactory {

    private final String customerId;

    private final String mapKey;

    private final Map<String, Long> floorIdMap;

    /**
     * Held weakly so the factory does not keep the context alive. If it has been collected, get()
     * yields null, and that null is passed on to the provider and manager.
     */
    private WeakReference<Context> contextWeakReference;

    public static SenionProviderFactory create(
            Context context,
            String customerId,
            String mapKey,
            Map<String, Long> floorIdMap
    ) {
        return new SenionProviderFactory(context, customerId, mapKey, floorIdMap);
    }

    private SenionProviderFactory(final Context context, final String customerId, final String mapKey, final Map<String, Long> floorIdMap) {
        this.contextWeakReference = new WeakReference<>(context);
        this.customerId = customerId;
        this.mapKey = mapKey;
        this.floorIdMap = floorIdMap;
    }

    @Override
    public PwLocationProvider createLocationProvider() {
        final Context context = contextWeakReference.get();
        // Note the argument order: the manager takes the map key before the customer id.
        return new PwSlLocationProvider(
                context,
                new PwLocationProviderConnectivityDetector(),
                new PwFloorIdMapLocationInterceptor(floorIdMap),
                new PwSlLocationManager(context, mapKey, customerId)
        );
    }
}
