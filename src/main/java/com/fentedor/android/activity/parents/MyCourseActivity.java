/*
 * Lists the current child's courses, fetched from the server with the child, member and store ids
 * held in MemoryCache. onCreate builds the adapter and list view before it sends the request,
 * because the response callback writes into that adapter. Tapping a row opens HavedCourseActivity
 * for that course. A button shown with the empty state opens ParentMainActivity.
 */
package com.fentedor.android.activity.parents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.adapter.MyCourseListAdapter;
import com.fentedor.android.entity.reqbody.MyCourseReq;
import com.fentedor.android.entity.resbody.MyCourseResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.newpage.adapter.BaseRecycleViewAdapter;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.ValueFinder;
import com.fentedor.android.utils.ViewUtils;
import com.fentedor.android.view.EmptyRecyclerView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程列表
 */
public class MyCourseActivity extends BaseFragmentActivity {
	private MyCourseListAdapter mMyCourseListAdapter;
	private TextView tvGotomainpage;
	private EmptyRecyclerView mRecyclerView;
	private View mEmptyView;
	private List<MyCourseResBody> mList = new ArrayList<MyCourseResBody>();
	/**
	 * Starts as an empty body and is replaced by each successful response; the item click handler
	 * reads its childrenCourseList.
	 */
	MyCourseResBody mMyCourseResBody = new MyCourseResBody();
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse_layout);
		// Kept so the anonymous listeners can pass the activity, since inside them this refers to
		// the listener.
		activity = this;
		initTopBar(true, ValueFinder.getString(R.string.str_mycourse, this), 0, 0, "", null);
		initView();
		initCourseList();
	}

	/**
	 * 初始化课程列表
	 */
	private void initCourseList() {
		WebService webService = new WebService(EduParamter.GET_CHILDREN_COURSE_LIST);
		MyCourseReq mMyCourseReq = new MyCourseReq();
		mMyCourseReq.childrenId = MemoryCache.Instance.getChildId();
		mMyCourseReq.userId = MemoryCache.Instance.getMemberId();
		mMyCourseReq.storeId = MemoryCache.Instance.getAccount().storeId;
		// Sent without a progress dialog; the list starts empty until the response arrives.
		sendRequestWithNoDialog(RequesterFactory.create(webService, mMyCourseReq, MyCourseResBody.class),
			new IRequestListener() {
				@Override
				public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
					mMyCourseResBody = (MyCourseResBody) response.getPreParseResponseBody();
					// A null body keeps whatever data the adapter already had.
					if (mMyCourseResBody != null) {
						mMyCourseListAdapter.setData(mMyCourseResBody.childrenCourseList);
						mMyCourseListAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
					UiKit.showToast("课程加载失败，请稍后重试", activity);
				}

				@Override
				public void onCanceled(CancelInfo cancelInfo) {
				}

				@Override
				public void onBizError(JsonResponse response, RequestInfo requestInfo) {
					// A business error only refreshes the adapter with its current data.
					mMyCourseListAdapter.notifyDataSetChanged();
				}
			});
	}

	private void initView() {
		mEmptyView = getView(R.id.load_tv_noresult);
		tvGotomainpage = (TextView) getView(R.id.tv_gotomainpage);
		tvGotomainpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCourseActivity.this, ParentMainActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 课程列表
		 */
		mMyCourseListAdapter = new MyCourseListAdapter(this, R.layout.item_mycourse_list);
		mMyCourseListAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent mIntent = new Intent(MyCourseActivity.this, HavedCourseActivity.class);
				// The position indexes the same list handed to the adapter, so row n maps to
				// childrenCourseList.get(n).
				mIntent.putExtra("classOpenId", mMyCourseResBody.childrenCourseList.get(position).classOpenId);
				startActivity(mIntent);
			}
		});
		mRecyclerView = (EmptyRecyclerView) ViewUtils.getView(activity, R.id.rcv_course_list);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mMyCourseListAdapter);
		// The list is given both the no-result view and the go-to-main-page button for its empty
		// state.
		mRecyclerView.setEmptyView(mEmptyView, tvGotomainpage);
	}
}
