/*
 * Lets the user type a child label and returns it to the calling activity. The top bar's post
 * action trims the input. Non-empty text finishes the activity with RESULT_OK and the text in the
 * "labelName" extra, while empty text shows a toast and keeps the activity open.
 */
package com.fentedor.android.activity.parents;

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
 * 孩子添加标签
 */
public class ChildrenAddLabelActivity extends BaseFragmentActivity {

    @Bind(R.id.et_input)
    AutoClearEditText etInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_add_label_layout);
        // Must come after setContentView, because etInput is looked up in the inflated layout.
        ButterKnife.bind(this);

        initTopBar(true, getString(R.string.add_baby_feature), 2, 0, getString(R.string.str_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = etInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    Intent intent = new Intent();
                    intent.putExtra("labelName", input);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    UiKit.showToast("请填写内容", mActivity);
                }

            }
        });

        // Back goes through onBackPressed, so no result is set here and the caller gets the
        // default cancelled result without data.
        getView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

}
