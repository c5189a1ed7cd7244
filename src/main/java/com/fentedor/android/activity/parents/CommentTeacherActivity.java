/*
 * Lets a parent give a teacher a star rating, pick tags for that star level and write a comment,
 * then posts it to the server. onCreate reads the teacher and course id from the intent, binds the
 * views and starts an asynchronous label request whose result fills labelList. Each rating change
 * rebuilds the tag views from labelList and empties commentLabelList, which tag clicks then fill.
 * Tags therefore appear only for rating changes made after the label list has arrived. The submit
 * button validates the text, rating and tags, then sends them with the stored ids and closes the
 * screen on success.
 */
package com.fentedor.android.activity.parents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.reqbody.AddCommentReqBody;
import com.fentedor.android.entity.reqbody.GetLabelListReqBody;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.entity.resbody.GetLabelListResBody;
import com.fentedor.android.entity.resbody.GetTeachersByCourseResBody;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

public class CommentTeacherActivity extends BaseActionBarActivity {

    private ImageView mHeadView;
    private TextView mNameView;
    private RatingBar mRatingBar;
    private TextView mTypeView;
    private EditText mEditText;
    private TextView mCountView;
    private View mSubmitView;
    /**
     * Bundle keys that getBundle writes and initBundle reads, so a caller must build its extras
     * through getBundle.
     */
    private static final String EXTRA_TEACHER_DATA = "teacher_data";
    private static final String EXTRA_COURSE_ID = "course_id";
    private Context mContext;
    private FlowLayout mFlowLayout,mTagContainer;
    /**
     * Never assigned or read here; the teacher shown comes from mTeacherInfo.
     */
    private GetTeachersByCourseResBody.CourseTeacherObj mCourseTeacherObj;
    private GetCourseDetailResBody.TeacherInfo mTeacherInfo;
    private String mCourseId;
    /**
     * Tags the user has currently checked; cleared on every rating change and sent as-is on
     * submit, so it only holds tags of the current star level.
     */
    public ArrayList<AddCommentReqBody.LabelObj> commentLabelList = new ArrayList<AddCommentReqBody.LabelObj>();
    private GetLabelListResBody mGetLabelListResBody;
    /**
     * Last measured comment length, written by the text watcher on every edit.
     */
    private int editTextLength = 0;
    /**
     * Starts empty and is replaced wholesale when the label request succeeds; the rating listener
     * reads it on each change.
     */
    public ArrayList<LabelListObject> labelList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_teacher_layout);
        mContext = this;
        setTitle("老师点评");
        // Must run before initView, which dereferences mTeacherInfo at once.
        initBundle();
        initView();
        initLable();
    }

    /**
     * Requests labels of type "5" for the current child and store without a dialog; only onSuccess
     * stores anything, so on a business error, network error or cancel labelList stays empty and
     * no tags can be shown.
     */
    private void initLable() {
        GetLabelListReqBody mGetLabelListReqBody = new GetLabelListReqBody();
        mGetLabelListReqBody.labelType = "5";
        mGetLabelListReqBody.childrenId = MemoryCache.Instance.getChildId();
        mGetLabelListReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        WebService mWebService = new WebService(EduParamter.GET_LABEL_LIST);
        sendRequestWithNoDialog(RequesterFactory.create(mWebService, mGetLabelListReqBody, GetLabelListResBody.class), new IRequestListener() {

            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mGetLabelListResBody = (GetLabelListResBody) jsonResponse.getPreParseResponseBody();
                if (mGetLabelListResBody != null) {
                    // Swaps the list reference; tag views already on screen are not refreshed
                    // until the rating changes again.
                    labelList = mGetLabelListResBody.labelList;
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {

            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }


    /**
     * Packs the serializable teacher and course id under the keys initBundle expects; pass the
     * result to startThisActivity.
     */
    public static Bundle getBundle(GetCourseDetailResBody.TeacherInfo teacherInfo, String courseId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TEACHER_DATA, teacherInfo);
        bundle.putString(EXTRA_COURSE_ID, courseId);
        return bundle;
    }

    public static void startThisActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CommentTeacherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void initBundle() {
        Intent intent = getIntent();
        mTeacherInfo = (GetCourseDetailResBody.TeacherInfo) intent.getSerializableExtra(EXTRA_TEACHER_DATA);
        mCourseId = intent.getStringExtra(EXTRA_COURSE_ID);
    }

    private void initView() {
        mHeadView = (ImageView) getView(R.id.iv_head_img);
        mFlowLayout = (FlowLayout) getView(R.id.tag_container);
        // The intent must carry teacher data, otherwise this line fails with a null mTeacherInfo.
        ImageLoader.getInstance().displayImage(mTeacherInfo.imgUrl, mHeadView,R.mipmap.bg_head_portrait);
        mNameView = (TextView) getView(R.id.tv_teacher_name);
        mNameView.setText(mTeacherInfo.teacherName);
        mRatingBar = (RatingBar) getView(R.id.rb_comment);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.e("ratingBar", ratingBar.getRating() + "");
                int length = labelList.size();
                // Labels are rebuilt from scratch on every rating change, so views and choices
                // from the previous star level must be dropped first.
                mFlowLayout.removeAllViews();
                commentLabelList.clear();
                // A single params object is shared by every tag view built in this pass, giving
                // each a 5dp right and 10dp top gap.
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                marginLayoutParams.rightMargin =  DimenUtils.dip2px(mContext, 5);
                marginLayoutParams.topMargin =  DimenUtils.dip2px(mContext, 10);
                // Worked case: a rating of 3.5 becomes "3.5", whose first character "3" selects
                // labels whose stars equal "3"; a rating of 0.0 selects stars "0".
                for (int i = 0; i < length; i++) {
                    final LabelListObject labelListObject = labelList.get(i);
                    // show only the labels whose star level matches the whole-star part of the rating
                    if (labelListObject.stars.equals(String.valueOf(mRatingBar.getRating()).substring(0, 1))) {
                        final CheckedTextView textView =(CheckedTextView) View.inflate(mContext, R.layout.baby_label_layout, null);
                        textView.setLayoutParams(marginLayoutParams);
                        textView.setText(labelListObject.name);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggle: a checked tag is unchecked and its entries removed by
                                // labelId; an unchecked tag is checked and appended once with its
                                // id and name.
                                if (textView.isChecked()) {
                                    for (int j = 0; j < commentLabelList.size(); j++) {
                                        if (commentLabelList.get(j).labelId.equals(labelListObject.labelId)) {
                                            // Stepping j back after removing keeps the loop from
                                            // skipping the entry that slid into the freed index,
                                            // so every matching duplicate is removed.
                                            commentLabelList.remove(j--);
                                        }
                                    }
                                    textView.setChecked(false);
                                } else {
                                    commentLabelList.add(new AddCommentReqBody.LabelObj(labelListObject.labelId,labelListObject.name));
                                    textView.setChecked(true);
                                }
                            }
                        });
                        mFlowLayout.addView(textView);
                    }
                }
            }
        });
        mTypeView = (TextView) getView(R.id.tv_comment_type);
        mEditText = (EditText) getView(R.id.et_comment_content);
        mCountView = (TextView) getView(R.id.tv_count);
        mSubmitView = getView(R.id.tv_submit);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editTextLength = editable.toString().length();
                // The counter only updates up to 200 characters; at 201 or more it keeps showing
                // the last value, e.g. "200/200", while the length is still recorded.
                if (editTextLength < 201) {
                    mCountView.setText(String.valueOf(editTextLength) + "/200");
                }
            }
        });

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSubmit();
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failing one shows a toast: trimmed length
     * under 10, trimmed length over 200, no rating, no tag. The untrimmed text is sent, so "
     * hello world  " passes on its 11 trimmed characters but goes out with its spaces.
     */
    private void sendSubmit() {
        AddCommentReqBody reqBody = new AddCommentReqBody();
        // The child id comes from the active child, while the label request used getChildId; both
        // are read from MemoryCache.
        reqBody.childId = MemoryCache.Instance.getActiveChild().childrenId;
        reqBody.classId = mCourseId;
        reqBody.comment = mEditText.getText().toString();
        reqBody.teacherId = mTeacherInfo.teacherId;
        if ((mEditText.getText().toString()).trim().length() < 10) {
            UiKit.showToast("评语不能少于10个字哦~", this);
        } else if ((mEditText.getText().toString()).trim().length() > 200) {
            UiKit.showToast("评论不能多于200字", this);
        } else if (String.valueOf(mRatingBar.getRating()).equals("0.0")) {
            UiKit.showToast("请选择评分", mContext);
        } else if (commentLabelList.size() == 0) {
            UiKit.showToast("至少选择一个标签", this);
        } else {
            // Only the whole-star digit is sent, e.g. 4.5 becomes "4", matching the level used to
            // pick the tags.
            reqBody.star = String.valueOf(mRatingBar.getRating()).substring(0, 1);
            reqBody.parentId = MemoryCache.Instance.getMemberId();
            reqBody.commentLabelList = commentLabelList;
            reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
            WebService service = new WebService(EduParamter.ADD_TEACHER_COMMENT);
            // Only success closes the screen; business errors, network errors and cancels all show
            // the same failure toast and leave the form filled so the user can submit again.
            sendRequestWithNoDialog(RequesterFactory.create(service, reqBody), new IRequestListener() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    UiKit.showToast("点评成功", mContext);
                    finish();
                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    UiKit.showToast("点评失败", mContext);
                }

                @Override
                public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                    UiKit.showToast("点评失败", mContext);
                }

                @Override
                public void onCanceled(CancelInfo cancelInfo) {
                    UiKit.showToast("点评失败", mContext);
                }
            });
        }
    }
}
