/*
 * Shows a list of items as a horizontally swiped picture strip, built from a Gallery with an
 * ImageIndexUtil page indicator stacked at the bottom of this frame. With more than one item, the
 * adapter reports Integer.MAX_VALUE positions and maps each position back to an item by taking it
 * modulo the data size, so the strip can be swiped round without end. The indicator and click
 * callbacks use the same modulo. A Handler runnable advances one picture per auto-switch interval,
 * and scheduleSwitch is the one place that cancels and re-posts it after data, rate, touch or
 * window changes. Subclasses supply each item's image address through getUrlString.
 */
package com.fentedor.android.view.image;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：横向滑动切换图片（多于一张时首尾循环），可定时自动切到下一张，底部显示页码指示器。
 * 子类通过 ISwithcer 的方法给出每项数据的图片地址。
 */
public abstract class BaseImageSwitcher<T> extends FrameLayout implements ISwithcer<T> {

    /**
     * 点击图片的回调，true_position 为该图在数据中的下标
     */
    public interface OnItemClickListener {
        boolean onItemClick(AdapterView<?> parent, View view, int position, long id, int true_position);
    }

    private SwitchGallery mGallery;
    private ImageIndexUtil mIndicator;
    private SwitchAdapter mAdapter;
    private final List<T> mData = new ArrayList<T>();

    private int mDefaultPic = 0;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private int mMaxCount = Integer.MAX_VALUE;
    private int mAutoSwitchRate = 0;
    /**
     * Width and height of the aspect ratio; onMeasure forces the height only when both are
     * positive.
     */
    private int mRateWidth = 0;
    private int mRateHeight = 0;
    private OnItemClickListener mOnItemClickListener;

    private final Handler mHandler = new Handler();
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                // A simulated right-arrow key press moves the gallery one picture forward with its
                // own scroll. The task then re-posts itself through scheduleSwitch, which ends the
                // loop once the rate is 0, one item or fewer remain, or the view has left the
                // window.
                mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
            scheduleSwitch();
        }
    };

    public BaseImageSwitcher(Context context) {
        super(context);
        init(context);
    }

    public BaseImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseImageSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mGallery = new SwitchGallery(context);
        mGallery.setSpacing(0);
        mGallery.setUnselectedAlpha(1f);
        mGallery.setCallbackDuringFling(false);
        mAdapter = new SwitchAdapter();
        mGallery.setAdapter(mAdapter);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!mData.isEmpty()) {
                    // The gallery position is a virtual index in the endless range, and the modulo
                    // turns it into a data index, e.g. with 3 pictures position 1073741824 becomes
                    // 1. The isEmpty check keeps the modulo from dividing by zero.
                    mIndicator.setSelectIndex(position % mData.size());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null && !mData.isEmpty()) {
                    // The listener gets both the virtual gallery position and the real data index.
                    mOnItemClickListener.onItemClick(parent, view, position, id, position % mData.size());
                }
            }
        });
        addView(mGallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new ImageIndexUtil(context);
        mIndicator.setSpace(DimenUtils.dip2px(context, 6));
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = DimenUtils.dip2px(context, 8);
        addView(mIndicator, indicatorParams);
    }

    /**
     * 设置数据并回到第一张；null 视为空
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            // Copies at most mMaxCount items, so a later setMaxCount has no effect until setData
            // runs again.
            for (int i = 0; i < data.size() && i < mMaxCount; i++) {
                mData.add(data.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
        mIndicator.setTotal(mData.size());
        if (!mData.isEmpty()) {
            // With several pictures the list is "endless": start in the middle, on a multiple
            // of the size, so both directions are open and the first picture shows.
            int start = mData.size() > 1 ? (Integer.MAX_VALUE / 2) / mData.size() * mData.size() : 0;
            mGallery.setSelection(start);
            mIndicator.setSelectIndex(0);
        }
        // Auto switching depends on the data size, so it is checked again for the new list.
        scheduleSwitch();
    }

    /**
     * 图片加载前及失败时显示的图
     */
    public void setDefaultPic(int resId) {
        mDefaultPic = resId;
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        mAdapter.notifyDataSetChanged();
    }

    public void setIndicaterVisible(int visibility) {
        mIndicator.setVisibility(visibility);
    }

    /**
     * 自动切换的间隔（毫秒），0 为不自动切换
     */
    public void setAutoSwitchRate(int rate) {
        mAutoSwitchRate = rate;
        scheduleSwitch();
    }

    /**
     * 最多显示的图片数
     */
    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    /**
     * 按宽高比确定高度，如 375:169
     */
    public void setScreenRate(int width, int height) {
        mRateWidth = width;
        mRateHeight = height;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRateWidth > 0 && mRateHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height follows from the given width, e.g. setScreenRate(375, 169) at width 1080
            // gives 1080 * 169 / 375 = 486 pixels after integer division.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * mRateHeight / mRateWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic switch while the user is touching the pictures.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mSwitchTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // scheduleSwitch removes any pending run before posting, so lifting the finger
            // restarts a full interval instead of switching at once.
            scheduleSwitch();
        }
        // The event is always passed on, so the gallery's swiping and clicks work as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A switch posted before attachment was refused for lack of a window token, so auto
        // switching starts here.
        scheduleSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task on detach stops the Handler from running it for a view that is no
        // longer shown.
        mHandler.removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    private void scheduleSwitch() {
        mHandler.removeCallbacks(mSwitchTask);
        // All three conditions must hold: a positive rate, at least two pictures, and attachment
        // to a window.
        if (mAutoSwitchRate > 0 && mData.size() > 1 && getWindowToken() != null) {
            mHandler.postDelayed(mSwitchTask, mAutoSwitchRate);
        }
    }

    private class SwitchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One picture, or none, gives a plain count of 1 or 0, so a single picture does not
            // loop.
            return mData.size() > 1 ? Integer.MAX_VALUE : mData.size();
        }

        @Override
        public T getItem(int position) {
            return mData.get(position % mData.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The scale type is applied on every bind, so recycled views also pick up a change
            // made through setImageViewScaleType.
            imageView.setScaleType(mScaleType);
            // mDefaultPic is passed to the loader with each image, to show before the picture
            // loads or when it fails.
            ImageLoader.getInstance().displayImage(getUrlString(getItem(position)), imageView, mDefaultPic);
            return imageView;
        }
    }

    /**
     * 一次滑动只切换一张
     */
    private static class SwitchGallery extends Gallery {

        SwitchGallery(Context context) {
            super(context);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A positive velocityX means a fling to the right, which shows the previous picture;
            // any other value, including 0, shows the next one. Returning true after a single key
            // step replaces the gallery's own fling, so one swipe moves exactly one picture.
            int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            onKeyDown(keyCode, null);
            return true;
        }
    }
}
