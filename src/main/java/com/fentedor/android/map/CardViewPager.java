/*
 * Plain ViewPager for map store cards; both constructors only delegate, so it behaves just like
 * its base class.
 */
package com.fentedor.android.map;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 地图门店卡片的 ViewPager
 */
public class CardViewPager extends ViewPager {

    public CardViewPager(Context context) {
        super(context);
    }

    public CardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
