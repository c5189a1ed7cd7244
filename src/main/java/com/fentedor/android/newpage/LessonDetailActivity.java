/*
 * Shows a course's details for the course and store ids passed in the launching intent. onCreate
 * reads the ids, binds the views and adapter, then requests the course detail without a dialog.
 * Success hides the spinner and hands the parsed body to the adapter, and any failure shows the
 * error layout. Scrolling the list fades in the title bar background.
 */
package com.fentedor.android.newpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.LessonDetailAdapter;
import com.fentedor.android.entity.reqbody.GetCourseDetailReqBody;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.webservice.EduParamter;

public class LessonDetailActivity extends BaseFragmentActivity {
	private String mCourseId;
	private String mStoreId;
	private RecyclerView mRecyclerView;
	RecyclerView.LayoutManager layoutManager;
	private LessonDetailAdapter lessonDetailAdapter;
	private View mLoadingView;
	private LoadErrLayout mErrorLayout;
	private static final String EXTRA_STORE_ID = "storeId";
	private static final String EXTRA_COURSE_ID = "courseId";
	private RelativeLayout rlTop;
	private LinearLayout lrTop;
	/**
	 * Total vertical scroll, summed from the onScrolled deltas, so scrolling back up lowers it.
	 */
	private int mDistanceY;
	private String mContactNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lessondetail_layout);
		// The ids must be read before initData builds the request body. initView must create the
		// views and adapter that the request callbacks use.
		initBundle();
		initView();
		initData();
	}

	private void initBundle() {
		Intent intent = getIntent();
		// A missing extra leaves the id null, and that null is copied into the request body.
		mCourseId = intent.getStringExtra(EXTRA_COURSE_ID);
		mStoreId = intent.getStringExtra(EXTRA_STORE_ID);
	}
	private void initData() {
		EduParamter paramter = EduParamter.GET_COURSE_DETAIL;
		WebService webService = new WebService(paramter);
		GetCourseDetailReqBody mGetCourseDetailReqBody = new GetCourseDetailReqBody();
		// User id and type come from MemoryCache when the request is built.
		mGetCourseDetailReqBody.userId=MemoryCache.Instance.getMemberId();
		mGetCourseDetailReqBody.userType=MemoryCache.Instance.getUserType();
		mGetCourseDetailReqBody.courseId=mCourseId;
		mGetCourseDetailReqBody.storeId=mStoreId;
		Requester req = RequesterFactory.create(webService, mGetCourseDetailReqBody, GetCourseDetailResBody.class);
		sendRequestWithNoDialog(req, new IRequestCallback() {
			@Override
			public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
				// The cast relies on the body being of the class passed to
				// RequesterFactory.create.
				GetCourseDetailResBody getCourseDetailResBody=(GetCourseDetailResBody)response.getPreParseResponseBody();
				mLoadingView.setVisibility(View.GONE);
				lessonDetailAdapter.setData(getCourseDetailResBody);
				// The adapter is attached only once data arrives, so the list stays empty while
				// loading.
				mRecyclerView.setAdapter(lessonDetailAdapter);
				lessonDetailAdapter.notifyDataSetChanged();
			}
			@Override
			public void onBizError(JsonResponse response, RequestInfo requestInfo) {
				// Business errors pass no ErrorInfo, so they show the no-result state.
				handleFail(null);
			}
			@Override
			public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
				handleFail(errInfo);
			}
		});
	}
	private void initView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.rcv_lessondetail);
		mLoadingView = getView(R.id.loading_progressbar);
		mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
		rlTop=(RelativeLayout) getView(R.id.rl_top);
		lrTop=(LinearLayout) getView(R.id.lr_top);
		lessonDetailAdapter = new LessonDetailAdapter(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			boolean isSlidingToLast = false;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Logs only the first visible position when the scroll state changes.
				RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
				if (manager instanceof LinearLayoutManager) {
					LinearLayoutManager linearManager = (LinearLayoutManager) manager;
					linearManager.findLastVisibleItemPosition();
					int firstItemPosition = linearManager.findFirstVisibleItemPosition();
					Log.e("firstItemPosition", firstItemPosition + "");
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				mDistanceY += dy;
				// The title bar's bottom edge is used as the fade distance.
				int toolbarHeight = rlTop.getBottom();
				// 标题栏背景透明度随滚动距离渐变
				if (mDistanceY <= toolbarHeight) {
					// Alpha grows linearly from 0 to 255 over that distance; for example, a 200px
					// bar scrolled 100px gives scale 0.5 and alpha 127 after the int cast.
					float scale = (float) mDistanceY / toolbarHeight;
					float alpha = (255 * scale);
					lrTop.setVisibility(View.VISIBLE);
					rlTop.setBackgroundColor(Color.argb((int) alpha, 0, 177, 243));
				} else {
					// Past the bar's height, the background becomes the title_blue resource at
					// full opacity.
					rlTop.setBackgroundResource(R.color.title_blue);
					rlTop.setAlpha(1);
				}
			}
		});
	}
	/**
	 * Hides the spinner and the list and shows the error layout. With an ErrorInfo it shows that
	 * error and its description; with null it shows the fixed no-result text and hides the
	 * no-result button.
	 */
	protected void handleFail(ErrorInfo errInfo) {
		mLoadingView.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.GONE);
		if (errInfo != null) {
			mErrorLayout.showError(errInfo, errInfo.getDesc());
		} else {
			mErrorLayout.showError(null, "没有结果");
			mErrorLayout.setNoResultBtnGone();
		}
	}
}
