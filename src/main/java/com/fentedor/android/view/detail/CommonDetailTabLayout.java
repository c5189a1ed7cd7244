/*
 * Horizontal radio-button tab strip: setData rebuilds one button per TabObject, using each
 * position as the button id, checks the first, and keeps the buttons in mList. Each button
 * recolours its own text when its checked state changes. The overridden check drops calls that
 * arrive within 100 ms of the previous call.
 */
package com.fentedor.android.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qualerel.utils.ui.DimenUtils;
import com.fentedor.android.R;

import java.util.ArrayList;

public class CommonDetailTabLayout extends RadioGroup {

    private Context mContext;
    private RadioGroup mRadioGroup;
    public ArrayList<RadioButton> mList = new ArrayList<RadioButton>();
    private long mLastCheckTime = 0;

    public CommonDetailTabLayout(Context context) {
        super(context);
        this.mContext = context;
        initConfig();
        mRadioGroup = this;
    }

    public CommonDetailTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initConfig();
    }

    /**
     * Gives the strip full width and a fixed 42 dp height through AbsListView layout params, plus
     * a background drawable.
     */
    private void initConfig() {
        setOrientation(HORIZONTAL);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 42));
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.bg_downline_common);
    }

    /**
     * A null list leaves the current tabs in place, and an empty list removes them all. Old
     * buttons are discarded, so any style set through setTextStyle must be applied again.
     */
    public void setData(ArrayList<TabObject> list) {
        if (list != null) {
            removeAllViews();
            mList.clear();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                final RadioButton radio = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.detai_radio_button, this, false);
                radio.setId(i);
                radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        radio.setTextColor(getResources().getColor(isChecked ? R.color.main_blue : R.color.main_secondary));
                    }
                });
                // The listener is attached first, so checking button 0 applies the blue colour.
                // The other buttons are never toggled here, so they keep the layout's text colour
                // until their state changes.
                radio.setChecked(i == 0);
                radio.setText(list.get(i).tabName);
                radio.setOnClickListener(list.get(i).listener);
                mList.add(radio);
                addView(radio);
            }
        }
    }

    public void setTextStyle(int styleId) {
        for (RadioButton radioButton : mList) {
            radioButton.setTextAppearance(mContext, styleId);
        }
    }

    public ArrayList<RadioButton> getRadioList() {
        return mList;
    }

    public void resetChecked() {
        // Needs at least one tab. The call still passes through the 100 ms filter in check.
        check(getChildAt(0).getId());
    }

    /**
     * 忽略100毫秒内的重复选中
     */
    @Override
    public void check(int id) {
        long current = System.currentTimeMillis();
        long swap = current - mLastCheckTime;
        if (swap > 100) {
            super.check(id);
        }
        // The timestamp advances even when a call is ignored. Calls at t, t+50 and t+120 ms let
        // only the first through, because each gap is measured from the previous call.
        mLastCheckTime = current;
    }

    public static class TabObject {

        public String tabName;
        public View.OnClickListener listener;
    }
}
