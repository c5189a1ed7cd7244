/*
 * Connects the live-video activity's fields to views in its inflated layout and sends taps on the
 * back icon to its onClick. bind must run after the layout is set, and every looked-up id must
 * exist in it. unbind clears the three view fields but leaves the click listener on the back view.
 */
package com.fentedor.android.activity.parents;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentedor.android.R;
import com.fentedor.android.view.LoadErrLayout;

public class ChildrenLiveActivity$$ViewBinder<T extends ChildrenLiveActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wv_html, "field 'wvHtml'");
        target.wvHtml = finder.castView(view, R.id.wv_html, "field 'wvHtml'");
        view = finder.findRequiredView(source, R.id.failure_view, "field 'failureView'");
        target.failureView = finder.castView(view, R.id.failure_view, "field 'failureView'");
        view = finder.findRequiredView(source, R.id.loading_progressbar, "field 'loadingProgressbar'");
        target.loadingProgressbar = view;
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // The debouncing listener ignores repeat taps until the main loop runs again, so a quick
        // double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.wvHtml = null;
        target.failureView = null;
        target.loadingProgressbar = null;
    }
}
