/*
 * Base activity that replaces the platform action bar with an inflated custom view and, for the
 * default layout, wires a back button and a title that also acts as back. The bar is built once in
 * onCreate through initDefaultActionbar. The getters then expose the bar, its view and its parts
 * to subclasses. When no action bar exists, nothing is attached and those getters return null.
 */
package com.fentedor.android.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.picasso.ImageLoader;

/**
 * 使用actionbar该父类
 */ 
public abstract class BaseActionBarActivity extends BaseFragmentActivity {

	private static final int DEFAULT_ACTIONBAR_RESOURCE_ID = R.layout.main_action_bar;
	private static final int DEFAULT_ACTIONBAR_BG_ID = R.drawable.navibar_common_bg;
	
	private ActionBar mActionBar;
	private View mTitleView;
	/**
	 * Layout inflated as the custom bar; the back, title and icon views are looked up only while
	 * this equals the default layout.
	 */
	private int actionbar_resource_id = DEFAULT_ACTIONBAR_RESOURCE_ID;
	
	public BaseFragmentActivity mActivity;
	public ImageLoader imageLoader;

	private ImageView actionbar_title_icon;
	private TextView actionbar_title;

	private ImageView actionbar_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		imageLoader = ImageLoader.getInstance();
		// Runs after super.onCreate so the window and its action bar already exist when
		// getActionBar is called.
		initDefaultActionbar();
	}

	protected void initDefaultActionbar() {
		// Inflated with no parent, so its size comes from the LayoutParams passed to setCustomView
		// below.
		mTitleView = getLayoutInflater().inflate(actionbar_resource_id,
				null);
		mActionBar = getActionBar();
		// With no action bar the inflated view is never attached, and actionbar_back,
		// actionbar_title and actionbar_title_icon stay null.
		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setBackgroundDrawable(getResources().getDrawable(
					DEFAULT_ACTIONBAR_BG_ID));
			
			if(actionbar_resource_id == DEFAULT_ACTIONBAR_RESOURCE_ID){
				actionbar_back = (ImageView) mTitleView
						.findViewById(R.id.actionbar_back);
				actionbar_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
				TextView actionbar_icon = (TextView) mTitleView
						.findViewById(R.id.actionbar_icon);
				actionbar_icon.setVisibility(View.GONE);
				ImageView action_icon = (ImageView) mTitleView.findViewById(R.id.action_icon);
				action_icon.setVisibility(View.GONE);

				actionbar_title = (TextView) mTitleView
						.findViewById(R.id.actionbar_title);
				// Tapping the title forwards to the back button's click, so both end in
				// onBackPressed.
				actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actionbar_back.performClick();
					}
				});
				
				actionbar_title_icon = (ImageView) mTitleView.findViewById(R.id.actionbar_title_icon);
			}
			
			ActionBar.LayoutParams local = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			mActionBar.setCustomView(mTitleView, local);
		}
	}

	/**
	 * Does nothing when the title view was never found, for example when the activity has no
	 * action bar.
	 */
	public void setActionBarTitle(String str) {
		if (actionbar_title != null) {
			actionbar_title.setText(str);
		}
	}
	
	public TextView getActionBarTitle(){
		return actionbar_title;
	}

	public ActionBar getCustomActionBar() {
		return mActionBar;
	}

	public View getActionBarTitleView() {
		return mTitleView;
	}
	
	/**
	 * 获取标题图标
	 */
	public ImageView getActionbarTitleIcon(){
		return actionbar_title_icon;
	}
	
	/**
	 * 获取左边返回按钮
	 */
	public ImageView getActionBarBackView(){
		return actionbar_back;
	}
}
