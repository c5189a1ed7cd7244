/* Stand-in for the maker's location library com.qualerel.lib.location (not obtainable here): only the members this app calls. */
package com.qualerel.lib.location;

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
 * Small working replacement: each startLocation() reads the newest last known location of the
 * platform LocationManager (on a worker thread, since the city lookup may block) and reports it
 * to the listener on the main thread, or onLocationFail when there is none.
 */
public class LocationEngine {

    public interface LocationListener {
        void onReceiveLocation(LocationInfo locationInfo);

        void onLocationFail(FailInfo failInfo);
    }

    private final Context mContext;
    private final LocationOption mOption;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LocationListener mListener;
    /** Bumped by stop(), so a result still on its way is dropped. */
    private volatile int mGeneration;

    private LocationEngine(Context context, LocationOption option) {
        mContext = context.getApplicationContext();
        mOption = option;
    }

    public static LocationEngine createEngine(Context context, LocationOption option) {
        return new LocationEngine(context, option);
    }

    public void registerListener(LocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        final int generation = mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Location location = lastKnownLocation(mContext);
                final LocationInfo info = location == null ? null
                        : new LocationInfo(location.getLatitude(), location.getLongitude(),
                        cityOf(location));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration || mListener == null) {
                            return;
                        }
                        if (info != null) {
                            mListener.onReceiveLocation(info);
                        } else {
                            mListener.onLocationFail(new FailInfo("no last known location"));
                        }
                    }
                });
            }
        }, "LocationEngine").start();
    }

    public void stop() {
        mGeneration++;
    }

    private String cityOf(Location location) {
        Address address = addressOf(mContext, location);
        return address == null || address.getLocality() == null ? "" : address.getLocality();
    }

    /** The geocoder's first address for the location, or null (also with no geocoder service reachable). */
    public static Address addressOf(Context context, Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            // no geocoder service reachable
        }
        return null;
    }

    /** Newest fix among all providers, or null (also without location permission). */
    public static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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
