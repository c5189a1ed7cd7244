/*
 * Shows the parent's profile screen: the active child's photo, name and campus, plus rows that
 * open other screens. onCreate sets the layout, binds the views, wires listeners in initView, then
 * fills the header through setData; onResume calls setData again so the header follows whatever
 * MemoryCache holds when the user comes back. State shared with other screens lives in
 * MemoryCache: the child list and active child, the mobile number, the img_xin mark flag and an
 * exit flag. Clicks on the bound rows go through one onClick switch, and only the photo screen is
 * started for a result.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fentedor.android.R;
import com.fentedor.android.activity.parents.ChildrenInfoActivity;
import com.fentedor.android.activity.parents.MyCourseActivity;
import com.fentedor.android.activity.parents.SelectChildActivity;
import com.fentedor.android.activity.parents.SubscribeActivity;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.roundedimage.RoundedImageView;

public class MineActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Extra keys read from the child info screen's result in onActivityResult; a result that uses
     * other names leaves the header unchanged.
     */
    public static final String HEAD_IMAGE_URL = "headImageUrl";
    public static final String CHILDREN_CAMPUS = "childrenCampus";
    /**
     * Request code sent with the child info screen and matched again in onActivityResult.
     */
    private static final int CHILDREN_INFO_REQ_CODE = 0;
    private static final String UMENG_ID = "AQ_1021";
    @Bind(R.id.img_xin)
    ImageView mImgXin;
    @Bind(R.id.ll_about_us)
    LinearLayout mAboutView;
    @Bind(R.id.tv_feedback)
    TextView mFeedbackView;
    @Bind(R.id.tv_order)
    TextView mOrderView;
    @Bind(R.id.tv_mycourse)
    TextView tvMyCourse;
    @Bind(R.id.tv_child_name)
    TextView mChildNameView;
    @Bind(R.id.riv_head_portrait)
    RoundedImageView mHeadPorTraitView;
    @Bind(R.id.tv_child_campus)
    TextView mCampusView;

    @Bind(R.id.tv_select_child)
    TextView tv_selectChild;

    /**
     * Number of children in MemoryCache when initView ran; onResume does not refresh it, so the
     * switch-child entry keeps the visibility set at creation.
     */
    private int childrenlist_size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_layout);
        // Binding must follow setContentView so the views exist, and must precede initView, which
        // uses the bound fields.
        ButterKnife.bind(this);
        initView();
        // 根据当前全局的内存数据判断是否显示现xin标示
        if (MemoryCache.Instance.isNeedShowRetPoint) {
            mImgXin.setVisibility(View.VISIBLE);
        } else {
            mImgXin.setVisibility(View.GONE);
        }
        setData();
    }

    /**
     * Sets up the top bar with a message-center button, the switch-child entry, the settings icon
     * and the row listeners; from MemoryCache it reads only the size of the child list.
     */
    private void initView() {
        initTopBar(true, "", 3, R.mipmap.icon_homepage_news, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intMes = new Intent(mActivity, MessageCenterActivity.class);
                startActivity(intMes);
            }
        });
        childrenlist_size = MemoryCache.Instance.childrenList.size();
        // Switching only makes sense with a choice: with 0 or 1 children the entry is hidden, with
        // 2 or more it is shown.
        if (childrenlist_size <= 1) {
            tv_selectChild.setVisibility(View.GONE);
        } else {
            tv_selectChild.setVisibility(View.VISIBLE);
        }
        tv_selectChild.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent selectChildIntent = new Intent(MineActivity.this, SelectChildActivity.class);
                startActivity(selectChildIntent);
            }
        });
        getView(R.id.ll_actionbar).setBackgroundColor(getResources().getColor(R.color.transparent));
        ImageView setView = (ImageView) getView(R.id.iv_set);
        setView.setVisibility(View.VISIBLE);
        setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.takeEvent("10138", mActivity, "My_set");
                Intent intent = new Intent(mActivity, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // These five views share this activity as listener and are told apart by view id in
        // onClick.
        mAboutView.setOnClickListener(this);
        mFeedbackView.setOnClickListener(this);
        mOrderView.setOnClickListener(this);
        tvMyCourse.setOnClickListener(this);
        mHeadPorTraitView.setOnClickListener(this);
    }

    /**
     * Fills the header from the active child; with no active child it falls back to the default
     * portrait and blank texts. When the child has no name, the campus is blanked too and the name
     * slot shows the account's mobile number instead.
     */
    private void setData() {
        if (null != MemoryCache.Instance.getActiveChild()) {// 孩子信息不为空
            imageLoader.displayImage(MemoryCache.Instance.getActiveChild().photoUrl, mHeadPorTraitView, R.mipmap.bg_head_portrait);
            if (TextUtils.isEmpty(MemoryCache.Instance.getActiveChild().name)) {
                mCampusView.setText("");
                String mobile = MemoryCache.Instance.getMobile();
                // Masking needs exactly 11 characters: it keeps the first 3 and the last 4, so
                // 12345678901 becomes 123****8901; any other length leaves the name blank.
                if (mobile.length() != 11) {
                    mChildNameView.setText("");
                } else {
                    // 孩子名称为空时显示中间打码的手机号
                    mChildNameView.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
                }

            } else {// 孩子名称不为空
                mChildNameView.setText(MemoryCache.Instance.getActiveChild().name);
                mCampusView.setText(MemoryCache.Instance.getActiveChild().storeName);
            }
        } else {
            mHeadPorTraitView.setImageResource(R.mipmap.bg_head_portrait);
            mChildNameView.setText("");
            mCampusView.setText("");
        }
    }

    /**
     * Runs after onCreate and after each return from another screen, re-reading the header from
     * MemoryCache; when needExit is set the activity is finished, and setData still runs once
     * before it closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MemoryCache.Instance.needExit) {
            finish();
        }
        setData();

    }

    /**
     * Replaces the default closing transition with the in_left and out_right animations, after
     * super.onBackPressed has started finishing the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.in_left, R.anim.out_right);
    }

    /**
     * Each case logs an event through UmengUtil before acting, then opens the matching screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                UmengUtil.takeEvent("10136", mActivity, "My_back");
                onBackPressed();
                break;
            }
            case R.id.tv_order: {// 预约课程
                UmengUtil.takeEvent("10139", mActivity, "My_cell_appointment");
                Intent reservationCourseIntent = new Intent(mActivity, SubscribeActivity.class);
                startActivity(reservationCourseIntent);
                break;
            }
            case R.id.riv_head_portrait: {// 孩子信息
                UmengUtil.takeEvent("10137", mActivity, "My_info");
                Intent intent = new Intent(mActivity, ChildrenInfoActivity.class);
                // Started with CHILDREN_INFO_REQ_CODE so the photo URL and campus it returns reach
                // onActivityResult.
                startActivityForResult(intent, CHILDREN_INFO_REQ_CODE);
                break;
            }

            case R.id.tv_mycourse: {// 我的课程
                UmengUtil.takeEvent("10144", mActivity, "MyClass_go");
                Intent myCourseIntent = new Intent(mActivity, MyCourseActivity.class);
                startActivity(myCourseIntent);
                break;
            }

            case R.id.tv_feedback: {// 问题反馈
                UmengUtil.takeEvent("10140", mActivity, "My_cell_advice");
                Intent feedbackIntent = new Intent(mActivity, SuggestionFeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            }

            case R.id.ll_about_us: {// 关于我们
                UmengUtil.takeEvent("10145", mActivity, "My_cell_aboutus");
                // Clearing the shared flag as well as hiding the view keeps the mark hidden on
                // later MineActivity instances too, since onCreate checks the same flag.
                MemoryCache.Instance.isNeedShowRetPoint = false;
                mImgXin.setVisibility(View.GONE);
                Intent aboutIntent = new Intent(mActivity, MoreAboutActivity.class);
                startActivity(aboutIntent);

                break;

            }

        }
    }

    /**
     * Only an OK result with data counts; each extra is applied only when non-empty, so a missing
     * value keeps what the view showed. The onResume that follows then runs setData, which
     * rewrites the header from MemoryCache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHILDREN_INFO_REQ_CODE: {
                if (resultCode == RESULT_OK && null != data) {
                    String imageUrl = data.getStringExtra(HEAD_IMAGE_URL);
                    String childrenCampus = data.getStringExtra(CHILDREN_CAMPUS);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageLoader.displayImage(imageUrl, mHeadPorTraitView, R.mipmap.bg_head_portrait);
                    }
                    if (!TextUtils.isEmpty(childrenCampus)) {
                        mCampusView.setText(childrenCampus);
                    }
                }
            }
            default:
                break;
        }
    }
}
