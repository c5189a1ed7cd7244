/*
 * Shows the signed-in teacher's profile, loads it from the server, and lets each field be edited
 * from the same screen. requestData fetches the profile into mResBody and handleData renders it;
 * mResBody is shared state that every edit updates in place, so a later re-render keeps those
 * edits. Sex, birthday, avatar, certification and education are saved at once through
 * mHelper.updateInfo with a field code and a value. School, class, lesson, introduction and
 * credential photos open other screens, and onActivityResult copies what they return into mResBody
 * and the views. Changing the avatar takes two results in turn: the picker's result starts the
 * crop, and the crop's result is encoded and uploaded.
 */
package com.fentedor.android.activity.teacher;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.qualerel.cache.Cache;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.DimenUtils;
import com.qualerel.utils.ui.UiKit;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.dialog.ModifiedDatePickerDialog;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.reqbody.GetEducationReqBody;
import com.fentedor.android.entity.reqbody.GetTeacherInfoReqBody;
import com.fentedor.android.entity.resbody.GetEducationResBody;
import com.fentedor.android.entity.resbody.GetTeacherInfoResBody;
import com.fentedor.android.helper.UpdateTeacherInfoHelper;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.photoup.photopick.AvatarCropActivity;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.Base64Encoder;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.wheelview.WheelView;
import com.fentedor.android.view.wheelview.adapters.ArrayWheelAdapter;
import com.fentedor.android.webservice.EduParamter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Relies on BaseActionBarActivity for getView, layoutInflater, mActivity and the
 * sendRequestWithNoDialog and sendRequestWithDialog helpers used throughout.
 */
public class TeacherInfoActivity extends BaseActionBarActivity {

    /**
     * Loading view, error layout and scroll view are switched together by requestData and its
     * callbacks, so exactly one of the three is visible once a state is set.
     */
    private View mLoadingView;
    private LoadErrLayout mErrorLayout;
    private ScrollView mScrollView;
    private ImageView mPhotoView;
    private TextView mNameView;
    private TextView mFemaleView;
    private TextView mMaleView;
    private TextView mBirthView;
    private TextView mQualificationView;
    private TextView mIntroductionView;

    private View mDocumentLayout;
    private LinearLayout mImgContainer;

    private TextView mSchoolView;
    private TextView mClassView;
    private TextView mLessonView;
    private ToggleButton mToggleButton;

    /**
     * Event id passed with every analytics event sent from this screen; each action adds its own
     * label, such as "TeacherInfo_sex".
     */
    private static final String TRACK_ID = "AQ_2005";
    /**
     * Request codes let onActivityResult tell the returning screens apart, so each value must stay
     * distinct.
     */
    private static final int SELECT_HEADER_IMG_REQ_CODE = 0x01;
    private static final int CROP_PHOTO_REQ_CODE = 0x02;
    private static final int SELECT_SCHOOL_REQ_CODE = 0x03;
    private static final int SELECT_CLASS_REQ_CODE = 0x04;
    private static final int EDIT_LESSON_REQ_CODE = 0x05;
    private static final int EDIT_INTRODUCTION_REQ_CODE = 0x06;
    private static final int SELECT_MULTI_IMAGES_REQ_CODE = 0x07;
    /**
     * A stored birthday outside the range from this date to today is ignored, and the picker opens
     * on DEFAULT_BIRTHDAY instead.
     */
    private static final String MIN_BIRTH_DATE = "1900-01-01";
    private static final String DEFAULT_BIRTHDAY = "1985-01-01";
    /**
     * Built at the end of onCreate; every immediate save goes through its updateInfo(code, value,
     * callback).
     */
    private UpdateTeacherInfoHelper mHelper;
    /**
     * Starts as an empty body so early writes have a target; a successful load replaces it, and a
     * response with no parsed body sets it to null, which is why the click handlers test it for
     * null.
     */
    private GetTeacherInfoResBody mResBody = new GetTeacherInfoResBody();
    /**
     * Created on the first birthday tap and then reused, so its listener and date limits are set
     * up only once.
     */
    private ModifiedDatePickerDialog mDateDialog;

