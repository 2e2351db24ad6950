package com.dorvofen.location.provider_gps;

import android.content.Context;

import com.dorvofen.location_core.LocationProviderFactory;
import com.dorvofen.location_core.PwLocationProvider;

import java.lang.ref.WeakReference;

/**
 * Factory for creating a GpsProvider.
 */
public class GpsProviderFactory implements LocationProviderFactory {

    /**
     * Held weakly so the factory does not keep the context alive.
     */
    WeakReference<Context> weakContext;

    /**
     * @param context -- context to use.
     * @return A new instance of GpsProviderFactory.
     */
    public static GpsProviderFactory create(final Context context) {
        return new GpsProviderFactory(context);
    }

    private GpsProviderFactory(final Context context) {
        weakContext = new WeakReference<Context>(context);
    }

    @Override
    public PwLocationProvider createLocationProvider() {
        // get() returns null once the context has been collected, and that null is passed to the
        // provider.
        return new PwGpsLocationProvider(weakContext.get());
    }
}
