/*
 * Drives the parent home screen: a pull-to-refresh list with two header widgets, one for home
 * summary data and one for the current store, followed by a paged list of that store's courses.
 * Each resume requests the home data. However that request ends, except by cancel, it chains into
 * the course request, and the course callbacks then decide whether the list, loading or error
 * views show. The fields mCurrentPage, mTotalPage and mStoreId carry paging and store choice
 * between refresh, load-more, footer taps and a store picked in another screen. mCourseRequestKey
 * lets a new course request cancel the one still running, and avatar updates arrive through
 * EventBus while the activity is registered between onCreate and onDestroy.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.DepositLessonDetailActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.object.PhotoEvent;
import com.fentedor.android.entity.reqbody.GetHomeDataReqBody;
import com.fentedor.android.entity.reqbody.GetHomeStoreReqBody;
import com.fentedor.android.entity.resbody.GetHomeDataResBody;
import com.fentedor.android.entity.resbody.GetHomeStoreResBody;
import com.fentedor.android.entity.resbody.GetNearbyStoreResBody;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.homeloading.HomePullToRefreshBase;
import com.fentedor.android.view.homeloading.HomePullToRefreshListView;
import com.fentedor.android.view.homeloading.HomeTopProgressLayout;
import com.fentedor.android.view.pull.LoadingFooter;
import com.fentedor.android.view.roundedimage.RoundedImageView;
import com.fentedor.android.view.widget.MoreStoreWidget;
import com.fentedor.android.view.widget.ParentHeaderWidget;
import com.fentedor.android.webservice.EduParamter;

import de.greenrobot.event.EventBus;

/**
 * 家长首页
 *
 */
public class ParentMainActivity extends BaseMainActivity
{

	private static final String EXTRA_STORE_ID          = "storeId";
	private static final String EXTRA_COURSE_ID         = "courseId";

	/**
	 * 列表
	 */
	private HomePullToRefreshListView			mListView					= null;

	/**
	 * 错误页面布局
	 */
	private LoadErrLayout								mErrorLayout				= null;

	/**
	 * 加载页面布局
	 */
	private RelativeLayout							mLoadingLayout			= null;

	/**
	 * 头像
	 */
	private ImageView										mHeadPortraitImg		= null;
	private StoreAdapter								mAdapter						= null;
	private ParentHeaderWidget						mHeaderWidget				= null;
	private MoreStoreWidget							mStoreMoreWidget		= null;

