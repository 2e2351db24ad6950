/*
 * A location provider that polls every 3000 ms while updates are requested, running a fresh
 * CMXLocationAsyncTask on each tick. Construction stores the venue guid, starts MAC registration
 * if no hash is stored, and builds the self-reposting Runnable on a Handler.
 * requestLocationUpdates sets the interceptor's listener, marks updating through the base class
 * and runs the Runnable once at once. removeLocationUpdates clears that state and removes pending
 * posts. Availability depends only on Wi-Fi being on.
 */
package com.dorvofen.location.provider_cmx;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;

import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwAbstractLocationProvider;
import com.dorvofen.location_core.PwLocationInterceptor;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProviderConnectivityDetector;
import com.dorvofen.location_core.PwLocationUpdateResult;

class PwCMXLocationProvider extends PwAbstractLocationProvider {

    private static final String TAG = PwCMXLocationProvider.class.getSimpleName();
    /**
     * Delay in milliseconds between polls, passed to postDelayed.
     */
    private static final int LOCATION_UPDATES_INTERVAL = 3000;
    private String mVenueGuid;
    private Runnable mRunnable;
    private Handler mHandler;
    private CMXLocationAsyncTask mAsyncTask;

    private LocationUtil locationUtil;


    public PwCMXLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector, String venueGuid) {
        super(context, pwLocationProviderConnectivityDetector, new CMXLocationInterceptor());
        this.getLocationInterceptor().setProvider("MSE");
        this.initialize(context, venueGuid);
    }

    public PwCMXLocationProvider(Context context, PwLocationProviderConnectivityDetector pwLocationProviderConnectivityDetector, PwLocationInterceptor pwLocationInterceptor, String venueGuid) {
        super(context, pwLocationProviderConnectivityDetector, pwLocationInterceptor);
        this.getLocationInterceptor().setProvider("MSE");
        this.initialize(context, venueGuid);
    }

    private void initialize(Context context, String venueGuid) {
        mVenueGuid = venueGuid;

        locationUtil = new LocationUtil();
        if (!locationUtil.isHashedMacAddressAvailable(context)){
            locationUtil.processMacAddressForLocationBasedServices(context,mVenueGuid);
        }
        // This first task is never executed; its PENDING status only lets the first tick start a
        // new task.
        mAsyncTask = new CMXLocationAsyncTask(this,getContext(),mVenueGuid);

        // The no-argument Handler binds to the current thread's Looper, so construction must
        // happen on a thread that has one.
        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                PwLog.p(TAG, "Run async task");
                if (PwCMXLocationProvider.this.isUpdating()) {
                    // A new task starts only when the previous one is not RUNNING, so a slow
                    // request skips ticks instead of overlapping. Example: a 5 s request started
                    // at 0 s is still running at the 3 s tick, which is skipped, and the 6 s tick
                    // starts the next task.
                    if (mAsyncTask.getStatus() == AsyncTask.Status.PENDING || mAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                        PwLog.p(TAG,"Run async task. Execute async task.");
                        mAsyncTask = new CMXLocationAsyncTask(PwCMXLocationProvider.this,getContext(),mVenueGuid);
                        mAsyncTask.execute();
                    }
                    // Reposts on every tick while updating, whether or not a task started. The
                    // loop ends once isUpdating() turns false or the pending post is removed.
                    getHandler().postDelayed(getRunnable(), LOCATION_UPDATES_INTERVAL);
                }
            }

        };
    }

    /**
     * The runnable reads the handler and runnable through getters, so replacements take effect on
     * the next tick.
     */
    protected void setRunnable(Runnable r) {
        mRunnable = r;
    }

    protected void setHandler(Handler h) {
        mHandler = h;
    }

    protected void setAsyncTask(CMXLocationAsyncTask t) {
        mAsyncTask = t;
    }

    protected Handler getHandler() { return mHandler; }

    protected Runnable getRunnable() {
        return mRunnable;
    }

    protected CMXLocationAsyncTask getAsyncTask() {
        return mAsyncTask;
    }

    @Override
    public boolean isAvailable() {
        return getPwLocationProviderConnectivityDetector().isWifiOn(getContext());
    }

    /**
     * Returns null when Wi-Fi is on, otherwise the Wi-Fi settings action.
     */
    public String getSettingIntentAction() {
        return isAvailable() ? null : Settings.ACTION_WIFI_SETTINGS;
    }

    @Override
    public void requestLocationUpdates(PwLocationListener pwLocationListener) {
        if (pwLocationListener == null) {
            throw new IllegalArgumentException("pwLocationListener can't be null");
        }
        // Reports NETWORK_ERROR and starts no polling when Wi-Fi is off.
        if (!isAvailable()) {
            pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(PwLocationUpdateResult.NETWORK_ERROR));
            return;
        }
        // A second call while already updating only swaps the listener and does not start a second
        // polling loop.
        getLocationInterceptor().setPwLocationListener(pwLocationListener);
        if (!isUpdating()) {
            super.requestLocationUpdates(pwLocationListener);
            // run runnable
            getRunnable().run();
        }
    }

    @Override
    public void removeLocationUpdates(PwLocationListener pwLocationListener) {
        // Removing callbacks drops the already-posted next tick; a task already running still
        // finishes and delivers through onPostExecute.
        if (isUpdating()) {
            super.removeLocationUpdates(pwLocationListener);
            // stop the polling runnable
            getHandler().removeCallbacks(getRunnable());
        }
    }

    @Override
    public String locationProviderName() {
        return "MSE";
    }
}
