/*
 * Shows a sliding panel of six platform buttons for one ShareData. onCreate wires every button and
 * the surrounding frame to onClick and slides the panel up. A click turns the ShareData into the
 * chosen platform's data, hands it to ShareAPIEntry with the listener and closes the activity.
 * onFinish and the hide animation's end work together through the finished flag, so the panel
 * slides down before the page closes.
 */
package com.qualerel.share.impl;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.qualerel.share.BaseSharePlatformPage;
import com.qualerel.share.ShareAPIEntry;
import com.qualerel.share.model.QQShareData;
import com.qualerel.share.model.SMSShareData;
import com.qualerel.share.model.ShareData;
import com.qualerel.share.model.WechatShareData;
import com.qualerel.share.model.WeiboShareData;
import com.qualerel.sharesdk.R;

public class SixGridSharePage extends BaseSharePlatformPage implements OnClickListener {

	private Animation mAnimShow;

	private Animation mAnimHide;

	private View mSharePanel;

	/**
	 * Set only when the hide animation ends and cleared by onFinish, it tells onFinish whether the
	 * slide-down has already run.
	 */
	private boolean finished;

	public SixGridSharePage(ShareData shareData) {
		super(shareData);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		activity.setContentView(R.layout.share_six_grid_layout);
		
		mSharePanel = findViewById(R.id.share_six_grid_panel);
		
		findViewById(R.id.share_six_grid_wechat).setOnClickListener(this);
		findViewById(R.id.share_six_grid_wechat_moments).setOnClickListener(this);
		findViewById(R.id.share_six_grid_wechat_favorite).setOnClickListener(this);
		findViewById(R.id.share_six_grid_qq).setOnClickListener(this);
		findViewById(R.id.share_six_grid_sina_weibo).setOnClickListener(this);
		findViewById(R.id.share_six_grid_sms).setOnClickListener(this);
		
		// The frame's id matches no branch in onClick, so a tap outside the panel only reaches
		// activity.finish().
		findViewById(R.id.share_share_six_grid_frame).setOnClickListener(this);
		
		initAnims();
		
		mSharePanel.setAnimation(mAnimShow);
	}
	
	/**
	 * Both slides last 300 ms and use Y offsets relative to the panel's own height: show moves
	 * from one height below (1) to its place (0), and hide does the reverse.
	 */
	private void initAnims() {
		mAnimShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		mAnimShow.setDuration(300);

		mAnimHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		mAnimHide.setDuration(300);
		mAnimHide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Set before finish() so that onFinish, when next reached, takes its first branch
				// instead of animating again.
				finished = true;
				SixGridSharePage.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	
		if (v.getId() == R.id.share_six_grid_wechat) {
			ShareAPIEntry.shareWechat(activity.getApplicationContext(),
					WechatShareData.createSimple(
							mShareData.title,
							mShareData.text,
							mShareData.imageUrl,
							mShareData.jumpUrl),
					mPlatformActionListener);
		} else if(v.getId()==R.id.share_six_grid_wechat_moments) {
			ShareAPIEntry.shareWechatMoments(activity.getApplicationContext(),
					WechatShareData.createSimple(
							mShareData.title,
							mShareData.text,
							mShareData.imageUrl,
							mShareData.jumpUrl),
					mPlatformActionListener);
		} else if(v.getId()==R.id.share_six_grid_wechat_favorite) {
			ShareAPIEntry.shareWechatFavorite(activity.getApplicationContext(),
					WechatShareData.createSimple(
							mShareData.title,
							mShareData.text,
							mShareData.imageUrl,
							mShareData.jumpUrl),
					mPlatformActionListener);
		} else if(v.getId()==R.id.share_six_grid_qq) {
			ShareAPIEntry.shareQQ(activity.getApplicationContext(),
					QQShareData.createSimple(
				            mShareData.title,
				            mShareData.text,
				            mShareData.imageUrl,
				            mShareData.jumpUrl),
					mPlatformActionListener);
		} else if(v.getId()==R.id.share_six_grid_sina_weibo) {
			// Weibo and SMS data carry no URL field, so the jump URL is folded into the text.
			ShareAPIEntry.shareSinaWeibo(activity.getApplicationContext(),
					WeiboShareData.createSimple(
							handleTextAndJumpUrl(mShareData.text,mShareData.jumpUrl),
							mShareData.imageUrl
					),
					mPlatformActionListener);
		} else if(v.getId()==R.id.share_six_grid_sms) {
			ShareAPIEntry.shareSMS(activity.getApplicationContext(),
					SMSShareData.createSimple(
							null,
							handleTextAndJumpUrl(mShareData.text,mShareData.jumpUrl)),
					mPlatformActionListener);
		}
		// Runs after every click, so the page closes whether or not a share branch matched.
		activity.finish();
	}

	/**
	 * Appends the jump URL to the text, with a space only when the text has characters. For
	 * example, text "Hi" with URL "U" gives "Hi U", and text already ending in "U" is returned as
	 * is. A null text or a null URL returns the text unchanged, so a null text stays null.
	 */
	private String handleTextAndJumpUrl(String text,String jumpUrl){
		String value = text;
		if(value != null && jumpUrl != null && !value.endsWith(jumpUrl)){
			value += (value.length() > 0 ? " " : "") + jumpUrl;
		}
		return value;
	}

	@Override
	public boolean onFinish() {
		// The hide animation has already ended: reset the flag and return false without animating.
		if (finished) {
			finished = false;
			return false;
		}
				
		// Otherwise the frame background is cleared, and the panel is given the slide-down and
		// hidden. True is returned, and the animation's end later sets the flag.
		findViewById(R.id.share_share_six_grid_frame).setBackgroundColor(
				Color.TRANSPARENT);
		
		mSharePanel.clearAnimation();
		mSharePanel.setAnimation(mAnimHide);
		mSharePanel.setVisibility(View.GONE);
		return true;
	}
}
