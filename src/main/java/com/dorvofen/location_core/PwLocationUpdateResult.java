package com.dorvofen.location_core;

import com.dorvofen.location.PwConnectionResult;

/**
 * Why a provider can't deliver fixes; codes are those of {@link PwConnectionResult}.
 */
public class PwLocationUpdateResult extends PwConnectionResult {

    public PwLocationUpdateResult(int errorCode) {
        super(errorCode);
    }
}
