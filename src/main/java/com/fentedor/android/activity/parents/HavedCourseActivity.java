/*
 * Shows the current child's used course records for one class in a list. initView reads
 * classOpenId from the intent and wires the RecyclerView to its adapter and empty view. initData
 * then sends the request with member, child, classOpenId and the account's store id. A successful
 * response replaces the adapter's data and refreshes the list, and a network error shows a toast.
 * initView must run before initData, because the request reads classOpenId and the callback uses
 * the adapter.
 */
package com.fentedor.android.activity.parents;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.HavedCourseAdapter;
import com.fentedor.android.entity.reqbody.HavedCourseReqBody;
import com.fentedor.android.entity.resbody.HavedCourseResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.newpage.adapter.BaseRecycleViewAdapter;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.ValueFinder;
import com.fentedor.android.view.EmptyRecyclerView;
import com.fentedor.android.webservice.EduParamter;

/**
 * 描述     已购买课程明细
 */

public class HavedCourseActivity extends BaseFragmentActivity {
    private EmptyRecyclerView mRecyclerView;
    private HavedCourseAdapter mHavedCourseAdapter;
    /**
     * Starts as an empty body and is replaced by the parsed response on each success.
     */
    HavedCourseResBody mHavedCourseResBody = new HavedCourseResBody();
    private String classOpenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haved_coursed_layout);

        // Only the back button and title are shown; no right-hand icon, text or listener is set.
        initTopBar(true, ValueFinder.getString(R.string.str_mycourse_detail, this), 0,0,"", null);

        initView();
        initData();
    }

    private void initData() {

        EduParamter eduParamter= EduParamter.GET_USED_COURSE;
        WebService webService=new WebService(eduParamter);
        HavedCourseReqBody mHavedCourseReqBody  = new HavedCourseReqBody();
        mHavedCourseReqBody.userId = MemoryCache.Instance.getMemberId();
        mHavedCourseReqBody.childrenId = MemoryCache.Instance.getChildId();
        // Filled by initView from the intent, so it is null if the caller gave no "classOpenId"
        // extra.
        mHavedCourseReqBody.classOpenId = classOpenId;
        mHavedCourseReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(webService,mHavedCourseReqBody, HavedCourseResBody.class),
                new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                        // Each success replaces the adapter's content with studentUsedClass from
                        // the response instead of appending to it.
                        mHavedCourseResBody = (HavedCourseResBody) response.getPreParseResponseBody();
                        mHavedCourseAdapter.setData(mHavedCourseResBody.studentUsedClass);
                        mHavedCourseAdapter.notifyDataSetChanged();
                    }

                    // A business error ("0001", no lessons yet) leaves the empty view; a network
                    // error keeps whatever the adapter already holds and shows a load failure message.
                    @Override
                    public void onBizError(JsonResponse response, RequestInfo requestInfo) {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        Toast.makeText(HavedCourseActivity.this, "课程加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }
                }
        );
    }


    private void initView() {
        // The no-result view from the layout, registered below as the list's empty view.
        View mEmptyView = getView(R.id.load_tv_noresult);
        classOpenId = getIntent().getStringExtra("classOpenId");
        mRecyclerView= (EmptyRecyclerView) getView(R.id.rcv_course_list);
        mHavedCourseAdapter=new HavedCourseAdapter(this,R.layout.item_haved_course);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mHavedCourseAdapter);
        mRecyclerView.setEmptyView(mEmptyView, null);
        // Item taps are accepted but do nothing.
        mHavedCourseAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

    }




}
