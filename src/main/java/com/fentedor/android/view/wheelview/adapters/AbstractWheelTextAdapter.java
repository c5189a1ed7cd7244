/*
 * Base adapter for text wheels. getItem and getEmptyItem reuse a given TextView or build a centred
 * single-line one with a fixed size, colour and padding. They then fill it with getItemText's text
 * or an empty string. Observers are kept in a DataSetObservable for registration and removal; no
 * method here notifies them.
 */
package com.fentedor.android.view.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedor.android.R;

/**
 * 文字滚轮适配器基类：每项是一个居中的 TextView，文字由子类的 getItemText 给出。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 第 index 项显示的文字
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index out of range returns null rather than a view; getEmptyItem supplies the
        // placeholder.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convertView of any other type is ignored and a new TextView is built.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text is shown as an empty string.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(context.getResources().getColor(R.color.views_wheel_text));
        // 10dp converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setSingleLine(true);
        // Full width with wrap-content height; WheelView measures the item itself at an exact
        // width.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
