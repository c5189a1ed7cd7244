/*
 * Adds one new evaluation label typed by the user to the label lists it is given.
 * startActivityForResult packs the full list and the selected list into the intent under
 * KEY_LABLE_LIST and KEY_SELECT_LABLE_LIST; on confirm the new label is appended and both lists
 * are returned under the same keys with RESULT_OK. An empty or duplicate name only shows a toast
 * and leaves the screen open.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fentedor.android.R;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.AutoClearEditText;

import java.util.ArrayList;

/**
 *添加评价标签
 *
 */
public class DailySituationAddLabelActivity extends BaseFragmentActivity{
	public static final String KEY_LABLE_LIST = "LabelList";
	public static final String KEY_SELECT_LABLE_LIST = "SelectLabelList";

	private AutoClearEditText et_lable_content;
	public ArrayList<LabelListObject> mLabelList = new ArrayList<LabelListObject>();
	public ArrayList<LabelListObject> mSelectedLabelList = new ArrayList<LabelListObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_situation_add_lable);
		initView();
		initDataFromBundle();
		// initData installs the confirm handler in the top bar, so it runs after the views and the
		// lists are ready.
		initData();
	}
	
	public static void startActivityForResult(Activity fromActivity, ArrayList<LabelListObject> _labelList, ArrayList<LabelListObject> _selectedLabelList, int requestCode) {
		Intent intent = new Intent(fromActivity, DailySituationAddLabelActivity.class);
		intent.putExtra(KEY_LABLE_LIST, _labelList);
		intent.putExtra(KEY_SELECT_LABLE_LIST, _selectedLabelList);
		fromActivity.startActivityForResult(intent, requestCode);
	}
	
	private void initDataFromBundle(){
		// The fields are replaced by the caller's lists, and these are the lists that are modified
		// and sent back.
		mLabelList = (ArrayList<LabelListObject>) getIntent().getSerializableExtra(KEY_LABLE_LIST);
		mSelectedLabelList = (ArrayList<LabelListObject>) getIntent().getSerializableExtra(KEY_SELECT_LABLE_LIST);
	}
	
	private void initView(){
		et_lable_content = (AutoClearEditText)getView(R.id.et_lable_content);
		et_lable_content.setIcon(R.mipmap.icon_close_rest);
		et_lable_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_lable_content.requestFocus();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void initData(){
		initTopBar(true, "添加评分标签", 2, 0, "确定", gotoSubmit);
	}

	/**
	 * Reads the raw field text, untrimmed, then checks emptiness, then duplicates, before adding
	 * anything.
	 */
	private View.OnClickListener gotoSubmit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String lable = et_lable_content.getText().toString();
			if(TextUtils.isEmpty(lable)){
				UiKit.showToast("请输入标签",mActivity);
			} else if(isRepeat()) {
				UiKit.showToast("标签已重复，请输入其他标签",mActivity);
			} else {
				LabelListObject LabelObject = new LabelListObject();
				LabelObject.name = lable;
				mLabelList.add(LabelObject);
				// The selection is capped: with four labels already selected, the new label goes
				// only into the full list.
				if(EduUtils.getListSize(mSelectedLabelList) < 4) {
					mSelectedLabelList.add(LabelObject);
				}

				Intent intent = new Intent();
				intent.putExtra(KEY_LABLE_LIST, mLabelList);
				intent.putExtra(KEY_SELECT_LABLE_LIST, mSelectedLabelList);
				setResult(RESULT_OK, intent);
				mActivity.finish();
			}
		}
	};

	/**
	 * Matches case-sensitively and exactly against every name in mLabelList, so "art" and "art "
	 * count as different labels; an empty list never reports a repeat.
	 */
	private boolean isRepeat() {
		String lable = et_lable_content.getText().toString();

		if(!EduUtils.isListEmpty(mLabelList)) {
			for(LabelListObject label : mLabelList) {
				if(TextUtils.equals(lable, label.name)) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}
}
