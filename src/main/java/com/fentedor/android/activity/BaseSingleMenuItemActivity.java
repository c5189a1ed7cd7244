/*
 * Base activity with a single action-bar menu button whose text, icon, click handling and initial
 * enabled, checked and visible states come from overridable hooks. onCreateOptionsMenu builds the
 * button through TCActionBarMIManager, then looks up item_one and applies the hook values. Later
 * changes go through the setters, which act only after the menu exists. It also adds toast and
 * event-tracking helpers.
 */
package com.fentedor.android.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.fentedor.android.R;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.ActionbarInfo;
import com.fentedor.android.view.TCActionBarMIManager;

/**
 * 使用单个menuitem子类，复写相应的getMenuText,getMenuIconResId,onMenuItemClick等方法
 */
public class BaseSingleMenuItemActivity extends BaseActionBarActivity {

	// actionbar的menu
	private MenuItem mMenuItem;

	/**
	 * 重写该实现以创建menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		TCActionBarMIManager actionMgr = new TCActionBarMIManager(this, menu);

		ActionbarInfo actionbarInfo = new ActionbarInfo();
		actionbarInfo.title = getMenuText();
		actionbarInfo.iconRes = getMenuIconResId();
		actionbarInfo.setMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Forwards to the overridable hook, so subclasses handle clicks without touching
				// the listener.
				return BaseSingleMenuItemActivity.this.onMenuItemClick(item);
			}
		});
		actionMgr.showSingleButton(actionbarInfo);

		// 立即更新menu的属性
		mMenuItem = menu.findItem(R.id.item_one);
		// Applied right after the button is created, so the hook values override its defaults
		// before it is shown.
		mMenuItem.setEnabled(getMenuEnabled());
		// getMenuChecked gives the initial checked state; an item that starts checked is made checkable too.
		mMenuItem.setCheckable(getMenuChecked());
		mMenuItem.setChecked(getMenuChecked());
		mMenuItem.setVisible(getMenuVisible());
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 处理点击事件
	 * 
	 * @param item
	 * @return 返回true表示消费
	 */
	protected boolean onMenuItemClick(MenuItem item) {
		// By default the click is not consumed.
		return false;
	}

	/**
	 * 获取menu
	 */
	protected MenuItem getMenuItem() {
		return mMenuItem;
	}

	/**
	 * 获取menu按钮的图标资源id
	 */
	protected int getMenuIconResId() {
		return 0;
	}

	/**
	 * 获取menu按钮的文字
	 */
	protected String getMenuText() {
		return null;
	}

	/**
	 * 设置menu可用与否
	 */
	protected void setMenuEnabled(boolean enabled) {
		// The menu item is null until onCreateOptionsMenu has run, so earlier calls are silently
		// ignored; the same holds for the other setters.
		if (mMenuItem != null)
			mMenuItem.setEnabled(enabled);
	}

	/**
	 * 设置menu选中与否
	 * 
	 * @param checked
	 */
	protected void setMenuChecked(boolean checked) {
		if (mMenuItem != null)
			mMenuItem.setChecked(checked);
	}

	/**
	 * 设置menu可见与否
	 * 
	 * @param visible
	 */
	protected void setMenuVisible(boolean visible) {
		if (mMenuItem != null)
			mMenuItem.setVisible(visible);
	}

	/**
	 * 说明是否可使用menu
	 */
	protected boolean getMenuEnabled() {
		return true;
	}

	/**
	 * 说明menu是否选中
	 */
	protected boolean getMenuChecked() {
		return false;
	}

	/**
	 * 是否可见
	 */
	protected boolean getMenuVisible() {
		return true;
	}

	/**
	 * 显示消息提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		UiKit.showToast(msg, this);
	}
	
	/**
	 * Resolves the string resource and reuses the text overload.
	 */
	public void showToast(int resId) {
		showToast(getString(resId));
	}
	
	/**
	 * 统计事件
	 * @param label 事件的名称
	 * @param value 事件不同值的区分参数
	 */
	public void sendCommonEvent(String label,String value){
		// Passes this activity as the context together with the label and value.
		TalkingDataClient.getInstance().onEvent(this, label,value);

	}
}
