/*
 * Shows a child's route on a Baidu map, either as a stored history fetched from the app's own web
 * service or as a live track polled from Baidu's trace service. onCreate wires the listener, reads
 * the Intent, sets up the map and only then picks the mode, because each step uses fields set by
 * the one before. Today's date with boarding but no alighting starts live polling. Today with both
 * flags, or any other date, loads the stored history once. Both paths add points to one shared
 * trackPoints list and redraw the whole list each time.
 */
package com.fentedor.android.activity.parents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.entity.reqbody.GetMapTrackReq;
import com.fentedor.android.entity.resbody.GetMapTrackResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.CommonUtil;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.MapUtil;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

public class MapTrackActivity extends BaseFragmentActivity {

	/**
	 * One request object is reused for every poll; initTeacherRealTimeLocation overwrites its
	 * window and options before each query.
	 */
	private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();

	private EduApp mEduApp = null;

	private String entityName;// entity名称

	private long startTime = 0;// 开始时间

	private long startTimeAll = 0;// 开始时间

	/**
	 * Upper bound of the current query window; it is reset to the current time before each query.
	 */
	private long endTime = CommonUtil.getCurrentTime();// 结束时间

	/**
	 * Collects converted map points across all polls or the one history load, so each redraw shows
	 * the full route so far.
	 */
	private List<LatLng> trackPoints = new ArrayList<LatLng>();

	private TrackPoint lastEndPoint = new TrackPoint();

	private OnTrackListener mTrackListener = null;

	private String date; // 当前选中日期

	private String toDayDate = DateTimeUtils.getToday();// 今天日期

	private boolean isRunable;

	/**
	 * Static, so it is shared by every instance of this activity; callbacks are cancelled by
	 * runnable identity in onDestroy.
	 */
	private static Handler realTimeHandler = new Handler();

	private SortType sortType = SortType.asc;

	/**
	 * 地图相关
	 */
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private MapUtil mapUtil = null;

	// 历史定位数据信息
	private GetMapTrackResBody mGetMapTrackResBody;
	/**
	 * Replaced by the server's point list when the history response arrives.
	 */
	private List<GetMapTrackResBody.LatCustoms> list = new ArrayList<GetMapTrackResBody.LatCustoms>();

