/*
 * Teacher attendance activity whose onCreate only calls the base class, so it sets no layout of
 * its own.
 */
package com.fentedor.android.activity.teacher;

import android.os.Bundle;
import android.widget.TextView;

import com.fentedor.android.fragment.BaseFragmentActivity;

public class TeacherAttendanceActivity extends BaseFragmentActivity {
	private TextView tvLeave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