    /**
     * Wheel and dialog are built once and reused; only the adapter and the selected item change on
     * each request.
     */
    private WheelView mWheelView;
    private AlertDialog mGradeDialog;
    /**
     * True only while handleData sets the toggle in code, so that change is not sent back to the
     * server as a user edit.
     */
    private boolean mIgnoreCheckedChange;
    /**
     * Date the picker opened on, kept in a field because the reused dialog listener must read the
     * value from the latest opening.
     */
    private String mOldBirthday;
    /**
     * Education list from the latest response; the reused dialog's positive button reads it here,
     * so it always indexes the list the wheel currently shows.
     */
    private List<GetEducationResBody.EducationObj> mEducationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and views must exist before requestData, which switches their visibility at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
        setActionBarTitle(getString(R.string.str_teacher_info));
        initView();
        requestData();
        mHelper = new UpdateTeacherInfoHelper(this);
    }

    private void initView() {
        mLoadingView = getView(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
        // Only the no-network state retries the load; the no-result state has no action.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noWifiState() {
                requestData();
            }

            @Override
            public void noResultState() {

            }
        });
        mScrollView = (ScrollView) getView(R.id.sv_content);

        // The header row starts picking a new avatar, while a tap on the photo itself opens it
        // full size.
        getView(R.id.rl_header_img).setOnClickListener(mOnClickListener);
        mPhotoView = (ImageView) getView(R.id.riv_photo);
        mPhotoView.setOnClickListener(mOnClickListener);
        mNameView = (TextView) getView(R.id.tv_name);
        mMaleView = (TextView) getView(R.id.sex_male);
        mMaleView.setOnClickListener(mOnClickListener);
        mFemaleView = (TextView) getView(R.id.sex_female);
        mFemaleView.setOnClickListener(mOnClickListener);

        getView(R.id.ll_birthday).setOnClickListener(mOnClickListener);
        mBirthView = (TextView) getView(R.id.tv_birthday);

        getView(R.id.ll_qualification).setOnClickListener(mOnClickListener);
        mQualificationView = (TextView) getView(R.id.tv_qualification);
        getView(R.id.ll_introduction).setOnClickListener(mOnClickListener);
        mIntroductionView = (TextView) getView(R.id.tv_introduction);

        mDocumentLayout = getView(R.id.ll_document_img);
        mDocumentLayout.setOnClickListener(mOnClickListener);
        mImgContainer = (LinearLayout) getView(R.id.ll_img_container);
        getView(R.id.iv_arrow).setOnClickListener(mOnClickListener);

        getView(R.id.ll_school).setOnClickListener(mOnClickListener);
        mSchoolView = (TextView) getView(R.id.tv_school);
        getView(R.id.ll_class).setOnClickListener(mOnClickListener);
        mClassView = (TextView) getView(R.id.tv_class);
        getView(R.id.ll_lesson).setOnClickListener(mOnClickListener);
        mLessonView = (TextView) getView(R.id.tv_lesson);
        mToggleButton = (ToggleButton) getView(R.id.toggle_certification);
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the checked change that handleData causes when it sets the toggle from
                // loaded data.
                if (mIgnoreCheckedChange) {
                    return;
                }
                // Sends code "9" with "1" when checked and "0" when not; the success callback logs
                // the event and stores the same value in mResBody.
                mHelper.updateInfo("9",
                        String.valueOf(isChecked ? 1 : 0), new IRequestCallback() {
                    @Override
                    public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                        TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                "TeacherInfo_certification");
                        // Kept so a later handleData shows the saved state.
                        mResBody.hasTeacherCertification = isChecked ? "1" : "0";
                    }
                });
            }
        });
    }

    private void requestData() {
        // Shows only the loading view while the request is in flight, hiding any earlier error or
        // content.
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        GetTeacherInfoReqBody body = new GetTeacherInfoReqBody();
        // Teacher id is the cached member id and the store id comes from the cached account.
        body.teacherId = MemoryCache.Instance.getMemberId();
        body.storeId = MemoryCache.Instance.getAccount().storeId;
        WebService webService = new WebService(EduParamter.GET_TEACHER_INFO);
        sendRequestWithNoDialog(RequesterFactory.create(webService, body,
                GetTeacherInfoResBody.class), new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                // The body is parsed before this callback, so it is cast here; a null result sends
                // control to onBizError below.
                mResBody = (GetTeacherInfoResBody) response.getPreParseResponseBody();
                if (mResBody != null) {
                    mScrollView.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.GONE);
                    handleData();
                } else {
                    // A response with no body is shown the same way as a business error, as a
                    // no-result page.
                    onBizError(null, requestInfo);
                }
            }

            @Override
            public void onError(ErrorInfo error, RequestInfo requestInfo) {
                // Base handling runs first, then the error layout shows the error's description;
                // its no-network retry calls requestData again.
                super.onError(error, requestInfo);
                mScrollView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mErrorLayout.errShow(error.getDesc());
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                super.onBizError(response, requestInfo);
                mScrollView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                // Shows the no-result message and hides its button, so this state offers no retry
                // from the page.
                mErrorLayout.showError(null, getString(R.string.no_result));
                mErrorLayout.setNoResultBtnGone();
            }
        });
    }

    /**
     * Renders every field from mResBody and can be called again; besides the first load, the
     * school and credential-photo results call it to redraw after changing mResBody.
     */
    private void handleData() {
        ImageLoader.getInstance().displayImage(mResBody.headUrl, mPhotoView,
                R.mipmap.bg_head_portrait);
        mNameView.setText(mResBody.name);
        mBirthView.setText(mResBody.birthday);
        mQualificationView.setText(mResBody.educationName);
        mIntroductionView.setText(mResBody.introduce);
        mMaleView.setSelected(TextUtils.equals(mResBody.sex, "0"));
        mFemaleView.setSelected(TextUtils.equals(mResBody.sex, "1"));
        // The flag brackets setChecked so the toggle listener ignores this change and sends
        // nothing.
        mIgnoreCheckedChange = true;
        mToggleButton.setChecked(TextUtils.equals("1", mResBody.hasTeacherCertification));
        mIgnoreCheckedChange = false;
        mLessonView.setText(mResBody.goodSubjects);
        // Clears thumbnails from an earlier render so a repeat call does not add them twice.
        if (mImgContainer.getChildCount() > 0) {
            mImgContainer.removeAllViews();
        }

        View eduView = getView(R.id.ll_edu);
        // With no photos, the placeholder row is shown and made clickable instead of the thumbnail
        // strip; both lead to the same grid screen.
        if (mResBody.photoList == null || mResBody.photoList.isEmpty()) {
            eduView.setVisibility(View.VISIBLE);
            mDocumentLayout.setVisibility(View.GONE);
            eduView.setOnClickListener(mOnClickListener);
        } else {
            eduView.setVisibility(View.GONE);
            mDocumentLayout.setVisibility(View.VISIBLE);

            // show at most three thumbnails
            int length = 3;
            // Lists shorter than three shrink the loop; for example, 2 photos give length 2 and 5
            // photos keep length 3.
            if (mResBody.photoList.size() < 3) {
                length = mResBody.photoList.size();
            }
            for (int i = 0; i < length; i++) {
                GetTeacherInfoResBody.PhotoObj photoObj = mResBody.photoList.get(i);
                View imgView = layoutInflater.inflate(R.layout.teacher_info_img, mImgContainer, false);
                ImageView iv = (ImageView) imgView.findViewById(R.id.iv);
                TextView tv = (TextView) imgView.findViewById(R.id.tv);
                // Only the third thumbnail gets a label, and only when more than three photos
                // exist; with 5 photos it shows the total 5, while exactly 3 photos show no label.
                if (i == 2 && mResBody.photoList.size() > 3) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(String.format("共%s张", mResBody.photoList.size()));
                } else {
                    tv.setVisibility(View.GONE);
                }
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(photoObj.photoUrlSmall, iv,
                        R.mipmap.bg_photo_default);
                mImgContainer.addView(imgView);
            }
        }

        // Shows the first school's name, with "..." added when more follow; for example, stores
        // [A, B] show "A..." and [A] shows "A". Empty, null or a null first entry clears the text.
        if (!(mResBody.storeList == null || mResBody.storeList.isEmpty() || mResBody.storeList.get(0) == null)) {
            String storeName = mResBody.storeList.get(0).storeName;
            mSchoolView.setText(mResBody.storeList.size() == 1 ? storeName : storeName + "...");
        } else {
            mSchoolView.setText("");
        }
        // Class text follows the same rule as the school text: first class name, "..." when there
        // are more, empty otherwise.
        if (!(mResBody.storeClassList == null || mResBody.storeClassList.isEmpty() || mResBody.storeClassList.get(0) == null)) {
            String className = mResBody.storeClassList.get(0).className;
            mClassView.setText(mResBody.storeClassList.size() == 1 ? className : className + "...");
        } else {
            mClassView.setText("");
        }
    }

    /**
     * Routes each clickable row of the page by view id to its editor or dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_header_img:
                    toSelectHeaderImage();
                    break;
                case R.id.riv_photo:
                    toLargeImg();
                    break;
                case R.id.sex_male:
                    // Acts only when male is not already selected; the views change selection only
                    // after the server accepts code "3" with "0".
                    if (!mMaleView.isSelected()) {
                        // Captured before the request so the error callback can restore female's
                        // prior state.
                        final boolean femaleWasSelected = mFemaleView.isSelected();
                        mHelper.updateInfo("3", "0", new IRequestCallback() {
                            @Override
                            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                                TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                        "TeacherInfo_sex");
                                mMaleView.setSelected(true);
                                mFemaleView.setSelected(false);
                            }

                            @Override
                            public void onError(ErrorInfo error, RequestInfo requestInfo) {
                                // On failure the male option is unselected and female returns
                                // to its previous state.
                                UiKit.showToast(error.getDesc(), mActivity);
                                mMaleView.setSelected(false);
                                mFemaleView.setSelected(femaleWasSelected);
                                super.onError(error, requestInfo);
                            }
                        });
                    }
                    break;
                case R.id.sex_female:
                    // Mirror of the male case, sending code "3" with "1".
                    if (!mFemaleView.isSelected()) {
                        final boolean maleWasSelected = mMaleView.isSelected();
                        mHelper.updateInfo("3", "1", new IRequestCallback() {
                            @Override
                            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                                TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                        "TeacherInfo_sex");
                                mFemaleView.setSelected(true);
                                mMaleView.setSelected(false);
                            }

                            @Override
                            public void onError(ErrorInfo error, RequestInfo requestInfo) {
                                // On failure the female option is unselected and male returns
                                // to its previous state.
                                UiKit.showToast(error.getDesc(), mActivity);
                                mFemaleView.setSelected(false);
                                mMaleView.setSelected(maleWasSelected);
                                super.onError(error, requestInfo);
                            }
                        });
                    }
                    break;
                case R.id.ll_birthday:
                    gotoSelectBirthday();
                    break;
                case R.id.ll_introduction:
                    // Opens the text editor with key 456 and the current introduction, or an empty
                    // string when no profile is loaded; the edited text returns in
                    // onActivityResult.
                    TeacherInfoEditActivity.startThisForResult(mActivity,
                            TeacherInfoEditActivity.getBundle(456, mResBody == null ? "" : mResBody.introduce),
                            EDIT_INTRODUCTION_REQ_CODE);
                    break;
                case R.id.ll_school:
                    // Passes the whole profile and mode 1 to the multi-select screen; class
                    // selection below uses mode 2.
                    TeacherInfoMultiSelectActivity.startThisForResult(mActivity,
                            TeacherInfoMultiSelectActivity.getBundle(mResBody, 1),
                            SELECT_SCHOOL_REQ_CODE);
                    break;
                case R.id.ll_class:
                    // Class selection needs at least one school, so with none chosen a toast is
                    // shown and no screen opens.
                    if (mResBody == null || mResBody.storeList == null || mResBody.storeList.isEmpty()) {
                        UiKit.showToast("请先选择校区", mActivity);
                        return;
                    }
                    TeacherInfoMultiSelectActivity.startThisForResult(mActivity,
                            TeacherInfoMultiSelectActivity.getBundle(mResBody, 2),
                            SELECT_CLASS_REQ_CODE);
                    break;
                case R.id.ll_lesson:
                    // Same editor as the introduction, opened with key 123 and the current lesson
                    // text.
                    TeacherInfoEditActivity.startThisForResult(mActivity,
                            TeacherInfoEditActivity.getBundle(123, mResBody == null ? "" : mResBody.goodSubjects),
                            EDIT_LESSON_REQ_CODE);
                    break;
                case R.id.ll_qualification:
                    showQualificationDialog();
                    break;
                case R.id.ll_edu:
                // The placeholder row, the thumbnail strip and its arrow all open the photo grid
                // with the current list, which may be null.
                case R.id.ll_document_img:
                case R.id.iv_arrow:
                    TeacherImagesGridShowActivity.startThisForResult(mActivity,
                            TeacherImagesGridShowActivity.getBundle(mResBody == null ? null : mResBody.photoList),
                            SELECT_MULTI_IMAGES_REQ_CODE);
                    break;
            }
        }
    };

    /**
     * Sends a PhotoController built with 1 as JSON under "photos"; the picker returns the
     * selection as a serialized PhotoController under the same key.
     */
    private void toSelectHeaderImage() {
        Bundle bundle = new Bundle();
        bundle.putString("photos", JsonHelper.getInstance().toJson(new PhotoController(1)));
        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_HEADER_IMG_REQ_CODE);
    }

    private void toCropPhoto(File file) {
        // the cropped avatar is saved to a timestamped file in the cache directory
        Intent intent = new Intent(mActivity, AvatarCropActivity.class);
        // The crop screen reads the source path from "fromUri" and returns the output path in
        // "saveUri", which onActivityResult reads back.
        intent.putExtra("fromUri", file.getAbsolutePath());
        String cachePath = Cache.with(mActivity).load().useAuto().cachePath();
        // The path has the form cache directory, then "edu", then the current time in milliseconds
        // with the ".edu" suffix, so each crop gets a new name.
        String avatarPath = cachePath + File.separator + "edu" + File.separator +
                DateGetter.getInstance().timeMillis() + ".edu";
        intent.putExtra("saveUri", avatarPath);
        startActivityForResult(intent, CROP_PHOTO_REQ_CODE);
    }

    private void toLargeImg() {
        // Does nothing until a profile with a non-empty avatar URL is loaded.
        if ((mResBody != null) && (!TextUtils.isEmpty(mResBody.headUrl))) {

            Intent mIntent = new Intent(this, CommonImageShowActivity.class);
            ArrayList<CommonImageEntity> list = new ArrayList<>();
            CommonImageEntity item = new CommonImageEntity();
            item.imageUrl = mResBody.headUrl;
            list.add(item);
            Bundle mBundle = new Bundle();
            // The viewer takes a JSON list of images under "imageUris"; here the list holds the
            // single avatar entry.
            mBundle.putString("imageUris", JsonHelper.getInstance().toJson(list, new TypeToken<List<CommonImageEntity>>() {
            }.getType()));
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    }

    /**
     * Chooses the date the picker opens on, then shows the birthday dialog; only a changed date is
     * saved, under code "4".
     */
    private void gotoSelectBirthday() {
        Calendar min = DateTimeUtils.convertStringToCalendar(MIN_BIRTH_DATE);
        Calendar today = DateGetter.getInstance().calendar();
        Calendar calendar = DateGetter.getInstance().calendar();
        final String oldBirthday;
        // A missing birthday, or one after today or before MIN_BIRTH_DATE, falls back to the
        // default; for example, a stored date after today opens the picker on 1985-01-01.
        if (mResBody == null || TextUtils.isEmpty(mResBody.birthday)) {
            oldBirthday = DEFAULT_BIRTHDAY;
        } else {
            Calendar tempCal = DateTimeUtils.convertStringToCalendar(mResBody.birthday);
            if (tempCal.after(today) || tempCal.before(min)) {
                oldBirthday = DEFAULT_BIRTHDAY;
            } else {
                oldBirthday = mResBody.birthday;
            }
        }
        // Moves the calendar to the chosen date so the dialog opens on it.
        calendar.setTime(DateTimeUtils.parseFromDateOnly(oldBirthday));
        // Refreshed on every opening because the reused listener compares against this field, not
        // against a local.
        mOldBirthday = oldBirthday;
        if (mDateDialog == null) {
            mDateDialog = new ModifiedDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    final String birth = DateTimeUtils.formatWithoutTime(calendar.getTime());
                    // Confirming the date the picker opened on sends nothing; for example, opening
                    // on 1985-01-01 and pressing OK without changes makes no request.
                    if (!birth.equals(mOldBirthday)) {
                        mHelper.updateInfo("4", birth, new IRequestCallback() {
                            @Override
                            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                                TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                        "TeacherInfo_bir");
                                mBirthView.setText(birth);
                                // mResBody is updated only on success, so the next opening starts
                                // from the saved date.
                                mResBody.birthday = birth;
                            }
                        });
                    }
                }
            }, calendar);
            // Dates after today cannot be picked; the limit is fixed when the dialog is first
            // created.
            mDateDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        }
        mDateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case needs returned data; a screen closed with no result intent is ignored
        // entirely.
        if (data != null) {
            switch (requestCode) {
                case SELECT_HEADER_IMG_REQ_CODE:
                    // The picker's selection comes back as a serialized PhotoController; the first
                    // selected path, when there is one, goes straight to cropping.
                    PhotoController mPhotoController = (PhotoController) data.getSerializableExtra("photos");
                    if (mPhotoController.getCurrentSize() > 0) {
                        toCropPhoto(new File((String) mPhotoController.getselectedPhotoList().get(0)));
                    }
                    break;
                case CROP_PHOTO_REQ_CODE:
                    // Decodes the cropped file, compresses it as JPEG at quality 100, recycles the
                    // bitmap once its bytes are in the stream, then uploads the Base64 text under
                    // code "1".
                    if (resultCode == RESULT_OK) {
                        final String path = data.getStringExtra("saveUri");
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            bitmap.recycle();
                            String encode = Base64Encoder.encode(outputStream.toByteArray());
                            mHelper.updateInfo("1", encode, new IRequestCallback() {
                                @Override
                                public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                                    TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                            "TeacherInfo_avatar");
                                    // On success the local cropped file is shown and its path is
                                    // cached as the icon, so other screens can read the new avatar
                                    // from MemoryCache.
                                    ImageLoader.getInstance().displayImageFileFitView(new File(path), mPhotoView);
                                    MemoryCache.Instance.setIconUrl(path);
                                }
                            });
                        }
                    }
                    break;
                case SELECT_SCHOOL_REQ_CODE:
                    if (resultCode == RESULT_OK) {
                        // Replaces the school list with the returned one and redraws the whole
                        // page through handleData.
                        mResBody.storeList = new ArrayList<>();
                        mResBody.storeList.addAll((ArrayList<GetTeacherInfoResBody.StoreObj>)
                                data.getSerializableExtra("extra_store_data"));
                        handleData();
                        if (!EduUtils.isListEmpty(mResBody.storeList)) {
                            // Only the first school is cached as the teacher's store info in
                            // MemoryCache.
                            GetTeacherInfoResBody.StoreObj obj = mResBody.storeList.get(0);
                            Account.TeacherInfo teacherInfo = new Account.TeacherInfo();
                            teacherInfo.storeList = new ArrayList<>();
                            teacherInfo.storeList.add(obj);
                            MemoryCache.Instance.setTeacherInfo(teacherInfo);
                        }
                        TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                "TeacherInfo_school");
                    }
                    break;
                case SELECT_CLASS_REQ_CODE:
                    if (resultCode == RESULT_OK) {
                        // Only the class text is refreshed here, using the same
                        // first-name-plus-"..." rule as handleData, instead of redrawing the whole
                        // page.
                        mResBody.storeClassList = (ArrayList)
                                data.getSerializableExtra("extra_class_data");
                        if (mResBody.storeClassList == null || mResBody.storeClassList.isEmpty()
                                || mResBody.storeClassList.get(0) == null) {
                            mClassView.setText("");
                        } else {
                            String className = mResBody.storeClassList.get(0).className;
                            mClassView.setText(mResBody.storeClassList.size() == 1 ? className : className + "...");
                        }
                        TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                "TeacherInfo_grade");
                    }
                    break;
                case EDIT_LESSON_REQ_CODE:
                    if (resultCode == RESULT_OK) {
                        // The edit screen returns its text under "extra_string_data"; only
                        // mResBody and the view are updated here.
                        mResBody.goodSubjects = data.getStringExtra("extra_string_data");
                        mLessonView.setText(mResBody.goodSubjects);
                        TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                "TeacherInfo_skill");
                    }
                    break;
                case EDIT_INTRODUCTION_REQ_CODE:
                    if (resultCode == RESULT_OK) {
                        mResBody.introduce = data.getStringExtra("extra_string_data");
                        mIntroductionView.setText(mResBody.introduce);
                        TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                "TeacherInfo_personal");
                    }
                    break;
                case SELECT_MULTI_IMAGES_REQ_CODE:
                    if (resultCode == RESULT_OK) {
                        // A null list leaves the photos as they were; otherwise each returned URI
                        // becomes a photo entry with only photoUrlSmall set.
                        ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("back_photo_data");
                        if (images != null) {
                            mResBody.photoList = new ArrayList<>();
                            for (String uri : images) {
                                GetTeacherInfoResBody.PhotoObj obj = new GetTeacherInfoResBody.PhotoObj();
                                obj.photoUrlSmall = uri;
                                mResBody.photoList.add(obj);
                            }
                            handleData();
                            // The event label ends with the photo count, for example
                            // "TeacherInfo_credentials_4" for four photos.
                            TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                    "TeacherInfo_credentials_" + mResBody.photoList.size());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to the caller whenever the user leaves this screen with the back
        // button.
        setResult(RESULT_OK);
        finish();
        TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID, "TeacherInfo_back");
        super.onBackPressed();
    }

    /**
     * Fetches the education list behind a loading dialog that cannot be cancelled, then shows it
     * in a wheel picker; confirming a choice saves its id under code "10".
     */
    private void showQualificationDialog() {
        GetEducationReqBody body = new GetEducationReqBody();
        body.userId = MemoryCache.Instance.getMemberId();
        body.userType = MemoryCache.Instance.getUserType();
        body.storeId = MemoryCache.Instance.getAccount().storeId;
        WebService webService = new WebService(EduParamter.GET_EDUCATION_LIST);
        DialogConfig dialogConfig = new DialogConfig.Builder()
                .loadingMessage(R.string.loading_default)
                .cancelable(false)
                .build();
        sendRequestWithDialog(RequesterFactory.create(webService, body,
                GetEducationResBody.class), dialogConfig, new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                final GetEducationResBody resBody = (GetEducationResBody) jsonResponse.getPreParseResponseBody();
                // A missing body or list shows nothing, and no picker opens.
                if (resBody != null && resBody.educationList != null) {
                    int currentItem = 0;
                    // Preselects the entry whose name matches the displayed text; for example,
                    // text "B" with list [A, B, C] selects index 1, and text with no match keeps
                    // index 0.
                    if (!TextUtils.isEmpty(mQualificationView.getText().toString().trim())) {
                        for (int i = 0; i < resBody.educationList.size(); i++) {
                            if (TextUtils.equals(mQualificationView.getText().toString().trim(),
                                    resBody.educationList.get(i).educationName)) {
                                currentItem = i;
                                break;
                            }
                        }
                    }
                    ArrayWheelAdapter<GetEducationResBody.EducationObj> adapter =
                            new ArrayWheelAdapter<GetEducationResBody.EducationObj>(mActivity,
                                    resBody.educationList) {
                                @Override
                                public String setItemTitle(GetEducationResBody.EducationObj item) {
                                    return item.educationName;
                                }
                            };
                    // The wheel is reused, so its adapter and current item are reset on every
                    // opening.
                    if (mWheelView == null) {
                        mWheelView = new WheelView(mActivity);
                    }
                    mWheelView.setViewAdapter(adapter);
                    mEducationList = resBody.educationList;
                    mWheelView.setCurrentItem(currentItem);
                    // The wheel shows six rows at a time.
                    mWheelView.setVisibleItems(6);
                    // Built only once; its button reads mWheelView and mEducationList, which are
                    // refreshed on each opening above.
                    if (mGradeDialog == null) {
                        mGradeDialog = new AlertDialog.Builder(mActivity)
                                .setTitle("选择学历")
                                .setCancelable(true)
                                .setView(mWheelView)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uses the wheel's current index into the latest list; the
                                        // name and id are copied into mResBody only after the
                                        // server accepts the id.
                                        final GetEducationResBody.EducationObj obj = mEducationList.get(mWheelView.getCurrentItem());
                                        mHelper.updateInfo("10", obj.educationId, new IRequestCallback() {
                                            @Override
                                            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                                                mQualificationView.setText(obj.educationName);
                                                mResBody.educationId = obj.educationId;
                                                mResBody.educationName = obj.educationName;
                                                TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID,
                                                        "TeacherInfo_education");
                                            }
                                        });
                                    }
                                })
                                .create();
                    }
                    mGradeDialog.setCanceledOnTouchOutside(true);
                    mGradeDialog.show();
                    // The width is applied after show(), once the dialog window exists, and is
                    // fixed at 300 dp converted to pixels for the screen density.
                    WindowManager.LayoutParams windowLayoutParams = mGradeDialog.getWindow().getAttributes();
                    windowLayoutParams.width = DimenUtils.dip2px(mActivity, 300);
                    mGradeDialog.getWindow().setAttributes(windowLayoutParams);
                }
            }

            @Override
            public void onError(ErrorInfo error, RequestInfo requestInfo) {
                // Errors from the list request show only a toast, and no picker opens.
                UiKit.showToast(error.getDesc(), mActivity);
                super.onError(error, requestInfo);
            }
        });
    }
}
