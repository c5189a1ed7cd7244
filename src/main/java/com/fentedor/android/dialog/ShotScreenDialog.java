/*
 * Shows a screenshot preview dialog at the right edge of the screen that lets the user share the
 * image and closes itself after a fixed time. The constructor only stores the bitmap. onCreate,
 * which runs on the first show, builds the views and the auto-close timer, and show then plays the
 * entry animation and starts that timer. Tapping the share area saves the bitmap to the share
 * cache, opens the share sheet, logs which platform succeeded, and dismisses. dismiss drops the
 * bitmap reference and cancels the timer, whether the tap, the timer or the caller closes the
 * dialog.
 */
package com.fentedor.android.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.qualerel.share.ShareAPIEntry;
import com.qualerel.share.model.ShareData;
import com.qualerel.share.utils.ShareHelper;
import com.fentedor.android.R;
import com.fentedor.android.share.ThreeGridShareThemeImpl;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.UiKit;

import java.util.HashMap;

/**
 * 功能描述：截屏分享dialog
 */

public class ShotScreenDialog extends Dialog {
    /**
     * Total time before CountTimer closes the dialog, in milliseconds, here 5.5 seconds.
     */
    private static final int DIALOG_SHOW_TIME = 5500;//显示的时间(ms)
    private CountTimer mCountTimer; //定时器
    private Context mContext = null;
    /**
     * The image shown and shared; updateBitmap replaces it and dismiss clears it.
     */
    private Bitmap mShareBitmap = null; //分享图片
    private int mInSampleSize = 1;

    private LinearLayout mShareContentLayout = null;
    private ImageView mShareImgView = null;
    private ImageView mBearView = null;

    /**
     * 分享图片的显示动画
     */
    private ObjectAnimator mImageAnimator = null;
    private ObjectAnimator mBearAnimator = null;

    /**
     * Only stores the arguments; views are built later in onCreate.
     */
    public ShotScreenDialog(Context context, Bitmap bitmap, int inSampleSize) {
        super(context, R.style.share_screenshot_dialog);
        mContext = context;
        this.mShareBitmap = bitmap;
        mInSampleSize = inSampleSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shot_screen_share_layout);
        initView();
        getWindow().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);//控制右侧居中弹出
        // The interval equals the total time, so the timer does no periodic work and only its
        // onFinish matters.
        mCountTimer = new CountTimer(DIALOG_SHOW_TIME, DIALOG_SHOW_TIME);//设置定时器
    }

    private void initView() {
        mBearView = (ImageView) findViewById(R.id.iv_share_bear);
        mShareImgView = (ImageView) findViewById(R.id.iv_share);
        // With a null bitmap the layout's own image stays.
        if (null != mShareBitmap) {
            mShareImgView.setImageBitmap(mShareBitmap);
        }
        mShareContentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.ll_screen_shot_dialog);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享图片保存到分享目录
                String picPath = ShareHelper.saveBitmap2ShareCache(mContext, mShareBitmap, "ShotScreen.png", false);
                // Only the saved image path is passed; the other fields are empty strings.
                ShareData shareData = ShareData.createSimple("", "", picPath, "");
                ShareAPIEntry.share(mContext, new ThreeGridShareThemeImpl(), ShareData.convert(shareData), new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        UiKit.showToast("分享成功", mContext);
                        String talkValue = "";
                        // Maps the platform name to a short tag for the analytics event; any other
                        // platform leaves the tag empty, so the event label is just the prefix.
                        if (TextUtils.equals(platform.getName(), "Wechat")) {
                            talkValue = "wxhy";
                        } else if (TextUtils.equals(platform.getName(), "WechatMoments")) {
                            talkValue = "wxpyq";
                        } else if (TextUtils.equals(platform.getName(), "WechatFavorite")) {
                            talkValue = "wxsc";
                        }

                        //分享之后调用talkingdata统计
                        TalkingDataClient.getInstance().onEvent(mContext, "AQ_1014", "Screenshot_" + talkValue);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        UiKit.showToast("分享出错", mContext);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        UiKit.showToast("取消分享", mContext);
                    }
                });
                // Runs as soon as the share call is made, not when it finishes; the image was
                // already written to picPath before dismiss clears mShareBitmap.
                dismiss();
            }
        });
    }

    /**
     * 分享图片和小熊的动画展示
     */
    private void showAnimator() {
        mBearView.setVisibility(View.INVISIBLE);
        mShareContentLayout.setVisibility(View.INVISIBLE);//先都隐藏，设置动画之后再显示
        // The content scales up from nothing while rising from 100 pixels below its place.
        PropertyValuesHolder transYAnim = PropertyValuesHolder.ofFloat("translationY", 100, 0);
        PropertyValuesHolder scaleXAnim = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder scaleYAnim = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        mImageAnimator = ObjectAnimator.ofPropertyValuesHolder(mShareContentLayout, scaleXAnim, scaleYAnim, transYAnim);
        mImageAnimator.setDuration(500);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        // The bear grows past full size to 1.2 and settles back at 1 as it fades in.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.2f, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.2f, 1);
        mBearAnimator = ObjectAnimator.ofPropertyValuesHolder(mBearView, scaleX, scaleY, alpha);
        mBearAnimator.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        // The bear plays first, then the image, for 1000 ms in total.
        set.play(mBearAnimator).before(mImageAnimator);
        mBearAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each view becomes visible only when its own animation starts, so the image stays
                // hidden during the bear's 500 ms.
                mBearView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Drops the finished animator; showAnimator builds new animators on every show.
                mBearAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mImageAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mShareContentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mImageAnimator = null;
            }
        });
        set.start();
    }

    /**
     * 更新分享图片
     */
    public void updateBitmap(Bitmap updateBitmap) {
        // The view exists only after onCreate; before that, initView picks up the stored bitmap.
        if (mShareImgView != null) {
            mShareImgView.setImageBitmap(updateBitmap);
        }
        mShareBitmap = updateBitmap;
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views and mCountTimer exist only
        // after this call.
        super.show();
        showAnimator();
        if (mCountTimer != null) {
            mCountTimer.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Releases the dialog's reference to the screenshot once it closes.
        mShareBitmap = null;
        if (mCountTimer != null) {
            // Stops the auto-close countdown when the dialog closes early, e.g. after a share tap.
            mCountTimer.cancel();
        }
    }

    /**
     * 自动关闭定时器
     */
    private class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The user or a share tap may already have closed the dialog; the check avoids a
            // second dismiss.
            if (isShowing()) {
                dismiss();
            }
        }
    }

}
