/*
 * Collects a grading label name from the teacher and returns it to the calling screen. After the
 * views are bound, the top bar's post action trims the input. Empty text only shows a toast;
 * otherwise the name goes back under the extra key "labelName" with RESULT_OK and the screen
 * closes. The back icon only delegates to the normal back handling, which returns no result.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fentedor.android.R;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.AutoClearEditText;

/**
 * 老师打分时的添加评分标签
 */

public class AddGradeLabelActivity extends BaseFragmentActivity {

    @Bind(R.id.et_input)
    AutoClearEditText etInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_add_grade_label_layout);
        // Must follow setContentView, since binding looks the input up in the inflated layout.
        ButterKnife.bind(this);

        initTopBar(true, "添加评分标签", 2, 0, getString(R.string.str_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String labelName = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(labelName)) {
                    UiKit.showToast("请填写内容", mActivity);
                } else {
                    Intent data = new Intent();
                    data.putExtra("labelName", labelName);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });

        getView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
