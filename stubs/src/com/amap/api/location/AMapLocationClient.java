/* Stand-in for the AMap location SDK (not obtainable here): only the members this app calls. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Small working replacement: startLocation() reads the newest last known location of the
 * platform LocationManager on a worker thread (the address lookup may block) and hands it to the
 * listener on the main thread; with no known location the listener gets an empty fix at 0,0.
 * The app asks for single fixes only (setOnceLocation(true)), and that is what is served: one
 * answer per startLocation().
 */
public class AMapLocationClient {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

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
        new Thread(new Runnable() {
            @Override
            public void run() {
                Location location = lastKnownLocation();
                final AMapLocation answer = location == null
                        ? new AMapLocation(LocationManager.PASSIVE_PROVIDER)
                        : new AMapLocation(location, addressOf(location));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLocationChanged(answer);
                        }
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    private String addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> list = new Geocoder(mContext, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder service reachable: the address stays empty
        }
        return "";
    }

    /** Newest fix among all providers, or null (also without location permission). */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // permission not granted for this provider
            }
        }
        return best;
    }
}