	/**
	 * Page number sent with each course request, counted from 1. It is 0 until the first resume,
	 * is reset to 1 by resume, refresh, retry and store pick, and only a pull-up load-more
	 * increments it.
	 */
	private int														mCurrentPage				= 0;
	private LoadingFooter								mFooterView					= null;
	/**
	 * Null while the home request is pending or after it failed, and handleMainDataState then
	 * hides the header widget.
	 */
	private GetHomeDataResBody								mHomeDataResBody			= null;
	/**
	 * Key from sendRequestWithNoDialog for the course request in flight; each shown callback
	 * clears it so a finished request is not cancelled again.
	 */
	private String													mCourseRequestKey			= null;
	private boolean	 													mIsBack = false;
	/**
	 * Store whose courses are requested. It is emptied on first load and pull-down refresh, then
	 * replaced by the store named in the course response or by the store picked in
	 * onActivityResult, and it is passed on to the course detail screen.
	 */
	private String 														mStoreId;
	/**
	 * Parsed from the response's totalPage and compared with mCurrentPage to decide that no
	 * further page exists.
	 */
	private int 															mTotalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_main_layout);
		initView();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (isFinishing()) {
			return;
		}
		// isHomeHasData becomes true only in handleMainDataState once home data has arrived. Until
		// then each resume shows the full loading view, clears store and home data and runs the
		// push, config and polling setup; afterwards a resume only reloads page 1 while the list
		// stays visible.
		if(!MemoryCache.Instance.isHomeHasData)
		{
			mStoreId = "";
			loading(true);
			mHomeDataResBody = null;
			mCurrentPage = 1;
			requestMainData();
			savePushInfo();
			getProcessConfigContent();
			// 消息轮询
			messagePolling();
		}
		else
		{
			mCurrentPage = 1;
			requestMainData();
		}
	}

	/**
	 * 初始化页面控件
	 *
	 */
	private void  initView()
	{
		// Top-bar action opens the message center when logged in, otherwise the login screen with
		// needexit false.
		initTopBar(true,"",4,R.mipmap.icon_details_information,"",
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(MemoryCache.Instance.isLogin) {
							UmengUtil.takeEvent("10002", mActivity,"Home_avatar");
							Intent intMes = new Intent(mActivity, MessageCenterActivity.class);
							startActivity(intMes);
							overridePendingTransition(R.anim.in_right, R.anim.out_left);
						} else {
							Intent intLogin = new Intent(mActivity, LoginActivity.class);
							intLogin.putExtra("needexit", false);
							startActivity(intLogin);
						}
					}
				});
		getView(R.id.ll_actionbar).setBackgroundResource(R.color.main_white);
		mHeadPortraitImg = (ImageView) getView(R.id.riv_parent_head_portrait);
		mHeadPortraitImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(MemoryCache.Instance.isLogin) {
					UmengUtil.takeEvent("10002", mActivity,"Home_avatar");
					Intent intSetting = new Intent(mActivity, MineActivity.class);
					startActivity(intSetting);
					overridePendingTransition(R.anim.in_right, R.anim.out_left);
				} else {
					Intent intLogin = new Intent(mActivity, LoginActivity.class);
					intLogin.putExtra("needexit", false);
					startActivity(intLogin);
				}
			}
		});
		
		mListView = (HomePullToRefreshListView) getView(R.id.lv_store_list);
		mListView.setDisableScrollingWhileRefreshing(false);
		mAdapter = new StoreAdapter();
		mHeaderWidget = new ParentHeaderWidget(mActivity);
		mHeaderWidget.initView(null);
		mStoreMoreWidget = new MoreStoreWidget(mActivity);
		mStoreMoreWidget.initView(null);
		// The header stays hidden until home data arrives, while the store widget starts visible.
		mHeaderWidget.setVisibility(View.GONE);
		mStoreMoreWidget.setVisibility(View.VISIBLE);
		// Header views shift list positions, which is why the item click listener subtracts
		// getHeaderViewsCount before indexing adapter data.
		mListView.addHeaderView(mHeaderWidget.getView());
		mListView.addHeaderView(mStoreMoreWidget.getView());
		mListView.setDisableScrollingWhileRefreshing(false);
		mListView.setHeaderLayout(new HomeTopProgressLayout(mActivity));
		mListView.setMode(5);
		mListView.setAdapter(mAdapter);

		mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
		mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
		// Both retry paths do the same thing: show loading and restart from page 1 with the home
		// request.
		mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener()
		{
			@Override
			public void noWifiState()
			{
				loading(true);
				mCurrentPage = 1;
				requestMainData();
			}

			@Override
			public void noResultState()
			{
				loading(true);
				mCurrentPage = 1;
				requestMainData();
			}
		});

		mFooterView = new LoadingFooter(mActivity);
		mFooterView.setBackgroundResource(R.color.bg_main);
		mListView.addFooterView(mFooterView);
		mFooterView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only states 2 and 3 re-request, and mCurrentPage is not changed, so the same
				// page is fetched again; handleCourseDataState sets state 3 when a later page
				// comes back empty or with a business error.
				switch (mFooterView.getLoadingState())
				{
				case 2:
				case 3:
					requestCourse();
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The bounds check drops taps on header or footer rows and taps beyond the current
				// data. For example, with two header views, position 2 maps to course index 0.
				int truePosition = position - mListView.getHeaderViewsCount();
				if ((truePosition >= 0) && (mAdapter != null) && (mAdapter.getData() != null)
						&& (mAdapter.getData().size() > truePosition))
				{
					UmengUtil.takeEvent("10005", mActivity,"Home_class");
					GetHomeStoreResBody.CourseObject object = (GetHomeStoreResBody.CourseObject) mAdapter.getData().get(truePosition);
					if (object != null)
					{
						// Uses mStoreId as last set, which normally comes from the latest
						// successful course response.
						DepositLessonDetailActivity.startThisActivity(mActivity, DepositLessonDetailActivity.getBundle(mStoreId, object.courseId));
					}
				}
			}
		});
		
		mListView.setOnRefreshListener(new HomePullToRefreshBase.OnRefreshListener()
		{
			@Override
			public boolean onRefresh(int curMode)
			{
				// Mode 1 resets store and page and reloads everything through the home request;
				// any other mode is treated as a bottom load-more.
				if(curMode == 1)
				{
					UmengUtil.takeEvent("10007", mActivity, "Home_refresh");
					mStoreId = "";
					mCurrentPage = 1;
					requestMainData();
				}
				else
				{
					// When the footer is not in state 2 or 3, the last page only switches the
					// footer to 4; otherwise the page is advanced and fetched. With mTotalPage 3,
					// page 3 stops here while page 2 moves to page 3. In states 2 or 3 nothing is
					// requested, and the footer tap is the retry path.
					if (mCurrentPage==mTotalPage&&mFooterView.getLoadingState() != 2
							&& mFooterView.getLoadingState() != 3)
					{
						mFooterView.switchState(4);
					}
					else if (mFooterView.getLoadingState() != 2
							&& mFooterView.getLoadingState() != 3)
					{
						mCurrentPage++;
						requestCourse();
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * 请求首页数据
	 *
	 */
	private void requestMainData()
	{
		// 显示头像
		if (MemoryCache.Instance.getActiveChild() != null)
		{
			// Shows the active child's photo before the request so the avatar is current on every
			// reload.
			imageLoader.displayImage(MemoryCache.Instance.getActiveChild().photoUrl, mHeadPortraitImg, R.mipmap.bg_head_portrait);
		}
		GetHomeDataReqBody reqBody = new GetHomeDataReqBody();
		reqBody.userId = MemoryCache.Instance.getMemberId();
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		// Success, network error and business error all lead into requestCourse, so courses load
		// even when home data fails. A cancel does nothing, so no course request follows.
		sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_HOME_LIST), reqBody, GetHomeDataResBody.class), new IRequestListener() {
			
			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
				mHomeDataResBody = (GetHomeDataResBody) jsonResponse.getPreParseResponseBody();
				requestCourse();
				// requestUpdateData runs only after the home data succeeded.
				requestUpdateData();
			}
			
			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
				mHomeDataResBody = null;
				requestCourse();
			}
			
			@Override
			public void onCanceled(CancelInfo cancelInfo) {
				
			}
			
			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
				mHomeDataResBody = null;
				requestCourse();
			}
		});
	}
	
	/**
	 * Applies mHomeDataResBody to the header. introduceUrl is copied only when non-empty, so an
	 * earlier value survives, and setting isHomeHasData sends later resumes down the lighter path.
	 */
	private void handleMainDataState()
	{
		if(mHomeDataResBody == null)
		{
			mHeaderWidget.setVisibility(View.GONE);
		}
		else
		{
			if (!TextUtils.isEmpty(mHomeDataResBody.introduceUrl)) {
				MemoryCache.Instance.mIntroduceUrl = mHomeDataResBody.introduceUrl;
			}
			MemoryCache.Instance.isHomeHasData = true;
			mHeaderWidget.setVisibility(View.VISIBLE);
			mHeaderWidget.setData(mHomeDataResBody);
		}
	}
	
	/**
	 * Runs when the course request brings no courses or fails. If the header has no data either,
	 * the whole screen switches to the no-result view (null errorInfo) or the network error view.
	 * Otherwise the list stays: a later page reports through the footer, while page 1 empties the
	 * course list and hides the store widget.
	 */
	private void handleCourseDataState(ErrorInfo errorInfo)
	{
		handleMainDataState();
		if(mHeaderWidget.isEmptyData())
		{
			if(errorInfo == null)
			{
				handleBizErrorData();
			}
			else
			{
				handleErrorData(errorInfo);
			}
		}
		else
		{
			loading(false);
			if (mCurrentPage > 1)
			{
				if (errorInfo == null) {
	            	mFooterView.switchState(3);
				} else {
	            	mFooterView.switchState(errorInfo);
				}
            }
			else
			{
				setEmptyCourseData();
			}
			mListView.onRefreshComplete();
		}
    	// Runs in every case, so bottom load-more stays enabled even after an error, and the
    	// footer is hidden whenever page 1 came back without courses.
    	mListView.setCurrentBottomAutoRefreshAble(true);
    	if (mCurrentPage == 1)
    	{
    		mFooterView.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 请求商户下的课程
	 *
	 */
	private void requestCourse()
	{
        // Cancels the previous course request so a late answer for an old page or store cannot
        // overwrite the newer one.
        if (!TextUtils.isEmpty(mCourseRequestKey))
        {
            cancelRequest(mCourseRequestKey);
        }
        mFooterView.switchState(1);

		GetHomeStoreReqBody reqBody = new GetHomeStoreReqBody();
		reqBody.isSignedUp = MemoryCache.Instance.getSignedUp();
        reqBody.latitude = String.valueOf(MemoryCache.Instance.getLocationInfo().getLatitude());
        reqBody.longitude = String.valueOf(MemoryCache.Instance.getLocationInfo().getLongitude());
        reqBody.page = String.valueOf(mCurrentPage);
        // Page size is fixed at 10 courses.
        reqBody.pageSize = "10";
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = mStoreId;
        // The returned key is kept so the next call can cancel this request.
        mCourseRequestKey = sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_HOME_STORE), reqBody,
        		GetHomeStoreResBody.class), new IRequestCallback()
        {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
            	mCourseRequestKey = null;
            	GetHomeStoreResBody resBody = (GetHomeStoreResBody) jsonResponse.getPreParseResponseBody();
              	// Only a non-empty course list takes this branch; a null body or an empty list
              	// goes to handleCourseDataState(null).
              	if ((resBody != null) && (!EduUtils.isListEmpty(resBody.courseList)))
                {
              		loading(false);
              		handleMainDataState();
              		// A response without a store sets mStoreId to null, and the next page request
              		// sends that null.
              		mStoreId = resBody.store!=null?resBody.store.storeId:null;
					mTotalPage = StringConversionUtil.parseInt(resBody.totalPage);
					//是否加载完毕
					if (mCurrentPage==mTotalPage)
						mFooterView.switchState(4);

					mFooterView.setVisibility(View.VISIBLE);
					if (resBody.courseList.size() == 0) {
						mFooterView.switchState(5);
						mFooterView.setVisibility(View.VISIBLE);
					}
              		mListView.onRefreshComplete();
              		if (mCurrentPage > 1)
                    {
						mListView.setCurrentBottomAutoRefreshAble(true);
					}
              		mStoreMoreWidget.setVisibility(View.VISIBLE);
              		// The second argument reports whether the header widget is currently shown.
              		mStoreMoreWidget.setData(resBody.store, mHeaderWidget.getView().getVisibility()==View.VISIBLE);
              		mAdapter.setData(resBody.courseList,mCurrentPage != 1?1:0);
                }
                else
                {
                	handleCourseDataState(null);
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo)
            {
            	mCourseRequestKey = null;
            	handleCourseDataState(null);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
            {
            	mCourseRequestKey = null;
            	handleCourseDataState(errorInfo);
            }
        });
    }
	
	private void setEmptyCourseData()
	{
		mAdapter.setData(null);
  		mStoreMoreWidget.setVisibility(View.GONE);
	}
	
	/**
	 * Switches between the loading view and the list; the error layout is hidden both ways.
	 */
	private void loading(boolean isShowLoading)
	{
		mLoadingLayout.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
		mErrorLayout.setVisibility(View.GONE);
		if(isShowLoading) 
		{
			mListView.setVisibility(View.GONE);
		} 
		else 
		{
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Full-screen no-result state with its button hidden; the error layout's retry listener set in
	 * initView reloads from page 1.
	 */
	private void handleBizErrorData() 
	{
		showErrorView();
		mErrorLayout.showError(null, getString(R.string.no_result));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	private void handleErrorData(ErrorInfo errorInfo)
	{
		showErrorView();
		mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides loading and list so only the error layout, shown by the caller, remains.
	 */
	private void showErrorView()
	{
		mLoadingLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate so EventBus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
	
    /**
     * EventBus delivers PhotoEvent here; a null event or empty URL leaves the current avatar.
     */
    public void onEvent(PhotoEvent event)
    {
    	// 显示头像
		if (event != null && !TextUtils.isEmpty(event.photoUrl))
		{
			imageLoader.displayImage(event.photoUrl, mHeadPortraitImg, R.mipmap.bg_head_portrait);
		}
    }

	/**
	 * Binds one course per row. A row is inflated only when convertView is null, so recycled rows
	 * are rebound with the current item.
	 */
	private class StoreAdapter extends CommonAdapter<GetHomeStoreResBody.CourseObject>
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = View.inflate(mActivity, R.layout.parent_main_store_item, null);
			}
			RoundedImageView courseImg = (RoundedImageView) ViewHolder.get(convertView, R.id.riv_course);
			TextView courseTitle = (TextView) ViewHolder.get(convertView, R.id.tv_course_title);
			TextView courseSubTitle = (TextView) ViewHolder.get(convertView, R.id.tv_course_subtitle);
			TextView ageRange = (TextView) ViewHolder.get(convertView, R.id.tv_ageRange);
			TextView classSize = (TextView) ViewHolder.get(convertView, R.id.tv_classSize);
			TextView coursePrice = (TextView) ViewHolder.get(convertView, R.id.tv_course_price);
			TextView courseUnit = (TextView) ViewHolder.get(convertView, R.id.tv_course_unit);
			LinearLayout priceLayout = (LinearLayout) ViewHolder.get(convertView, R.id.ll_price);
			GetHomeStoreResBody.CourseObject object = mData.get(position);
			imageLoader.displayImage(object.imageUrl, courseImg, R.mipmap.bg_photo_default);
			courseTitle.setText(object.title);
			courseSubTitle.setText(object.subTitle);
			ageRange.setText(object.ageRange);
			classSize.setText(object.classSize);
			// The price row is hidden for every course.
			priceLayout.setVisibility(View.GONE);

			return convertView;
		}
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; only request code 333 is handled. mIsBack is set before the
		// store check, so it becomes true even when no usable store comes back.
		if (resultCode == -1 &&  requestCode == 333) {
			mIsBack = true;
			GetNearbyStoreResBody.NearbyStoreObj storeObj = (GetNearbyStoreResBody.NearbyStoreObj) data.getSerializableExtra("store_obj");
			// A returned store with a non-empty id reloads page 1 of courses for that store
			// without repeating the home request.
			if (storeObj != null && !TextUtils.isEmpty(storeObj.storeId)) {
				mStoreId = storeObj.storeId;
				mCurrentPage = 1;
				requestCourse();
			}
		}
	}
}
