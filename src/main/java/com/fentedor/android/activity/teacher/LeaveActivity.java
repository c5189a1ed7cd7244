/*
 * Shows a child's leave history and lets the user cancel a leave or open the parent-side leave
 * request screen. onCreate reads the child from the intent, works out a selectable date range,
 * wires the adapter's click and long-press listeners, then calls initData to fetch the list. A
 * successful return from the request screen calls initData again. A long press sends a cancel
 * request and redraws only the pressed row.
 */
package com.fentedor.android.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.LeaveHistoryAdapter;
import com.fentedor.android.entity.reqbody.LeaveHistoryReqBody;
import com.fentedor.android.entity.reqbody.SaveCancleLeaveReqBody;
import com.fentedor.android.entity.resbody.LeaveHistoryResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.ValueFinder;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

public class LeaveActivity extends BaseFragmentActivity {
    private RecyclerView mRecyclerView;
    private LeaveHistoryAdapter mLeaveHistoryAdapter;
    private List<LeaveHistoryResBody> mList = new ArrayList<>();
    private Context context;
    /**
     * Read from the intent extra "childId" and sent as childrenId in every request body; it stays
     * null if the caller left the extra out.
     */
    private String childId;
    private String childName;

    /**
     * Start of the date range offered to the request screen: the active child's firstRecordDate,
     * or today when there is no active child or that date is empty.
     */
    private String firstValidDate;
    private String lateMonthDate;
    private String curDate;
    String startSelectableDate;
    String endSelectableDate;
    String startDate;
    String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_layout);
        initTopBar(true, ValueFinder.getString(R.string.str_leave_history, this), 0, 0, "", null);
        childId = getIntent().getStringExtra("childId");
        childName = getIntent().getStringExtra("childName");

        // Today's date seeds the range start, the preselected date and startDate/endDate.
        curDate = DateTimeUtils.getToday();
        firstValidDate = curDate;
        // getActiveChild is checked for null before its field is read, so the range falls back to
        // today instead of throwing.
        if (MemoryCache.Instance.getActiveChild() != null &&
                !TextUtils.isEmpty(MemoryCache.Instance.getActiveChild().firstRecordDate)) {
            firstValidDate = MemoryCache.Instance.getActiveChild().firstRecordDate;
        }

        // End of the selectable range, taken from DateTimeUtils.getBehindMonthDate applied to
        // today.
        lateMonthDate = DateTimeUtils.getBehindMonthDate(curDate);

        startDate = curDate;
        endDate = curDate;

        mRecyclerView = (RecyclerView) getView(R.id.rcv_leave);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLeaveHistoryAdapter = new LeaveHistoryAdapter(this);
        mLeaveHistoryAdapter.setOnItemClickListener(new LeaveHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent iAskLeave = new Intent(LeaveActivity.this, com.fentedor.android.activity.parents.LeaveActivity.class);
                iAskLeave.putExtra("selectDate", curDate);
                iAskLeave.putExtra("startSelectableDate", firstValidDate);
                iAskLeave.putExtra("endSelectableDate", lateMonthDate);
                iAskLeave.putExtra("childId", childId);
                // onActivityResult does not check the request code; any RESULT_OK reloads the
                // list.
                startActivityForResult(iAskLeave, 0);
            }
        });

        mLeaveHistoryAdapter.setOnLongItemClickListener(new LeaveHistoryAdapter.OnLongItemClickListener() {
            @Override
            public void onLongItemClick(String leaveRecordId, int position) {
                // The body takes the row's leaveRecordId and the logged-in member id; CancleLeave
                // adds storeId before sending.
                SaveCancleLeaveReqBody mSaveCancleLeaveReqBody = new SaveCancleLeaveReqBody();
                mSaveCancleLeaveReqBody.childrenId = childId;
                mSaveCancleLeaveReqBody.leaveRecordId = leaveRecordId;
                mSaveCancleLeaveReqBody.userId = MemoryCache.Instance.getMemberId();
                CancleLeave(mSaveCancleLeaveReqBody, position);
            }
        });

        mRecyclerView.setAdapter(mLeaveHistoryAdapter);

        // Called after the adapter is attached, so the response is shown in a list that is already
        // on screen.
        initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed return leaves the list as it was, with no reload.
        if (resultCode == RESULT_OK) {
            initData();
        }
    }

    private void CancleLeave(SaveCancleLeaveReqBody mSaveCancleLeaveReqBody, final int position) {
        EduParamter cancleLeaveParamter = EduParamter.CANCLE_LEAVE;
        mSaveCancleLeaveReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        // No response class is passed, so success carries no parsed body and no dialog is shown
        // while waiting. Success only rebinds the pressed row with the payload "notify", and the
        // list is not fetched again. A business error, a network error and a cancel all show the
        // same failure toast.
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(cancleLeaveParamter), mSaveCancleLeaveReqBody, null), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mLeaveHistoryAdapter.notifyItemChanged(position, "notify");
                UiKit.showToast("销假成功", mActivity);
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                UiKit.showToast("销假失败", mActivity);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                UiKit.showToast("销假失败", mActivity);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {
                UiKit.showToast("销假失败", mActivity);
            }
        });
    }

    private void initData() {
        EduParamter getLeaveListParamter = EduParamter.GET_LEAVE_LIST;
        WebService webService = new WebService(getLeaveListParamter);
        LeaveHistoryReqBody mLeaveHistoryReqBody = new LeaveHistoryReqBody();
        mLeaveHistoryReqBody.userId = MemoryCache.Instance.getMemberId();
        mLeaveHistoryReqBody.childrenId = childId;
        mLeaveHistoryReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        // The loading dialog cannot be dismissed, so the user waits until the request finishes.
        DialogConfig config = new DialogConfig.Builder().cancelable(false)
                .loadingMessage(R.string.loading_hard)
                .build();
        sendRequest(RequesterFactory.create(webService, mLeaveHistoryReqBody, LeaveHistoryResBody.class), config, new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                // The body comes back already parsed as LeaveHistoryResBody because that class was
                // passed to RequesterFactory.create. setData replaces the adapter's data, and
                // notifyDataSetChanged then redraws every row.
                LeaveHistoryResBody mLeaveHistoryResBody = (LeaveHistoryResBody) jsonResponse.getPreParseResponseBody();
                mLeaveHistoryAdapter.setData(mLeaveHistoryResBody);
                mLeaveHistoryAdapter.notifyDataSetChanged();

            }

            // Failures show a toast; the adapter keeps whatever it showed before. A cancel only
            // comes when the screen is destroyed, so it shows nothing.
            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                UiKit.showToast("加载失败", mActivity);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                UiKit.showToast("加载失败", mActivity);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {
            }
        });

    }


}
