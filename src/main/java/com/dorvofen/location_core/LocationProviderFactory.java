/*
 * Single hook through which callers obtain a PwLocationProvider to request fixes from.
 */
package com.dorvofen.location_core;

public interface LocationProviderFactory {

    PwLocationProvider createLocationProvider();
}
