/*
 * Draws a pull-to-refresh header in one of two forms chosen by showRefreshView: an image area
 * (rl_content) with a pull image and a loading image, or a single text line (tv_title). A
 * container such as HomePullToRefreshBase calls refreshProgressBar while dragging, refreshing when
 * a refresh starts and reset when it ends. Each image change sets visibilities, then releases
 * drawables from GONE views, then loads a new animation into VISIBLE ones.
 */
package com.fentedor.android.view.homeloading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.utils.LogCat;
import com.fentedor.android.R;
import com.fentedor.android.view.pull.ReleaseToRefreshListener;

/**
 * 首页刷新View
 */
public class HomeTopProgressLayout extends PullRefreshLoadingView{
	/**
	 * 总帧数
	 */
	public static final int TOTAL_LEVEL=24;
	private ImageView img_pull,img_loading;
	private TextView tv_title;
	private Context mContext;
	private LevelListDrawable levelListDrawable;
	private AnimationDrawable animationDrawable;
	private RelativeLayout rl_content;
	/**
	 *  判断是否显示刷新view
	 */
	private boolean showRefreshView = true;

	public HomeTopProgressLayout(Context context) {
		super(context);
		mContext=context;
		initView();
	}

	private void initView() {
		// Inflates into this view, so the lookups below search that layout; every other method
		// relies on these fields being set here.
		inflate(mContext, R.layout.homepage_progress_layout, this);
		img_pull=(ImageView) findViewById(R.id.img_pull);
		img_loading=(ImageView) findViewById(R.id.img_loading);
		tv_title=(TextView) findViewById(R.id.tv_title);
		rl_content=(RelativeLayout) findViewById(R.id.rl_content);
		
		loadImageDrawable();
	}

	@Override
	public void reset() {
		LogCat.e("refresh tag", "reset");
		if(showRefreshView){
			img_pull.setVisibility(VISIBLE);
			img_loading.setVisibility(GONE);
			releaseImageDrawable();
			loadImageDrawable();
		}
	}
	
	/**
	 * Only views already GONE lose their drawable, so callers must change visibility first or the
	 * wrong view is cleared.
	 */
	private void releaseImageDrawable() {
		if(img_pull.getVisibility() == GONE){
			// 释放去除控件持有的Drawable的引用
			img_pull.setImageDrawable(null);
			levelListDrawable = null;
		}
		if(img_loading.getVisibility() == GONE){
			// 释放去除控件持有的Drawable的引用
			img_loading.setImageDrawable(null);
			animationDrawable = null;
		}
	}
	
	private void loadImageDrawable() {
		// A new AnimationDrawable is fetched on each call and shared by whichever views are
		// visible; the field keeps the last one loaded, which refreshing starts.
		animationDrawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.home_loading_progressbar);
		if(img_pull.getVisibility() == VISIBLE){
			img_pull.setImageDrawable(animationDrawable);
		}
		if(img_loading.getVisibility() == VISIBLE){
			img_loading.setImageDrawable(animationDrawable);
		}
	}

	/**
	 * Label and text color setters do nothing; this layout shows only its own fixed texts.
	 */
	@Override
	public void setReleaseLabel(String releaseLabel) {
		
	}

	@Override
	public void setPullLabel(String pullLabel) {
		
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
		
	}

	@Override
	public void refreshing() {
		// In text mode only the title changes and no animation runs.
		if(!showRefreshView){
			tv_title.setText("努力加载中");
		}else{
			img_pull.setVisibility(GONE);
			img_loading.setVisibility(VISIBLE);
			releaseImageDrawable();
			loadImageDrawable();
			if (animationDrawable != null) {
				animationDrawable.start();
			}		
		}
	}

	@Override
	public void setTextColor(int color) {
		
	}

	@Override
	public void refreshProgressBar(int headerHeight, int newHeight) {
		if(!showRefreshView){
			
			// Picks one of three fixed texts by distance: with headerHeight 150, pulls of 100, 300
			// and 450 take the first, second and third, since JUMP_HEIGHT is 400, the bound the
			// base uses for its jump flag.
			if(newHeight <= headerHeight){
				tv_title.setText("\u4e0b\u62c9\u5237\u65b0");
			}else if(newHeight > headerHeight && newHeight <= HomePullToRefreshBase.JUMP_HEIGHT) {
				tv_title.setText("\u7ee7\u7eed\u4e0b\u62c9\u6709\u60ca\u559c");
			}else if(newHeight > HomePullToRefreshBase.JUMP_HEIGHT) {
				tv_title.setText("\u677e\u624b\u67e5\u770b\u60ca\u559c");
			}
		}else if (levelListDrawable != null) {
			LogCat.e("refresh tag", "refreshProgressBar");
			// Negative distances count as 0; with headerHeight 200, a pull of 100 gives level 12
			// and a pull of 300 gives 36, capped to 24.
			int level = (int) (1f * (newHeight<0 ? 0 :newHeight) / headerHeight
					* TOTAL_LEVEL);
			if (level > TOTAL_LEVEL)
				level = TOTAL_LEVEL;
			img_pull.setImageLevel(level);

			img_loading.setVisibility(GONE);
			img_pull.setVisibility(VISIBLE);
			
			releaseImageDrawable();
			loadImageDrawable();
		}
	}

	@Override
	public void releaseToRefresh() {
		
		LogCat.e("refresh tag", "release to refresh");	
	}

	@Override
	public void pullToRefresh() {
		
		LogCat.e("refresh tag", "pull to refresh");		
	}

	@Override
	public void showRefreshTip() {
		// Back in image mode, later pulls and refreshes update the images instead of the text.
		showRefreshView=true;
		rl_content.setVisibility(VISIBLE);
		tv_title.setVisibility(GONE);
	}

	@Override
	public void hideRefreshTip() {
		showRefreshView=false;
		rl_content.setVisibility(INVISIBLE);
		tv_title.setVisibility(VISIBLE);
	}

	@Override
	public void setUpPullUnRefreashEmpty() {
	}

	@Override
	public void setGone() {
	}

	@Override
	public ReleaseToRefreshListener getRtrListener() {
		return null;
	}

	@Override
	public void setRtrListener(ReleaseToRefreshListener rtrListener) {
	}

	@Override
	public void setInvisibleRefreashIcon(boolean invisibleRefreashIcon) {
		
	}

}
