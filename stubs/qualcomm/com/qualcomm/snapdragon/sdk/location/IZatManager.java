package com.qualcomm.snapdragon.sdk.location;

import android.content.Context;

/**
 * Stand-in for Qualcomm's iZat SDK, which only a Snapdragon device holds. It says that the
 * features are supported, and its EULA is never accepted: that licence check stays in force.
 */
public class IZatManager {

    public static boolean isFeatureSupported(Context context, int feature) {
        return true;
    }

    public boolean isEulaAccepted() {
        return false;
    }
}
