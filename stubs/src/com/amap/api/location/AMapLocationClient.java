/* Stand-in for the AMap location SDK (not obtainable here): only the members this app calls. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.qualerel.lib.location.LocationEngine;

/**
 * Small working replacement: startLocation() reads the newest last known location of the
 * platform LocationManager on a worker thread (the address lookup may block) and hands it to the
 * listener on the main thread; with no known location the listener gets an empty fix at 0,0.
 * The app asks for single fixes only (setOnceLocation(true)), and that is what is served: one
 * answer per startLocation(); stopLocation() drops an answer still on its way.
 */
public class AMapLocationClient {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private volatile boolean mStarted;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Location location = LocationEngine.lastKnownLocation(mContext);
                final AMapLocation answer = location == null
                        ? new AMapLocation(LocationManager.PASSIVE_PROVIDER)
                        : new AMapLocation(location, addressOf(location));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStarted && mListener != null) {
                            mListener.onLocationChanged(answer);
                        }
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    public void stopLocation() {
        mStarted = false;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private String addressOf(Location location) {
        Address address = LocationEngine.addressOf(mContext, location);
        return address == null || address.getAddressLine(0) == null ? "" : address.getAddressLine(0);
    }
}
