/* Stand-in for the Baidu trace SDK (not obtainable here): only the members this app calls. */
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.TraceLocation;
import com.qualerel.lib.location.LocationEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no trace server here: starting/stopping the trace and the gathering only reports
 * success, and every query answers (on the main thread, like the SDK) from the
 * platform LocationManager's last known location. Status 0 = answered, 1 = no location.
 */
public class LBSTraceClient {
    private static final int STATUS_OK = 0;
    private static final int STATUS_NO_LOCATION = 1;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Seconds between two gathered points and between two uploads. */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(STATUS_OK, "成功");
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(STATUS_OK, "成功");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(STATUS_OK, "成功");
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(STATUS_OK, "成功");
            }
        });
    }

    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        Location location = LocationEngine.lastKnownLocation(mContext);
        final TraceLocation answer = location == null
                ? new TraceLocation(STATUS_NO_LOCATION, "no location", 0, 0)
                : new TraceLocation(STATUS_OK, "成功", location.getLatitude(), location.getLongitude());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(answer);
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        Location location = LocationEngine.lastKnownLocation(mContext);
        final LatestPointResponse answer = accepted(location, request.getProcessOption())
                ? new LatestPointResponse(STATUS_OK, new LatestPoint(latLngOf(location), location.getTime() / 1000))
                : new LatestPointResponse(STATUS_NO_LOCATION, null);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(answer);
            }
        });
    }

    /**
     * The track holds at most the one last known point: it is in the answer when its time
     * (seconds) lies between the request's start and end time and page 1 is asked for.
     */
    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        Location location = LocationEngine.lastKnownLocation(mContext);
        List<TrackPoint> points = new ArrayList<TrackPoint>();
        if (accepted(location, request.getProcessOption())) {
            long time = location.getTime() / 1000;
            if (time >= request.getStartTime() && time <= request.getEndTime()
                    && request.getPageIndex() == 1 && request.getPageSize() > 0) {
                points.add(new TrackPoint(latLngOf(location), time));
            }
        }
        final HistoryTrackResponse answer = new HistoryTrackResponse(STATUS_OK, points.size(), points);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(answer);
            }
        });
    }

    /** A location is dropped when its accuracy is worse than the option's radius threshold. */
    private static boolean accepted(Location location, ProcessOption option) {
        if (location == null) {
            return false;
        }
        return option == null || option.getRadiusThreshold() <= 0 || !location.hasAccuracy()
                || location.getAccuracy() <= option.getRadiusThreshold();
    }

    private static LatLng latLngOf(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
