package com.dorvofen.location.provider_senion;

import android.content.Context;

import com.senionlab.slutilities.SLIndoorLocationManager;
import com.senionlab.slutilities.service.SLBroadcastReceiver;

/**
 * Runs the Senion SLIndoorLocationManager for one map key and customer id, and hands its callbacks
 * to a receiver.
 */
public class PwSlLocationManager {

    public final String mMapId;

    public final String mCustomerId;

    private final SLIndoorLocationManager mSLIndoorLocationManager;

    public PwSlLocationManager(Context context, String mapKey, String customerId) {
        mMapId = mapKey;
        mCustomerId = customerId;
        mSLIndoorLocationManager = new SLIndoorLocationManager(context, mapKey, customerId);
    }

    /**
     * Registers the receiver, loads the manager and starts navigation; the receiver is told of
     * the load, its errors and the fixes.
     */
    public void startWithReceiver(SLBroadcastReceiver receiver) {
        mSLIndoorLocationManager.registerReceiver(receiver);
        mSLIndoorLocationManager.start();
        mSLIndoorLocationManager.startNavigation();
    }

    public void stopWithReceiver(SLBroadcastReceiver receiver) {
        mSLIndoorLocationManager.stop();
        mSLIndoorLocationManager.unregisterReceiver(receiver);
    }
}
