/*
 * Shows a child's study records: the upper radio group switches the content area between a study
 * process fragment and a study grade fragment, and the lower radio group asks the process fragment
 * to redraw its chart for a week, month or term. The child id and name come from the launching
 * intent, and the name goes into the title. Each fragment is created the first time it is
 * selected; after that, selecting it again only hides one fragment and shows the other. While
 * getBackStackNumber is above zero, back presses call backToFront and restore the process title
 * and the lower group instead of finishing.
 */
package com.fentedor.android.activity.parents;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentedor.android.R;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.fragment.studyrecord.StudyGradeFragment;
import com.fentedor.android.fragment.studyrecord.StudyProcessFragment;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.UmengUtil;

/**
 * 学习记录
 */
public class StudyRecordActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_study_type)
    RadioGroup rgStudyType;
    @Bind(R.id.rg_data_type)
    RadioGroup rgDataType;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.iv_tips)
    ImageView ivTips;

    public String mChildId;//孩子id
    public String mChildName;//孩子姓名

    //学习过程
    StudyProcessFragment mStudyProcess;
    //学习成绩
    StudyGradeFragment mStudyGrade;

    /**
     * Period codes passed to initChart by the lower radio group's buttons.
     */
    public static final int WEEK = 0;
    public static final int MONTH = 1;
    public static final int TERM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_record);
        ButterKnife.bind(this);
        // Either extra can be absent and stay null; the title falls back to the bare label when
        // the name is empty.
        mChildId = getIntent().getStringExtra("childId");
        mChildName = getIntent().getStringExtra("childName");
        // With a name "Amy" the title reads "Amy的" followed by the study process label; the right
        // icon opens the message center.
        initTopBar(true, TextUtils.isEmpty(mChildName)?getString(R.string.str_study_process):mChildName + "的" + getString(R.string.str_study_process), 3, R.mipmap.icon_homepage_news, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intMes = new Intent(StudyRecordActivity.this, MessageCenterActivity.class);
                StudyRecordActivity.this.startActivity(intMes);
            }
        });
        // A view holds a single click listener, so this replaces the debounced one the binder set,
        // and back clicks reach onClick undebounced.
        findViewById(R.id.iv_back).setOnClickListener(this);
        rgStudyType.setOnCheckedChangeListener(this);
        rgDataType.setOnCheckedChangeListener(this);

        // The process view is shown at start without any check-change event firing.
        showContent("f_study_process");
    }

    /**
     * 判断是否显示引导
     */
    public void ifShowTips(){
        // The flag is saved and committed before the image is shown, so the guide appears at most
        // once even if it is never tapped away.
        boolean isShowed = SharedPreferencesUtils.getInstance().getBoolean("study_process_tips", false);
        if (!isShowed) {
            SharedPreferencesUtils.getInstance().putBoolean("study_process_tips", true);
            SharedPreferencesUtils.getInstance().commitValue();
            ivTips.setVisibility(View.VISIBLE);
            ivTips.setImageResource(R.mipmap.bg_learning_process_guidance);
        }
    }

    /**
     * The first call for a tag creates and adds that fragment; later calls look it up again by tag
     * and swap visibility. Any other tag does nothing.
     */
    private void showContent(String tags) {
        if (TextUtils.equals(tags, "f_study_process")) {
            if (mStudyProcess == null) {
                mStudyProcess = new StudyProcessFragment();
                initContent(R.id.rl_content, mStudyProcess, tags);
            } else {
                // The reference is refreshed from the fragment manager by tag before the grade
                // fragment is hidden.
                mStudyProcess = (StudyProcessFragment) getSupportFragmentManager().findFragmentByTag(tags);
                getSupportFragmentManager().beginTransaction().hide(mStudyGrade).show(mStudyProcess).commit();
            }
        }
        if (TextUtils.equals(tags, "f_study_grade")) {
            if (mStudyGrade == null) {
                mStudyGrade = new StudyGradeFragment();
                // Unlike the process fragment, the grade fragment is added through the back-stack
                // variant of the helper.
                initContentToBackStack(R.id.rl_content, mStudyGrade, tags);
            } else {
                mStudyGrade = (StudyGradeFragment) getSupportFragmentManager().findFragmentByTag(tags);
                getSupportFragmentManager().beginTransaction().hide(mStudyProcess).show(mStudyGrade).commit();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener; their button ids differ, so one switch serves
        // both.
        switch (checkedId) {
            case R.id.rb_process://学习过程
                rgStudyType.setBackgroundResource(R.mipmap.bg_switch_left);
                showContent("f_study_process");
                break;
            case R.id.rb_grade://学习成绩
                rgStudyType.setBackgroundResource(R.mipmap.bg_switch_right);
                showContent("f_study_grade");
                break;
            // The period buttons only act once the process fragment exists; the analytics event is
            // sent before the chart is redrawn.
            case R.id.rb_week://本周
                if (mStudyProcess != null) {
                    TalkingDataClient.getInstance().onEvent(this, "AQ_1016", "Learning_学习过程_周");
                    mStudyProcess.initChart(WEEK);
                }
                break;
            case R.id.rb_month://本月
                if (mStudyProcess != null) {
                    TalkingDataClient.getInstance().onEvent(this, "AQ_1016", "Learning_学习过程_月");
                    mStudyProcess.initChart(MONTH);
                }
                break;
            case R.id.rb_term://学期
                if (mStudyProcess != null) {
                    TalkingDataClient.getInstance().onEvent(this, "AQ_1016", "Learning_学习过程_学期");
                    mStudyProcess.initChart(TERM);
                }
                break;
        }
    }

    /**
     * Hides the lower period group; a back press with a non-empty back stack shows it again.
     */
    public void hideBottomLayout(){
        rgDataType.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_tips, R.id.iv_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tips:
                ivTips.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                // The title and lower group are restored here, and onBackPressed restores them
                // again under the same condition.
                if (getBackStackNumber() > 0) {
                    updateMiddleTitle("学习过程");
                    rgDataType.setVisibility(View.VISIBLE);
                }
                UmengUtil.takeEvent("10097",mActivity,"Learning_back");
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With a non-empty back stack the activity stays open, returns to the front fragment and
        // reverts the title; otherwise the default back handling runs.
        if (getBackStackNumber() > 0) {
            backToFront();
            updateMiddleTitle("学习过程");
            rgDataType.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
