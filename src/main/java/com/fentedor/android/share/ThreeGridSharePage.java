/*
 * Shows a sliding share panel offering WeChat chat, Moments and Favorite for the ShareData it was
 * built with. A click sends a WechatShareData made from the title, text, image URL and jump URL to
 * the matching ShareAPIEntry call with the inherited listener, then finishes the activity.
 * onFinish and the hide animation work as a pair through the finished flag. The first call starts
 * the slide-out, and the end of that animation calls finish again.
 */
package com.fentedor.android.share;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.qualerel.share.BaseSharePlatformPage;
import com.qualerel.share.ShareAPIEntry;
import com.qualerel.share.model.ShareData;
import com.qualerel.share.model.WechatShareData;
import com.fentedor.android.R;

public class ThreeGridSharePage extends BaseSharePlatformPage implements View.OnClickListener {
    
    /**
     * True only between the end of the hide animation and the next onFinish, which clears it.
     */
    private boolean finished;
    private View mSharePanel;
    private Animation mAnimShow;
    private Animation mAnimHide;
    
    public ThreeGridSharePage(ShareData shareData) {
        super(shareData);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        activity.setContentView(R.layout.share_three_grid_layout);
        mSharePanel = findViewById(R.id.share_three_grid_panel);
        findViewById(R.id.share_three_grid_wechat).setOnClickListener(this);
        findViewById(R.id.share_three_grid_wechat_moments).setOnClickListener(this);
        findViewById(R.id.share_three_grid_wechat_favorite).setOnClickListener(this);
        // The background frame shares this listener but matches none of the three ids in onClick,
        // so tapping it only finishes the activity.
        findViewById(R.id.share_share_three_grid_frame).setOnClickListener(this);
        
        initAnims();
        // initAnims must run before this line, or a null animation would be attached.
        mSharePanel.setAnimation(mAnimShow);
    }
    
    private void initAnims() {
        // Offsets are fractions of the panel's own height. Y goes from 1.0 to 0.0, so the panel
        // rises from one height below into place over 300 ms; mAnimHide runs from 0.0 to 1.0 the
        // other way.
        mAnimShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        mAnimShow.setDuration(300);
        mAnimHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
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
                // The flag is set before finish() so the onFinish it triggers returns false
                // instead of starting the slide-out again.
                finished = true;
                finish();
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_three_grid_wechat) {
            ShareAPIEntry.shareWechat(activity.getApplicationContext(),
                    WechatShareData.createSimple(mShareData.title, mShareData.text, mShareData.imageUrl, mShareData.jumpUrl),
                    mPlatformActionListener);
        } else if (v.getId() == R.id.share_three_grid_wechat_moments) {
            ShareAPIEntry.shareWechatMoments(activity.getApplicationContext(),
                WechatShareData.createSimple(mShareData.title, mShareData.text, mShareData.imageUrl, mShareData.jumpUrl),
                    mPlatformActionListener);
        }else if (v.getId() == R.id.share_three_grid_wechat_favorite) {
            ShareAPIEntry.shareWechatFavorite(activity.getApplicationContext(),
                WechatShareData.createSimple(mShareData.title, mShareData.text, mShareData.imageUrl, mShareData.jumpUrl),
                    mPlatformActionListener);
        }
        activity.finish();
    }
    
    public String handleTextAndJumpUrl(String text, final String jumpUrl) {
        if (null == text) {
            text = null;
        }
        //不是以跳转链接结尾的在内容后添加跳转链接
        else if(!text.endsWith(jumpUrl)){
            text += jumpUrl;
        }
        return text;
    }
    
    @Override
    public boolean onFinish() {
        if (finished) {
            finished = false;
            return false;
        } else {
            // The frame's background goes transparent so only the panel is seen sliding out.
            findViewById(R.id.share_share_three_grid_frame).setBackgroundColor(Color.TRANSPARENT);
            mSharePanel.clearAnimation();
            mSharePanel.setAnimation(mAnimHide);
            mSharePanel.setVisibility(View.GONE);
            return true;
        }
    }
}
