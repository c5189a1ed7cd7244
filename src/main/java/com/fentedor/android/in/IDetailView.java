/*
 * Interface through which a detail screen supplies its header image, header view, bottom view and
 * tab views.
 */
package com.fentedor.android.in;

import android.view.View;

import java.util.ArrayList;

public interface IDetailView {

  View getHeaderImageView();

  View getHeaderView();

  /**
   * 底部视图
   */
  View getBottomView();

  /**
   * 对应导航的Tab views
   */
  ArrayList<View> getTabViews();
}
