/*
 * Shows one class's teacher comments as a paged, pull-to-load list, fetched from a web service
 * using the lesson id passed in the launch intent. onCreate reads that id, builds the list with a
 * label header and a loading footer, then requests page 1. Each successful response fills the
 * adapter, stores the total page count and advances mCurrentPage, so the next pull fetches the
 * following page. Comment labels from the first successful response are added once as chips in the
 * FlowLayout header. Callers build the extras with getBundle and launch through startThisActivity.
 */
package com.fentedor.android.activity.parents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.DimenUtils;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.reqbody.QueryClassTeacherCommentsReqBody;
import com.fentedor.android.entity.resbody.QueryClassTeacherCommentsResBody;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.GradientTextViewBuilder;
import com.fentedor.android.view.pull.LoadingFooter;
import com.fentedor.android.view.pull.PullToRefreshBase;
import com.fentedor.android.view.pull.PullToRefreshListView;
import com.fentedor.android.webservice.EduParamter;

public class AllCommentActivity extends BaseActionBarActivity {

    private static final String EXTRA_LESSON_ID = "lesson_id";
    private String mLessonId;
    private PullToRefreshListView mListView;
    private MyAdapter mAdapter;
    /**
     * One-based index of the next page to request; it only advances after a successful response.
     */
    private int mCurrentPage = 1;
    /**
     * Stays 0 until the first success, so a pull before then finds 1 > 0 and stops bottom
     * auto-refresh. Example: after page 1 reports totalPageCount "3", mCurrentPage is 2; pulls
     * then load pages 2 and 3, and after page 3 it is 4 > 3, so the footer switches to state 4 and
     * loading stops.
     */
    private int mTotalPage;
    private LoadingFooter mFooterView;
    private QueryClassTeacherCommentsResBody mResBody;
    private String mGrade;
    private QueryClassTeacherCommentsReqBody mReqBody;
    private FlowLayout flowLayout;
    private String mLabelId;
    /**
     * Stays true until initLabel runs, so label chips are built from one response only and later
     * pages do not add duplicates.
     */
    private boolean refreshLabel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        setTitle("全部点评");
        initBundle();
        initView();
        requestData();
    }

    private void initView() {
        mListView = (PullToRefreshListView) getView(R.id.lv_comment);
        mAdapter = new MyAdapter();
        flowLayout = new FlowLayout(mActivity);
        mFooterView = new LoadingFooter(mActivity);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public boolean onRefresh(int curMode) {
                // The footer state is chosen before deciding whether to load, using the same
                // comparison as the branch below.
                mFooterView.switchState(mCurrentPage <= mTotalPage ? 1 : 4);
                if (mCurrentPage <= mTotalPage) {
                    requestData();
                } else {
                    mListView.setCurrentBottomAutoRefreshAble(false);
                    mListView.onRefreshComplete();
                }
                return false;
            }
        });
        mFooterView.setBackgroundResource(R.color.bg_main);
        mFooterView.switchState(1);
        mListView.addFooterView(mFooterView);
        mListView.addHeaderView(flowLayout);
        mListView.setAdapter(mAdapter);
    }

    private void initLabel() {
        // Cleared before the null checks, so a response with no labels also stops any later
        // attempt.
        refreshLabel = false;
        QueryClassTeacherCommentsResBody.CountStruct mCountStruct = mResBody.countStruct;
        if (mCountStruct != null && mCountStruct.commentLabelList != null && (!mCountStruct.commentLabelList.isEmpty())) {
            // Padding is applied only when at least one label exists, so an empty header gets no
            // extra spacing here.
            flowLayout.setPadding(DimenUtils.dip2px(mActivity, 5), DimenUtils.dip2px(mActivity, 10), DimenUtils.dip2px(mActivity, 5), 0);
            int size = mCountStruct.commentLabelList.size();
            int height = DimenUtils.dip2px(mActivity, 30);
            for (int i = 0; i < size; i++) {
                QueryClassTeacherCommentsResBody.CommentLabelObj commentLabelObj = mCountStruct.commentLabelList.get(i);
                TextView tv = new GradientTextViewBuilder(mActivity)
                        .setStrokeWidth(DimenUtils.dip2px(mActivity, 1))
                        .setStrokeColor(R.color.habit_no_result)
                        .setTextColor(R.color.main_secondary)
                        .setText(commentLabelObj.name)
                        .setCornerRadius(DimenUtils.dip2px(mActivity, 12))
                        .build();
                // Params are assigned and then read back so the margins below can be set on a
                // LinearLayout.LayoutParams.
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
                // The first chip sits flush left and each later one is 5dp from its neighbour;
                // every chip is 30dp tall with a 7dp top margin.
                if (i == 0) {
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = DimenUtils.dip2px(mActivity, 5);
                }
                params.topMargin = DimenUtils.dip2px(mActivity, 7);
                params.height = height;
                tv.setGravity(Gravity.CENTER);
                flowLayout.addView(tv, params);
            }
        }
    }


    private void initBundle() {
        // Null if the caller did not use getBundle, and that null is then sent as classId.
        mLessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
    }

    /**
     * Uses the same key that initBundle reads, so the lesson id arrives intact.
     */
    public static Bundle getBundle(String lessonId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LESSON_ID, lessonId);
        return bundle;
    }

    public static void startThisActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AllCommentActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void requestData() {
        // The body is built once with the class id and a fixed page size of 10; pageIndex and
        // storeId are refreshed on every call.
        if (mReqBody == null) {
            mReqBody = new QueryClassTeacherCommentsReqBody();
            mReqBody.classId = mLessonId;
            mReqBody.pageSize = "10";
        }
        mReqBody.pageIndex = String.valueOf(mCurrentPage);
        mReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        WebService ws = new WebService(EduParamter.QUERY_TEACHER_COMMENT);
        sendRequestWithNoDialog(RequesterFactory.create(ws, mReqBody, QueryClassTeacherCommentsResBody.class),
                new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        // The body is cast to the response class passed to RequesterFactory.create
                        // above.
                        mResBody = (QueryClassTeacherCommentsResBody) jsonResponse.getPreParseResponseBody();
                        if (mResBody != null) {
                            // Page 1 replaces the rows, later pages are appended.
                            mAdapter.setData(mResBody.queryClassTeacherCommentList, mCurrentPage == 1 ? 0 : 1);
                            // totalPageCount must be a decimal integer string, or parseInt throws
                            // NumberFormatException.
                            mTotalPage = Integer.parseInt(mResBody.totalPageCount);
                            // Advanced only here, so after an error or a null body the same page
                            // is requested again on the next pull.
                            mCurrentPage++;
                            mListView.onRefreshComplete();
                            if (refreshLabel) {
                                initLabel();
                            }
                        } else {
                            // A missing body is handled like a business error: the refresh ends
                            // and a toast is shown.
                            onBizError(jsonResponse, requestInfo);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error, RequestInfo requestInfo) {
                        // Ends the pull indicator; the page counter is left unchanged.
                        mListView.onRefreshComplete();
                        Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();

                    }

                    // Cancellation neither ends the refresh indicator nor changes paging state.
                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }

                    @Override
                    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        mListView.onRefreshComplete();
                        Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * Rows come from CommonAdapter's mData, which setData either replaces or extends.
     */
    private class MyAdapter extends CommonAdapter<QueryClassTeacherCommentsResBody.CommentObj> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new row is inflated only when there is none to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_lesson_comment, parent, false);
            }
            ImageView header = ViewHolder.get(convertView, R.id.iv_header);
            TextView phone = ViewHolder.get(convertView, R.id.tv_phone);
            TextView time = ViewHolder.get(convertView, R.id.tv_date);
            TextView type = ViewHolder.get(convertView, R.id.tv_comment_type);
            TextView teacher = ViewHolder.get(convertView, R.id.tv_teacher);
            TextView comment = ViewHolder.get(convertView, R.id.tv_comment_content);
            QueryClassTeacherCommentsResBody.CommentObj commentObj = mData.get(position);
            // For a null entry the row keeps whatever a recycled view last showed.
            if (commentObj != null) {
                ImageLoader.getInstance().displayImage(commentObj.childImgUrl, header, R.mipmap.bg_head_portrait);
                phone.setText(commentObj.parentMobile);
                time.setText(commentObj.commentTime);
                type.setText(commentObj.starDesc);
                teacher.setText(commentObj.teacherName);
                comment.setText(commentObj.comment);
            }
            return convertView;
        }
    }
}