	private boolean startGo;// 上车
	private boolean endGo; // 下车

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maptrack_layout);
		initListener();
		initBundle();
		initView();
		initMapData();
	}

	private void initListener() {
		mTrackListener = new OnTrackListener() {
			// 历史轨迹回调

			@Override
			public void onHistoryTrackCallback(HistoryTrackResponse response) {

				// Three outcomes: an error status keeps the window, zero points advances it, and
				// points are drawn and then the window advances. Every branch re-posts the poll
				// after 3 seconds while isRunable is true.
				int total = response.getTotal();

				if (response.getStatus() != 0) {
					// On an error status startTime is kept, so the same window is queried again on
					// the next poll. Otherwise the next window starts one unit after this one
					// ended, so points already drawn are not fetched again.
					// Reschedule only while isRunable; onDestroy clears it so a late callback does
					// not restart polling.
					if (isRunable) {
						realTimeHandler.postDelayed(mRealTimeLocRunnable, 3 * 1000);
					} else {
						realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
					}
				} else if (total == 0) {
					// Example: a window of 1000 to 1060 with no points makes the next poll start
					// at 1061.
					startTime = endTime + 1;
					if (isRunable) {
						realTimeHandler.postDelayed(mRealTimeLocRunnable, 3 * 1000);
					} else {
						realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
					}
				} else {
					List<TrackPoint> pointList = response.getTrackPoints();
					if (null != pointList) {
						for (TrackPoint trackPoint : pointList) {
							// Points at 0,0 are dropped before conversion to map coordinates.
							if (!CommonUtil.isZeroPoint(trackPoint.getLocation().getLatitude(),
								trackPoint.getLocation().getLongitude())) {
								trackPoints.add(MapUtil.convertTrace2Map(trackPoint.getLocation()));
							}
						}
						// The whole accumulated list is redrawn, not only the new points.
						mapUtil.drawHistoryTrack(trackPoints, sortType);
					}
					startTime = endTime + 1;
					if (isRunable) {
						realTimeHandler.postDelayed(mRealTimeLocRunnable, 3 * 1000);
					} else {
						realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
					}
				}
			}

		};
	}

	/**
	 * 加载查看位置地图
	 */
	private void initMapData() {
		isRunable = true;
		// Requires the "date" extra; a missing extra leaves date null and this call throws.
		if (date.equals(toDayDate)) {
			if (startGo && !endGo) { // 上车需要实时定位
				mapUtil.initFirstDraw();
				initTeacherRealTimeLocation();
			}
			if (startGo && endGo) {// 下车不需要实时定位
				mapUtil.initFirstDraw();
				initTeacherHistoryTracks();
			}
			if (!startGo && !endGo) {
			}
		} else {
			initTeacherHistoryTracks();
		}
	}

	/**
	 * 获取老师历史轨迹
	 */
	private void initTeacherHistoryTracks() {
		GetMapTrackReq mGetMapTrackReq = new GetMapTrackReq();
		mGetMapTrackReq.date = date;
		mGetMapTrackReq.studentId = MemoryCache.Instance.getChildId();
		mGetMapTrackReq.userId = MemoryCache.Instance.getMemberId();
		mGetMapTrackReq.storeId = MemoryCache.Instance.getAccount().storeId;
		// The request carries the selected date plus child, member and store ids from MemoryCache.
		WebService webService = new WebService(EduParamter.GET_MAP_TRACK);
		sendRequest(RequesterFactory.create(webService, mGetMapTrackReq, GetMapTrackResBody.class), null,
			new IRequestListener() {
				@Override
				public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
					mGetMapTrackResBody = (GetMapTrackResBody) response.getPreParseResponseBody();

					if (null != mGetMapTrackResBody) {
						list = mGetMapTrackResBody.points;
						// A null or empty point list leaves the map unchanged.
						if (list != null && !list.isEmpty()) {
							for (GetMapTrackResBody.LatCustoms m : list) {
								// 去除掉0,0点的坐标
								double lat = 0;
								double lng = 0;
								try {
									lat = Double.parseDouble(m.latitude);
									lng = Double.parseDouble(m.longitude);
								} catch (NumberFormatException e) {
									// 无法解析的坐标按0,0处理并被跳过
								}
								if (!CommonUtil.isZeroPoint(lat, lng)) {
									trackPoints.add(MapUtil.convertTrace2Map(new com.baidu.trace.model.LatLng(lat,
										lng)));
								}
							}
							// Zooms to level 18 only after drawing, and only when the list had
							// points.
							mapUtil.drawHistoryTrack(trackPoints, sortType);
							mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
						}
					}
				}

				@Override
				public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {

				}

				@Override
				public void onCanceled(CancelInfo cancelInfo) {

				}

				@Override
				public void onBizError(JsonResponse response, RequestInfo requestInfo) {

				}
			});
	}

	/**
	 * 定时器任务
	 */
	RealTimeLocRunnable mRealTimeLocRunnable = new RealTimeLocRunnable();

	/**
	 * 获取老师实时定位
	 */
	private void initTeacherRealTimeLocation() {
		// The window runs from startTime, which is first taken from the Intent, to now; up to 5000
		// processed points are returned.
		endTime = CommonUtil.getCurrentTime();
		historyTrackRequest.setEntityName(entityName);
		historyTrackRequest.setStartTime(startTime);
		historyTrackRequest.setEndTime(endTime);
		historyTrackRequest.setPageIndex(1);
		historyTrackRequest.setPageSize(5000);
		historyTrackRequest.setServiceId(Long.valueOf("142034"));

		ProcessOption processOption = new ProcessOption();
		// The cached radius threshold must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		processOption.setRadiusThreshold(Integer.parseInt(MemoryCache.Instance.getRadiusThreshold()));
		processOption.setNeedVacuate(true);
		processOption.setNeedDenoise(true);
		processOption.setNeedMapMatch(false);
		historyTrackRequest.setProcessed(true);
		historyTrackRequest.setProcessOption(processOption);
		// The answer arrives in mTrackListener, which schedules the next poll, so the loop is
		// query, callback, then a 3-second delay.
		mEduApp.mClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
	}

	class RealTimeLocRunnable implements Runnable {

		@Override
		public void run() {
			endTime = CommonUtil.getCurrentTime();
			Log.e("RealTimeLocRunnable", "RealTimeLocRunnable");
			initTeacherRealTimeLocation();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared before removing callbacks so that a query still in flight cannot re-post the
		// runnable when its callback arrives.
		isRunable = false;
		realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
		mMapView.onDestroy();
	}

	/**
	 * 初始化上车Bundle
	 */
	private void initBundle() {
		Intent mIntent = getIntent();
		entityName = mIntent.getStringExtra("entityName");
		date = mIntent.getStringExtra("date");
		startGo = mIntent.getBooleanExtra("startGo", false);
		endGo = mIntent.getBooleanExtra("endGo", false);
		// Falls back to the current startTime, which is 0 at this point, when no "starttime" extra
		// is given.
		startTimeAll = mIntent.getLongExtra("starttime", startTime);
	}

	private void initView() {
		// Copies the Intent's start time into the live window start, so initBundle must run first.
		startTime = startTimeAll;
		mEduApp = (EduApp) getApplication();

		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		//初始化地图工具
		mapUtil = MapUtil.getInstance();
		mapUtil.init(mMapView, mBaiduMap);
		mapUtil.initFirstDraw();
	}
}
