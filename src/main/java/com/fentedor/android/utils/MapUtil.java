/*
 * Singleton that draws a Baidu Map track from a list of points. It wipes the map's overlays, adds
 * a polyline plus start and end markers, and on the first draw after a reset centres and zooms on
 * the end point. init must be called with the map before drawHistoryTrack, because drawing uses
 * the stored BaiduMap. initFirstDraw re-arms the one-time camera move, whose flag is shared across
 * calls.
 */
package com.fentedor.android.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.SortType;

import java.util.List;

/**
 * 百度地图上画老师（接送车）的轨迹：起点、终点图标（BitmapUtil，未 init 时画圆点）和连线
 */
public class MapUtil {

    /** 首次画轨迹时的缩放级别 */
    private static final float TRACK_ZOOM = 17;
    /**
     * The colour is in ARGB form; a leading byte below FF makes the line partly see-through.
     */
    private static final int TRACK_COLOR = 0xAA3F8CFF;
    private static final int TRACK_WIDTH = 10;

    private static final MapUtil INSTANCE = new MapUtil();

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /** 为 true 时下一次画轨迹把地图中心移到最新位置 */
    private boolean mFirstDraw = true;

    private MapUtil() {
    }

    public static MapUtil getInstance() {
        return INSTANCE;
    }

    public void init(MapView mapView, BaiduMap baiduMap) {
        mMapView = mapView;
        mBaiduMap = baiduMap;
    }

    /**
     * 重新开始：下一次 drawHistoryTrack 把地图移到轨迹的最新位置，之后的刷新不再移动地图
     */
    public void initFirstDraw() {
        mFirstDraw = true;
    }

    /**
     * 鹰眼轨迹坐标转为地图坐标
     */
    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        // Copies latitude and longitude between the two SDK LatLng types; no coordinate-system
        // conversion is done.
        return new LatLng(traceLatLng.getLatitude(), traceLatLng.getLongitude());
    }

    /**
     * 清除地图上原有的覆盖物后画出 points：一个点只画起点图标，多个点画连线和起点、终点图标。
     * sortType 为 asc 时第一个点是起点，desc 时最后一个点是起点。
     */
    public void drawHistoryTrack(List<LatLng> points, SortType sortType) {
        // Clearing comes first, so a null or empty list leaves the map blank instead of showing a
        // stale track.
        mBaiduMap.clear();
        if (points == null || points.isEmpty()) {
            return;
        }
        LatLng first = points.get(0);
        LatLng last = points.get(points.size() - 1);
        // For desc order the list runs from end to start, so the roles of first and last swap.
        LatLng start = sortType == SortType.desc ? last : first;
        LatLng end = sortType == SortType.desc ? first : last;
        if (points.size() == 1) {
            mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(BitmapUtil.bmStart));
        } else {
            mBaiduMap.addOverlay(new PolylineOptions().points(points).color(TRACK_COLOR).width(TRACK_WIDTH));
            mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(BitmapUtil.bmStart));
            mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(BitmapUtil.bmEnd));
        }
        // The flag is cleared as the camera moves, so later refreshes keep the user's pan and
        // zoom. For example, three draws after initFirstDraw move the camera once.
        if (mFirstDraw) {
            mFirstDraw = false;
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(end, TRACK_ZOOM));
        }
    }
}
