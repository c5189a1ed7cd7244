/*
 * Only inflates activity_leavehistory_layout in onCreate; any other behaviour comes from
 * BaseFragmentActivity or from the layout.
 */
package com.fentedor.android.activity;

import android.os.Bundle;

import com.fentedor.android.R;
import com.fentedor.android.fragment.BaseFragmentActivity;

/**
 * 历史假单
 */
public class LeaveHistoryListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_leavehistory_layout);

	}

}
