/*
 * Wires SettingsActivity's views. Three views are looked up into the target's fields, and clicks
 * on four views are routed to target.onClick. Each lookup uses findRequiredView, whose description
 * string names the field or method that needed the view. unbind clears the three fields again.
 */
package com.fentedor.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T>
{
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.tv_update_password, "field 'mUpdatePwdView' and method 'onClick'");
		target.mUpdatePwdView = finder.castView(view, R.id.tv_update_password, "field 'mUpdatePwdView'");
		// A debouncing listener drops rapid repeat taps before they reach onClick.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_exit_login, "field 'mBtnExitLogin' and method 'onClick'");
		target.mBtnExitLogin = finder.castView(view, R.id.btn_exit_login, "field 'mBtnExitLogin'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.img_xin, "field 'mImgXin'");
		target.mImgXin = finder.castView(view, R.id.img_xin, "field 'mImgXin'");
		// The about and feedback views only get click routing; they have no fields on the target.
		view = finder.findRequiredView(source, R.id.ll_about_us, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
	}

	@Override public void unbind(T target)
	{
		// Only the field references are cleared; the click listeners set in bind stay on the
		// views.
		target.mUpdatePwdView = null;
		target.mBtnExitLogin = null;
		target.mImgXin = null;
	}
}
