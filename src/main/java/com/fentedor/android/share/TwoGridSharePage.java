/*
 * Shows a share page for the given ShareData using share_two_grid_layout, where the sliding view
 * is the whole frame rather than an inner panel. Sina Weibo and QQ entries are hidden on creation,
 * leaving three WeChat entries visible, while onClick keeps branches for all five. Each branch
 * builds that platform's data type and calls ShareAPIEntry with the inherited listener, and each
 * click ends by finishing the activity. Closing uses the same two-step onFinish and hide-animation
 * handshake through the finished flag.
 */
package com.fentedor.android.share;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.qualerel.share.BaseSharePlatformPage;
import com.qualerel.share.ShareAPIEntry;
import com.qualerel.share.model.QQShareData;
import com.qualerel.share.model.ShareData;
import com.qualerel.share.model.WechatShareData;
import com.qualerel.share.model.WeiboShareData;
import com.fentedor.android.R;

/**
 * 分享弹出框，显示微信、朋友圈、收藏三个分享入口；微博和QQ入口隐藏
 * 
 */
public class TwoGridSharePage extends BaseSharePlatformPage implements View.OnClickListener {

    /**
     * Set when the hide animation ends and cleared by the following onFinish, so the second
     * onFinish call passes straight through.
     */
    private boolean finished;
    private View mSharePanel;
    private Animation mAnimShow;
    private Animation mAnimHide;

    public TwoGridSharePage(ShareData shareData) {
        super(shareData);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activity.setContentView(R.layout.share_two_grid_layout);
        // mSharePanel is the frame view, the same one that gets a click listener below, so the
        // animations move the whole frame.
        mSharePanel = findViewById(R.id.share_share_three_grid_frame);
        // Hiding these two views removes Weibo and QQ from the visible choices; their listeners
        // below stay registered.
        findViewById(R.id.share_three_grid_sina_weibo).setVisibility(View.GONE);
        findViewById(R.id.share_three_grid_qq).setVisibility(View.GONE);
        findViewById(R.id.share_three_grid_wechat).setOnClickListener(this);
        findViewById(R.id.share_three_grid_wechat_moments).setOnClickListener(this);
        findViewById(R.id.share_three_grid_wechat_favorite).setOnClickListener(this);
        findViewById(R.id.share_three_grid_sina_weibo).setOnClickListener(this);
        findViewById(R.id.share_three_grid_qq).setOnClickListener(this);
        // A tap on the frame matches no platform id, so onClick only finishes the activity.
        findViewById(R.id.share_share_three_grid_frame).setOnClickListener(this);

        initAnims();
        mSharePanel.setAnimation(mAnimShow);
    }

    private void initAnims() {
        // Y offsets are fractions of the view's height. Show slides from 1.0 to 0.0, up into
        // place, and hide slides from 0.0 to 1.0, down out of view, each over 300 ms.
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
                // Setting the flag first makes the onFinish reached through finish() return false
                // rather than restart the slide-out.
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
        }else if (v.getId() == R.id.share_three_grid_sina_weibo) {
            // Weibo data takes only text and an image, so handleTextAndJumpUrl folds the jump URL
            // into the text.
            ShareAPIEntry.shareSinaWeibo(activity.getApplicationContext(), WeiboShareData.createSimple(handleTextAndJumpUrl(mShareData.text, mShareData.jumpUrl), mShareData.imageUrl),
                    mPlatformActionListener);
        } else if (v.getId() == R.id.share_three_grid_qq) {
            ShareAPIEntry
                .shareQQ(activity.getApplicationContext(), QQShareData.createSimple(mShareData.title, mShareData.text, mShareData.imageUrl, mShareData.jumpUrl),
                            mPlatformActionListener);
        } else if (v.getId() == R.id.share_three_grid_wechat_favorite) {
            ShareAPIEntry.shareWechatFavorite(activity.getApplicationContext(),
                WechatShareData.createSimple(mShareData.title, mShareData.text, mShareData.imageUrl, mShareData.jumpUrl),
                    mPlatformActionListener);
        }
        activity.finish();
    }

    private String handleTextAndJumpUrl(String text, final String jumpUrl) {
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
        // The first call hides the frame with the slide-out and returns true; the call made after
        // the animation ends sees finished set and returns false.
        if (finished) {
            finished = false;
            return false;
        } else {
            mSharePanel.clearAnimation();
            mSharePanel.setAnimation(mAnimHide);
            mSharePanel.setVisibility(View.GONE);
            return true;
        }
    }
}
