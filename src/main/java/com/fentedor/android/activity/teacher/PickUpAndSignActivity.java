/*
 * Shows a teacher the children waiting for pick-up and sign-in, loaded from the server by receive
 * type, and sends the teacher's state changes back. getChildList requests the list for the current
 * childState, and its callbacks call bindView, which fills or refreshes the PickUpAdapter, the
 * top-right button and the slide bar. The adapter reports each change through updateChild, which
 * may start or stop location tracing, posts the update and reloads the list on success. childState
 * is shared by all requests: the top-right button switches it to a server-given type, and back
 * returns it to "0" before leaving the screen.
 */
package com.fentedor.android.activity.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.PickUpAdapter;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.dialog.LoadingDialog;
import com.fentedor.android.entity.reqbody.PickUpAndSignReq;
import com.fentedor.android.entity.reqbody.UpdateChildrenSignReq;
import com.fentedor.android.entity.resbody.PickUpAndSignRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LinearGradientTextView;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.webservice.EduParamter;

public class PickUpAndSignActivity extends BaseFragmentActivity implements LoadErrLayout.ErrorClickListener {
    @Bind(R.id.child_rv) RecyclerView mChildRecyclerView;
    @Bind(R.id.tv_slide) LinearGradientTextView mSlideTv;
    @Bind(R.id.tv_right) TextView tvActionbar;
    @Bind(R.id.failure_view) LoadErrLayout lelFailure;
    @Bind(R.id.loading_progressbar) View loadingProgressbar;
    private PickUpAdapter mAdapter;
    /**
     * Last non-null response from the list request; the error callbacks leave it unchanged, so
     * bindView redraws the previous data after a failed reload.
     */
    private PickUpAndSignRes resBody;
    /**
     * Created in initTrackService and passed to every startTrace and stopTrace call on the app's
     * trace client.
     */
    public Trace mTrace = null;

    public int packInterval = 10;

    private OnTraceListener traceListener = null;
    private EduApp mEduApp = null;
    private LoadingDialog mLoadingDialog;
    private boolean isFirst;


    private static final int STATE_LOCK = 1;

    private static final int STATE_UNLOCK = 2;
    private static final int STATE_MOVING = 3;
    /**
     * Slide-bar state: any move sets STATE_MOVING, and release sets STATE_LOCK or STATE_UNLOCK.
     */
    private int currentState;
    /**
     * Receive type sent with every list and update request; "0" is the default list that back
     * returns to.
     */
    private String childState = "0";


