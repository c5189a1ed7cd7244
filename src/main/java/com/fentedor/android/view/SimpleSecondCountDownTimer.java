/*
 * Drives a verification-code button through a countdown. Construction disables the TextView, each
 * tick writes the whole seconds left with a suffix and applies the counting style, and onFinish
 * re-enables the view with the resend text and style. The caller starts the countdown with
 * CountDownTimer's start().
 */
package com.fentedor.android.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.fentedor.android.R;

/**
 * Desc  显示倒计时的TextView封装
 */
public class SimpleSecondCountDownTimer extends CountDownTimer
{
    private static final int SECOND_INTERVAL = 1000;
    private TextView mShowView;


    /**
     * 基于秒的倒计时封装
     *
     * @param seconds  需要倒计时的总时长
     * @param showView 用于展示倒计时的目标TextView
     */
    public SimpleSecondCountDownTimer(int seconds, TextView showView)
    {
        // Seconds become milliseconds, and the tick interval is fixed at one second.
        this(seconds * SECOND_INTERVAL, SECOND_INTERVAL);
        mShowView = showView;
        mShowView.setEnabled(false);
    }

    private SimpleSecondCountDownTimer(long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
    }


    @Override
    public void onTick(long millisUntilFinished)
    {
        // Integer division drops the remainder, so 59,400 ms left shows as 59.
        mShowView.setText((millisUntilFinished / SECOND_INTERVAL) + getString(R.string.verify_code_second_left));
        mShowView.setTag(true);
        mShowView.setTextColor(getColor(R.color.white));
        mShowView.setBackgroundResource(R.drawable.code_number_show);
    }

    @Override
    public void onFinish()
    {

        // The view becomes clickable again only here, at the end of the countdown.
        mShowView.setEnabled(true);
        mShowView.setText(getString(R.string.verify_code_resend));
        mShowView.setTextColor(getColor(R.color.main_secondary));
        mShowView.setBackgroundResource(R.drawable.btn_code_send);
    }


    public String getString(int id)
    {
        return mShowView.getResources().getString(id);
    }

    public int getColor(int id)
    {
        return mShowView.getResources().getColor(id);
    }
}
