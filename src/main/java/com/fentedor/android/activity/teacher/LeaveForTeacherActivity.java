/*
 * Teacher-side leave screen whose onCreate only runs the base class setup and sets no layout.
 */
package com.fentedor.android.activity.teacher;

import android.os.Bundle;

import com.fentedor.android.fragment.BaseFragmentActivity;

public class LeaveForTeacherActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
