/*
 * Shows a paged list of class teacher comments for one lesson and lets the user narrow the list by
 * teacher or by rating and label. The lesson id and teacher list arrive through the launching
 * Intent, which getBundle builds and initBundle reads. Every fetch goes through initData, which
 * reuses one request body, so filters set by the two click listeners carry into later page
 * requests. Scrolling to the bottom while idle advances mCurrentPage and fetches the next page,
 * and a failed page fetch rolls the page number back. Changing a filter resets to page 1 and
 * refetches.
 */
package com.fentedor.android.activity.parents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.dialog.CommentTeahcerSelectDialog;
import com.fentedor.android.entity.reqbody.QueryClassTeacherCommentsReqBody;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.entity.resbody.QueryClassTeacherCommentsResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.newpage.adapter.AllCommentsAdapter;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.webservice.EduParamter;

import java.io.Serializable;
import java.util.List;

public class NewAllCommentActivity extends BaseFragmentActivity {

    private String mLessonId;
    /**
     * Teachers offered in the filter dialog, read from the Intent and passed unchanged to the
     * dialog each time it opens.
     */
    private List<GetCourseDetailResBody.TeacherInfo> courseTeacherList;
    private RelativeLayout rlFilterTeacher;
    private TextView tvFilter;
    private RecyclerView mRecyclerView;
    private AllCommentsAdapter mAllCommentsAdapter;
    /**
     * Created on the first initData call and then reused, so grade, labelId and teacherId keep
     * whatever the listeners last set.
     */
    private QueryClassTeacherCommentsReqBody mReqBody;
    private QueryClassTeacherCommentsResBody mResBody;
    CommentTeahcerSelectDialog mCommentTeahcerSelectDialog;
    /**
     * Page count from the latest reply, compared with mCurrentPage to decide whether more pages
     * exist; it stays 0 until a reply with a body arrives.
     */
    private int mTotalPage;
    /**
     * Set by the teacher listener and consumed by the next successful reply, which closes the
     * dialog, shows the chosen name and clears the adapter before the new page is added.
     */
    private boolean isSelectTeacher = false;
    private String selectTeacherName;
    boolean isSlidingToLast = false;
    /**
     * 1-based index of the page most recently requested.
     */
    private int mCurrentPage =1;
    private String mLabelId;
    private String mGrade;
    /**
     * Running total of comments received across replies.
     */
    private int length = 0;
    /**
     * Set just before loadMore and cleared by any reply, so page loads never overlap; the error
     * handlers also read it to tell whether the failed request was a page advance.
     */
    private boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_all_comment);
        setTitle("全部点评");
        initBundle();
        initView();
        initData();
    }

    private void initBundle() {
        Intent intent = getIntent();
        mLessonId = intent.getStringExtra("lesson_id");
        courseTeacherList = (List<GetCourseDetailResBody.TeacherInfo>) intent.getSerializableExtra("courseTeacherList");
    }

    private void initData() {
        // classId, the page size of 10, the current page and the account's store id are reassigned
        // on every call, so each request reflects the latest state.
        WebService ws = new WebService(EduParamter.QUERY_TEACHER_COMMENT);
        if (mReqBody == null){
            mReqBody = new QueryClassTeacherCommentsReqBody();
        }
        mReqBody.classId = mLessonId;
        mReqBody.pageSize = "10";
        mReqBody.pageIndex = String.valueOf(mCurrentPage);
        mReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(ws,mReqBody, QueryClassTeacherCommentsResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo info) {
                // Cleared on every reply, so the scroll listener can ask for the next page.
                isLoading = false;
                mResBody = (QueryClassTeacherCommentsResBody) response.getPreParseResponseBody();
                if(isSelectTeacher){
                    mCommentTeahcerSelectDialog.dismiss();
                    tvFilter.setText(selectTeacherName);
                    isSelectTeacher = false;
                    mAllCommentsAdapter.setClear();
                }
                if (mResBody != null){
                    length = length+mResBody.queryClassTeacherCommentList.size();
                    // totalPageCount must be a decimal integer string, since Integer.parseInt
                    // throws otherwise.
                    mTotalPage = Integer.parseInt(mResBody.totalPageCount);

                    // The second argument is true when this reply is the last page: page 3 of 3
                    // gives true, and page 2 of 3 gives false.
                    mAllCommentsAdapter.setData(mResBody,mCurrentPage == mTotalPage);
                }
                // Runs even when the body is null, so after a teacher switch the cleared list is
                // still redrawn.
                mAllCommentsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorInfo error, RequestInfo info) {
                // Only a page advance from loadMore sets isLoading, so only that request is undone
                // here. If page 4 fails, mCurrentPage drops back to 3 and the next scroll to the
                // bottom asks for page 4 again; filter refetches stay on page 1.
                if (isLoading) {
                    mCurrentPage--;
                    isLoading = false;
                }
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo info) {
                if (isLoading) {
                    mCurrentPage--;
                    isLoading = false;
                }
            }

            @Override
            public void onCanceled(CancelInfo info) {

            }
        });
    }


    /**
     * Pair with getBundle so the extras carry the keys initBundle reads.
     */
    public static void startThisActivity(Activity activity, Bundle bundle){
        Intent mIntent = new Intent(activity, NewAllCommentActivity.class);
        mIntent.putExtras(bundle);
        activity.startActivity(mIntent);
    }
    public static Bundle getBundle(String courseId, List<GetCourseDetailResBody.TeacherInfo> courseTeacherList){
        Bundle mBundle = new Bundle();
        mBundle.putString("lesson_id", courseId);
        // The list must be Serializable at runtime, or this cast throws ClassCastException.
        mBundle.putSerializable("courseTeacherList", (Serializable) courseTeacherList);
        return mBundle;
    }

    private void initView() {
        rlFilterTeacher = getView(R.id.rl_filter_teacher);
        tvFilter = getView(R.id.tv_filter);
        rlFilterTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused; its data and listener are set again
                // before each show.
                if(mCommentTeahcerSelectDialog == null){
                    mCommentTeahcerSelectDialog = new CommentTeahcerSelectDialog();
                }
                mCommentTeahcerSelectDialog.setData(courseTeacherList, NewAllCommentActivity.this);
                mCommentTeahcerSelectDialog.setOnChangeTeacherClickListener(mOnChangeTeacherClickListener);
                mCommentTeahcerSelectDialog.show(getFragmentManager(),"selectteacher");
            }
        });

        mRecyclerView = getView(R.id.rcv_all_comments);

        mAllCommentsAdapter = new AllCommentsAdapter(this,
                R.layout.item_lesson_comments_layout);
        mAllCommentsAdapter.setOnChangeLableClickListener(mOnChangeLableClickListener);
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.setAdapter(mAllCommentsAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //获取最后一个可见的ItemPosition
                    int lastVisibleItem = linearManager.findLastVisibleItemPosition();
                    linearManager.findFirstVisibleItemPosition();
                    // A load fires only when scrolling has stopped and the last visible position
                    // is the final item: with 10 items, a lastVisibleItem of 9 gives 9 + 1 == 10.
                    // No request is made while one is pending or when the current page equals the
                    // total.
                    int totalcount = mAllCommentsAdapter.getItemCount();
                    // 判断是否滚动到底部
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && (lastVisibleItem + 1) == totalcount) {
                        if(!isLoading){
                            if(mCurrentPage != mTotalPage){
                                isLoading = true;
                                loadMore();
                            }
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Records whether the latest scroll moved downward, that is, whether dy was
                // positive.
                if (dy > 0) {
                    isSlidingToLast = true;
                }else {
                    isSlidingToLast = false;
                }

            }
        });


    }

    /**
     * Must run only after isLoading is set, so the error handlers know to roll back this
     * increment.
     */
    private void loadMore() {

        mCurrentPage ++;
        initData();

    }

    public interface OnChangeTeacherClickListener{
        void onItemClick(View v, int pos, String teacherId, String teacherName);
    }

    /**
     * Public so the dialog can be handed this listener; the chosen name appears in tvFilter only
     * after the refetch succeeds.
     */
    public OnChangeTeacherClickListener mOnChangeTeacherClickListener = new OnChangeTeacherClickListener() {
        @Override
        public void onItemClick(View v, int pos, String teacherId, String teacherName) {
            selectTeacherName = teacherName;
            isSelectTeacher = true;
            // Picking a teacher clears the grade and label filters and starts again at page 1.
            mReqBody.grade = "";
            mReqBody.labelId = "";
            // teacherId stays set across later label changes, since those only touch grade and
            // labelId.
            mReqBody.teacherId = teacherId;
            mCurrentPage = 1;
            initData();
        }
    };

    public interface OnChangeLableClickListener{
        void OnChangerLable(String lable);
    }

    public OnChangeLableClickListener mOnChangeLableClickListener = new OnChangeLableClickListener() {
        @Override
        public void OnChangerLable(String lable) {
            // The three rating words map to grades 3, 2 and 1. Any other text is sent as a label
            // id and clears the grade. A null label throws NullPointerException.
            if (lable.equals("好评")){
                mReqBody.grade = "3";
                mReqBody.labelId = "";

            }else if (lable.equals("中评")){
                mReqBody.grade = "2";
                mReqBody.labelId = "";
            }else if (lable.equals("差评")){
                mReqBody.grade = "1";
                mReqBody.labelId = "";
            }else {
                mReqBody.labelId = lable;
                mReqBody.grade = "";
            }
            // Unlike a teacher change, this path leaves isSelectTeacher false, so the page-1 reply
            // goes to setData without the adapter being cleared first.
            mCurrentPage = 1;
            initData();
        }
    };
}
