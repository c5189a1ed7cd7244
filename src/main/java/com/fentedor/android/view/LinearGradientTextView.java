/*
 * Draws the text through a moving linear gradient, so a white band sweeps across it again and
 * again. onSizeChanged builds the gradient from the current text color and installs it as the
 * paint's shader. Each onDraw shifts the gradient's local matrix by one step and schedules the
 * next frame, so the animation keeps running as long as the view is drawn. setOrientation restarts
 * the sweep in the chosen direction.
 */
package com.fentedor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字上有一道高光循环扫过的 TextView（"滑动操作"提示）。setOrientation 决定高光向右还是向左移动。
 */
public class LinearGradientTextView extends TextView {

    /**
     * Milliseconds between animation frames, roughly 25 frames per second.
     */
    private static final int FRAME_DELAY = 40;

    private LinearGradient mGradient;
    private final Matrix mMatrix = new Matrix();
    private int mViewWidth = 0;
    /**
     * Pixels the band has travelled in the current pass, from 0 up to the width plus a third of
     * the width.
     */
    private int mTranslate = 0;
    private boolean mRightwards = true;

    public LinearGradientTextView(Context context) {
        super(context);
    }

    public LinearGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param rightwards true 高光从左向右移动，false 从右向左
     */
    public void setOrientation(boolean rightwards) {
        mRightwards = rightwards;
        mTranslate = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        if (mViewWidth > 0) {
            int base = getCurrentTextColor();
            // The gradient spans the first third of the width: base color at both ends and white
            // in the middle. CLAMP keeps the base color outside that span. The text color is read
            // only here, so the gradient keeps it until the next size change.
            mGradient = new LinearGradient(0, 0, mViewWidth / 3f, 0,
                    new int[]{base, Color.WHITE, base}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            getPaint().setShader(mGradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGradient == null || mViewWidth <= 0) {
            return;
        }
        // The highlight band (a third of the width) runs from one edge past the other, then
        // starts again.
        int step = mViewWidth / 20 + 1;
        mTranslate += step;
        if (mTranslate > mViewWidth + mViewWidth / 3) {
            mTranslate = 0;
        }
        // Rightwards, the band starts a third of the width left of the view (x = -66 for width
        // 200) and moves right. Leftwards, it starts at the right edge and moves left until x
        // reaches -66.
        float x = mRightwards ? mTranslate - mViewWidth / 3f : mViewWidth - mTranslate;
        mMatrix.setTranslate(x, 0);
        mGradient.setLocalMatrix(mMatrix);
        // Each drawn frame queues the next redraw, which keeps the loop going.
        postInvalidateDelayed(FRAME_DELAY);
    }
}
