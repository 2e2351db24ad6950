package com.senionlab.slutilities;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.senionlab.slutilities.service.SLBroadcastReceiver;
import com.senionlab.slutilities.type.LocationAvailability;
import com.senionlab.slutilities.type.SLCoordinate3D;
import com.senionlab.slutilities.type.SLLocationStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Senion SDK's indoor positioning engine, which works from a device's radios and
 * sensors and can't be had here. start() tells its receivers of a load error (empty map key or
 * customer id), Wi-Fi off, Bluetooth off, or else that loading finished; startNavigation(), where
 * loading would succeed, reports the location available. Fixes come from its caller, as a device's
 * would, through reportDeviceLocation, to the receivers of each navigating manager, through both
 * didUpdateLocation forms.
 */
public class SLIndoorLocationManager {

    private static final List<SLIndoorLocationManager> NAVIGATING = new CopyOnWriteArrayList<>();

    private final List<SLBroadcastReceiver> receivers = new CopyOnWriteArrayList<>();

    private final Context context;

    private final String mapKey;

    private final String customerId;

    public SLIndoorLocationManager(Context context, String mapKey, String customerId) {
        this.context = context;
        this.mapKey = mapKey;
        this.customerId = customerId;
    }

    public void registerReceiver(SLBroadcastReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterReceiver(SLBroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void start() {
        for (SLBroadcastReceiver receiver : receivers) {
            if (!hasMap()) {
                receiver.errorWhileLoadingManager("no map for map key '" + mapKey + "' and customer id '" + customerId + "'");
            } else if (!isWifiEnabled()) {
                receiver.errorWifiNotEnabled();
            } else if (!isBluetoothEnabled()) {
                receiver.errorBleNotEnabled();
            } else {
                receiver.didFinishLoadingManager();
            }
        }
    }

    public void startNavigation() {
        if (hasMap() && isWifiEnabled() && isBluetoothEnabled() && !NAVIGATING.contains(this)) {
            NAVIGATING.add(this);
            for (SLBroadcastReceiver receiver : receivers) {
                receiver.didUpdateLocationAvailability(LocationAvailability.AVAILABLE);
            }
        }
    }

    public void stop() {
        NAVIGATING.remove(this);
    }

    public boolean isNavigating() {
        return NAVIGATING.contains(this);
    }

    /**
     * A fix from the device's sensors.
     */
    public static void reportDeviceLocation(SLCoordinate3D coordinate, double uncertaintyRadius) {
        for (SLIndoorLocationManager manager : NAVIGATING) {
            for (SLBroadcastReceiver receiver : manager.receivers) {
                receiver.didUpdateLocation(coordinate, uncertaintyRadius, SLLocationStatus.CONFIRMED);
                receiver.didUpdateLocation(coordinate, uncertaintyRadius);
            }
        }
    }

    private boolean hasMap() {
        return !TextUtils.isEmpty(mapKey) && !TextUtils.isEmpty(customerId);
    }

    private boolean isWifiEnabled() {
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    private static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