    /**
     * Order matters: initTrackService sets mEduApp, which the trace callbacks and updateChild use,
     * and ButterKnife.bind must run before initViews and getChildList touch the bound views.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_and_sign);
        mLoadingDialog = new LoadingDialog(this);
        isFirst = true;
        initTraceListener();
        initTrackService();
        ButterKnife.bind(this);
        initTopBar(true, getString(R.string.str_pickup), 0, 0, "", null);
        initViews();
        getChildList();
    }

    public static final String UMENG_ID = "AQ_2002";

    /**
     * true shows the loading dialog with its text, false dismisses it; updateChild shows it, and
     * bindView or a failed update hides it.
     */
    public void chooseDialog(boolean tsmLoadingFlag) {

        mLoadingDialog.setLoadingText(getResources().getString(R.string.loading_hard));

        if (tsmLoadingFlag) {
            mLoadingDialog.show();
            mLoadingDialog.showFlag();
        } else {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The callbacks chain the trace steps: a started trace starts gathering, and stopped gathering
     * stops the trace, so updateChild only has to trigger the first step.
     */
    private void initTraceListener() {

        traceListener = new OnTraceListener() {

            public void onBindServiceCallback(int status, String message) {
                Log.e("onBindServiceCallback", "onBindServiceCallback");
            }

            public void onStartTraceCallback(int status, String message) {
                Log.e("onStartTraceCallback", "onStartTraceCallback");
                mEduApp.mClient.startGather(traceListener);

            }

            public void onStopTraceCallback(int status, String message) {
                Log.e("onStopTraceCallback", "onStopTraceCallback");
            }

            public void onStartGatherCallback(int status, String message) {
                Log.e("onStartGatherCallback", "onStartGatherCallback");

            }

            public void onStopGatherCallback(int status, String message) {
                mEduApp.mClient.stopTrace(mTrace, traceListener);
            }

            public void onPushCallback(byte messageType, PushMessage pushMessage) {

            }
        };
    }

    private void initTrackService() {

        mEduApp = (EduApp) getApplication();

        // The member id serves as the trace entity, the same value updateChild sends as
        // entityName.
        mTrace = new Trace(142034L, MemoryCache.Instance.getMemberId());

    }

    /**
     * Shows the progress bar and hides the failure view before the request; only a non-null
     * success body reaches bindView, which hides the progress again.
     */
    private void getChildList() {
        loadingProgressbar.setVisibility(View.VISIBLE);
        lelFailure.setVisibility(View.GONE);
        PickUpAndSignReq req = new PickUpAndSignReq();
        req.userId = MemoryCache.Instance.getMemberId();
        req.receiveType = childState;
        req.storeId = MemoryCache.Instance.getAccount().storeId;

        WebService ws = new WebService(EduParamter.GET_RECEIVE_CHILDREN_LIST);
        sendRequestWithNoDialog(RequesterFactory.create(ws, req, PickUpAndSignRes.class), new IRequestListener() {


            // The parsed body replaces resBody only when it is non-null.
            @Override public void onSuccess(JsonResponse response, RequestInfo info) {
                resBody = (PickUpAndSignRes) response.getPreParseResponseBody();
                if (resBody != null) {
                    bindView();
                }
            }

            @Override public void onCanceled(CancelInfo cancelInfo) {

            }

            // A business error shows the no-result message without its button, then still calls
            // bindView so the dialog and progress bar are dismissed and any earlier list stays on
            // screen.
            @Override public void onBizError(JsonResponse response, RequestInfo info) {
                lelFailure.setVisibility(View.VISIBLE);
                lelFailure.showError(null, getString(R.string.no_result));
                lelFailure.setNoResultBtnGone();
                bindView();
            }

            // A network or parse error shows the failure view with the error details and then
            // redraws from the last response.
            @Override public void onError(ErrorInfo errorInfo, RequestInfo info) {
                lelFailure.setVisibility(View.VISIBLE);
                lelFailure.showError(errorInfo, getString(R.string.str_no_result));
                bindView();
            }
        });

    }

    /**
     * Called by the adapter. Flag "5" starts the trace, which starts gathering in the listener;
     * flag "2" stops gathering, which then stops the trace. The update carries the current
     * childState so the server applies it to the list being shown.
     */
    public void updateChild(String childrenIds, String flag, String classOpenId) {
        chooseDialog(true);
        if (flag.equals("5")) {

            mEduApp.mClient.startTrace(mTrace, traceListener);

        }
        if (flag.equals("2")) {
            mEduApp.mClient.stopGather(traceListener);
        }

        UpdateChildrenSignReq req = new UpdateChildrenSignReq();
        req.userId = MemoryCache.Instance.getMemberId();
        req.receiveType = childState;
        req.childrenIds = childrenIds;
        req.classOpenId = classOpenId;
        req.flag = flag;
        req.storeId = MemoryCache.Instance.getAccount().storeId;
        req.entityName = MemoryCache.Instance.getMemberId();

        WebService ws = new WebService(EduParamter.UPDATE_CHILDREN_FLAG);
        sendRequestWithNoDialog(RequesterFactory.create(ws, req, PickUpAndSignRes.class), new IRequestListener() {


            // A successful update reloads the list, and the dialog is dismissed when that reload
            // reaches bindView; a null body leaves the dialog showing.
            @Override public void onSuccess(JsonResponse response, RequestInfo info) {
                PickUpAndSignRes res = (PickUpAndSignRes) response.getPreParseResponseBody();
                if (res != null) {
                    getChildList();
                }
            }

            @Override public void onCanceled(CancelInfo cancelInfo) {

            }

            @Override public void onBizError(JsonResponse response, RequestInfo info) {
                chooseDialog(false);
            }

            @Override public void onError(ErrorInfo errorInfo, RequestInfo info) {
                chooseDialog(false);
            }
        });
    }

    /**
     * Dismisses the dialog and progress bar, then updates the views from resBody if it is set;
     * called on success and on both error paths.
     */
    private void bindView() {

        chooseDialog(false);

        loadingProgressbar.setVisibility(View.GONE);

        if (resBody != null) {

            tvActionbar = (TextView) findViewById(R.id.tv_right);
            // The top-right button is shown only when the server sends a non-empty title.
            if(resBody.topRightButton!=null && !TextUtils.isEmpty(resBody.topRightButton.buttonTitle)){
                tvActionbar.setVisibility(View.VISIBLE);
                tvActionbar.setText(resBody.topRightButton.buttonTitle);
            }else{
                tvActionbar.setVisibility(View.GONE);
            }

            // The adapter is built once with the childState in effect at the first load; later
            // loads only replace its data.
            if (mAdapter == null) {
                mAdapter = new PickUpAdapter(this, resBody.childrenClassList,childState);

                mAdapter.setOnUpdateChildrenState(new PickUpAdapter.OnUpdateChildrenState() {
                    @Override public void onUpdateState(String childrenIds, String flag, String classOpenId) {

                        updateChild(childrenIds, flag, classOpenId);
                    }
                });
                mChildRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(resBody.childrenClassList);
                mAdapter.notifyDataSetChanged();
            }
            if (resBody.easyOperate != null) {
                findViewById(R.id.ll_slide).setVisibility(View.GONE);
                // operateDirection "1" sets the text orientation and puts the right arrow at the
                // end; any other value puts the left arrow at the start. For "1" the drawables
                // become (0, 0, slide_right_drawable, 0).
                mSlideTv.setOrientation("1".equals(resBody.easyOperate.operateDirection));

                mSlideTv.setText(resBody.easyOperate.operateDesc);
                mSlideTv.setCompoundDrawablesWithIntrinsicBounds("1".equals(resBody.easyOperate.operateDirection) ? 0
                        : R.drawable.slide_left_drawable, 0,
                        "1".equals(resBody.easyOperate.operateDirection) ? R.drawable.slide_right_drawable : 0, 0);

            } else

            {

                findViewById(R.id.ll_slide).setVisibility(View.GONE);

            }
        }
    }

    /**
     * Sets up the list layout, the slide bar's touch handling and the retry listener on the
     * failure view; the slide bar starts hidden.
     */
    private void initViews() {

        mChildRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        findViewById(R.id.ll_slide).setVisibility(View.GONE);
        // Slide bar: dragging the text far enough or flinging it fast enough unlocks it
        findViewById(R.id.ll_slide).setOnTouchListener(new View.OnTouchListener() {
            private VelocityTracker mVelocityTracker;
            float originX, x;

            @Override public boolean onTouch(View v, MotionEvent event) {
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(event);
                // Velocity is measured in pixels per second from all events since the tracker was
                // obtained.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press while the bar is still marked as moving is consumed without
                        // resetting the drag origin.
                        if (currentState == STATE_MOVING) return true;
                        x = event.getX();
                        originX = mSlideTv.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (currentState == STATE_MOVING) {

                            TalkingDataClient.getInstance()
                                    .onEvent(mActivity, UMENG_ID, "Sign_slide_" + mSlideTv.getText().toString());

                            // Unlocks on a rightward release when the direction is "2" and the
                            // drag exceeds half the screen width, or on any rightward drag whose
                            // speed is above a quarter of the maximum fling speed. For a 1080 px
                            // wide screen, a 600 px rightward drag passes because 600 > 540.
                            if (("2".equals(resBody.easyOperate.operateDirection)
                                    && event.getX() - x > MemoryCache.Instance.dm.widthPixels / 2) || (event.getX() - x
                                    > 0
                                    && velocityX > ViewConfiguration.get(getBaseContext()).getScaledMaximumFlingVelocity()
                                    / 4)) {
                                if (resBody != null) {
                                }
                                currentState = STATE_UNLOCK;
                                mSlideTv.setX(originX);
                            } else if (("1".equals(resBody.easyOperate.operateDirection)
                                    && x - event.getX() > MemoryCache.Instance.dm.widthPixels / 2) || (event.getX() - x
                                    < 0
                                    && -velocityX > ViewConfiguration.get(getBaseContext()).getScaledMaximumFlingVelocity()
                                    / 4)) {
                                if (resBody != null) {
                                }
                                currentState = STATE_UNLOCK;
                                mSlideTv.setX(originX);
                            } else {
                                mSlideTv.setX(originX);
                                currentState = STATE_LOCK;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // The text follows the finger by the horizontal offset from the press
                        // point.
                        mSlideTv.setX(originX + event.getX() - x);
                        currentState = STATE_MOVING;
                        break;
                }
                return true;
            }
        });
        lelFailure.setErrorClickListener(this);
    }

    /**
     * Both cases log an analytics event first. Back goes through onBackPressed, so it may switch
     * the list instead of closing; the top-right text switches childState to the server's receive
     * type and reloads.
     */
    @OnClick({ R.id.iv_back, R.id.tv_right }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Sign_back");
                onBackPressed();
                break;
            case R.id.tv_right:
                TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID,
                        "Sign_corner_" + (tvActionbar == null
                                ? "" : tvActionbar.getText().toString().trim()));
                if(resBody.topRightButton != null){
                    childState = resBody.topRightButton.receiveType;
                }
                getChildList();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the screen only from the default "0" list; from any other receive type it switches
     * back to "0" and reloads.
     */
    @Override public void onBackPressed() {
        if ("0".equals(childState)) {
            super.onBackPressed();
        } else {
            childState = "0";
            getChildList();
        }

    }

    /**
     * Both retry actions from the failure view reload the list for the current childState.
     */
    @Override public void noResultState() {
        getChildList();
    }

    @Override public void noWifiState() {
        getChildList();
    }
}
