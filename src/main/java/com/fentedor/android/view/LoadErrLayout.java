/*
 * Shows one of two error panels inflated from R.layout.layout_err and switches between them. One
 * is a no-result panel with a retry button and the other a network-error panel with a refresh
 * button. initView runs from every constructor: it looks up each panel's children into fields,
 * registers this view as the click listener of both buttons and adds the inflated tree, and every
 * other method works on those fields. Callers pick a panel through showError, the errShow
 * overloads, setResultContent or setNoWifiContent, then adjust texts, icons and buttons with the
 * setters, while button taps are forwarded to an ErrorClickListener. In edit mode initView returns
 * before inflating, so every view field stays null.
 */
package com.fentedor.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.ResponseContent;
import com.fentedor.android.R;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.UiKit;

/**
 * 异常提示页面1.出错,网络不可用,2 没有结果
 */
public class LoadErrLayout extends RelativeLayout implements View.OnClickListener {
    public static final String ERROR_CODE_NO_RESULT = "0001";
    //没有结果页面
	private View include_noresult;
	private TextView load_tv_noresult_tips;
	private TextView load_tv_noresult;
	private Button load_btn_retry;
    private View norsult_margin_top_view;
    private View nowifi_margin_top_view;
    //无网络显示
	private View include_nowifi;
	private TextView load_tv_nowifi_tips;
	private TextView load_tv_nowifi;
	private Button load_btn_refresh_net;
    private LinearLayout ll_noresult_conditions;

    private ErrorClickListener errorClickListener;
    /**
     * Set only by setMiddleMode; showError reads it to leave the network-error title without a top
     * icon.
     */
    private boolean isMiddleMode = false;

    public Button getLoad_btn_refresh_net() { return load_btn_refresh_net; }

    public Button getLoad_btn_retry() { return load_btn_retry; }

    public TextView getLoad_tv_nowifi() { return load_tv_nowifi; }

    public TextView getLoad_tv_noresult() { return load_tv_noresult; }

    /**
     * noResultState is called when the retry button is tapped and noWifiState when the refresh
     * button is tapped; with no listener set, taps do nothing.
     */
    public interface ErrorClickListener {
        public void noResultState();
        public void noWifiState();
    }

	public LoadErrLayout(Context context) {
		super(context);
		initView();	
	}

	public LoadErrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

	public LoadErrLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

    public void setErrorClickListener(ErrorClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }

    /**
     * The lint suppression matches the null root passed to inflate below, so layout attributes on
     * the inflated root are not applied against a parent and addView gives the tree default
     * params.
     */
    @SuppressLint("InflateParams")
	private void initView(){
		// Stops before inflating in the layout editor, which leaves every view field null there.
		if (isInEditMode()) {
		    return;
		}
		setGravity(Gravity.CENTER_HORIZONTAL);
		View errView = inflate(getContext(), R.layout.layout_err, null);
        if (errView != null) {
            include_noresult = errView.findViewById(R.id.include_noresult);
            include_nowifi = errView.findViewById(R.id.include_nowifi);
        }

        // Each lookup is guarded so a panel that is missing from the layout leaves its fields null
        // instead of failing here.
        if (include_noresult!= null) {
            load_tv_noresult = (TextView) include_noresult.findViewById(R.id.load_tv_noresult);
            norsult_margin_top_view = include_noresult.findViewById(R.id.margin_top_view);
            load_tv_noresult_tips = (TextView) include_noresult.findViewById(R.id.load_tv_tips);
            load_btn_retry = (Button) include_noresult.findViewById(R.id.load_btn_retry);
            ll_noresult_conditions = (LinearLayout)include_noresult.findViewById(R.id.ll_noresult_conditions);
        }

        if (include_nowifi != null) {
            load_tv_nowifi = (TextView) include_nowifi.findViewById(R.id.load_tv_nowifi);
            nowifi_margin_top_view = include_nowifi.findViewById(R.id.nowifi_margin_top_view);
            load_tv_nowifi_tips = (TextView) include_nowifi.findViewById(R.id.load_tv_nowifi_tips);
            load_btn_refresh_net= (Button) include_nowifi.findViewById(R.id.load_btn_refresh_net);
        }

        // Both buttons share this view as listener; onClick tells them apart by view id.
        if (load_btn_refresh_net != null) {
            load_btn_refresh_net.setOnClickListener(this);
        }

		if (load_btn_retry != null) {
            load_btn_retry.setOnClickListener(this);
        }
		addView(errView);

	}

    /**
     * 是否设置为中间状态(隐藏图片，按钮宽高变小,适用于浮层)
     *
     * @param isMiddleMode 是否中间状态
     * @return 控件存在并设置成功时返回true
     */
    public boolean setMiddleMode(boolean isMiddleMode) {
        // Returns false without changing isMiddleMode or any view when the refresh button or the
        // network-error title was not found; otherwise it records the mode and resizes the refresh
        // button.
        if (load_btn_refresh_net != null && load_tv_nowifi != null) {
            this.isMiddleMode = isMiddleMode;

            ViewGroup.LayoutParams nowifiBtnLp = load_btn_refresh_net.getLayoutParams();
            if (isMiddleMode) {
                // Sizes come from pixel dimensions, so the text size is passed as COMPLEX_UNIT_PX
                // to keep the pixel value from being scaled a second time.
                nowifiBtnLp.width = getResources().getDimensionPixelSize(R.dimen.load_btn_refresh_net_width);
                nowifiBtnLp.height = getResources().getDimensionPixelSize(R.dimen.load_btn_refresh_net_height);
                load_btn_refresh_net.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_hint));
            } else {
                nowifiBtnLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Leaving middle mode restores a full-width button 48 dip tall, converted to
                // pixels by DimenUtils.dip2px.
                nowifiBtnLp.height = DimenUtils.dip2px(getContext(), 48.0f);
                load_btn_refresh_net.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
            }
            load_btn_refresh_net.setLayoutParams(nowifiBtnLp);

            // Icons are cleared only when entering middle mode; leaving it does not put them back,
            // though the next showError call sets them again.
            if (isMiddleMode) {
                load_tv_nowifi.setCompoundDrawables(null, null, null, null);
            }
            return true;
        }
        return false;
    }

    /**
     * An empty or null err keeps the text already shown. This only swaps the panels and does not
     * make the whole layout visible, unlike showError.
     */
    public void errShow(String err) {
        if (!TextUtils.isEmpty(err)) {
            load_tv_noresult.setText(err);
        }
        include_noresult.setVisibility(VISIBLE);
        include_nowifi.setVisibility(GONE);

    }

    public void errShow(String err, int icon) {
        this.errShow(err);
        this.setNoResultIcon(icon);
    }

    /**
     * Resolves the string and chains through errShow(String, int), which shows the text and then
     * sets the icon through setNoResultIcon.
     */
    public void errShow(int errId, int icon) {
        String err = getResources().getString(errId);
        this.errShow(err, icon);

    }



    public void setNoWifiContent(String errorContent){
        if (!TextUtils.isEmpty(errorContent)) {
            // The content is parsed as HTML markup, so tags in it are rendered instead of shown
            // literally; empty content keeps the current text.
            load_tv_nowifi.setText(Html.fromHtml(errorContent));
        }
        include_noresult.setVisibility(GONE);
        include_nowifi.setVisibility(VISIBLE);
    }

	public void setResultContent(String errorContent){
        if (!TextUtils.isEmpty(errorContent)) {
            // Same HTML handling as setNoWifiContent, but this shows the no-result panel instead.
            load_tv_noresult.setText(Html.fromHtml(errorContent));
        }
        include_noresult.setVisibility(VISIBLE);
        include_nowifi.setVisibility(GONE);
	}

    /**
     * Makes the whole layout visible, then any non-null errorInfo selects the network-error panel
     * and null selects the no-result panel. In that case the text falls back to R.string.no_result
     * when errorContent is empty.
     */
    public void showError(ErrorInfo errorInfo, String errorContent){
        setVisibility(VISIBLE);
        if (errorInfo != null) {
            include_noresult.setVisibility(GONE);
            include_nowifi.setVisibility(VISIBLE);
            // Shows the tips line and resets the title to the title text size, undoing any earlier
            // setNoWifiTipsGone.
            setNoWifiTipsVisible();
            // Code -50 gets the disconnect title, tips and network icon, and every other code gets
            // the network-error strings with the other icon. In middle mode the top drawable is
            // set to null either way.
            if (errorInfo.getCode() == -50) {
                load_tv_nowifi.setText(R.string.common_nowifi_disconnect_title);
                load_tv_nowifi.setCompoundDrawables(null, isMiddleMode ? null :
                    UiKit.getBoundsDrawable(getContext(), R.mipmap.icon_no_result_network, 0, 0), null, null);
                load_tv_nowifi_tips.setText(R.string.common_nowifi_disconnect_tips);

            } else {
                load_tv_nowifi.setText(R.string.common_nowifi_networkerror_title);
                load_tv_nowifi.setCompoundDrawables(null, isMiddleMode ? null :
                    UiKit.getBoundsDrawable(getContext(), R.mipmap.icon_no_result_melt, 0, 0), null, null);
                load_tv_nowifi_tips.setText(R.string.common_nowifi_networkerror_tips);
            }
            // The button text is reset on each network-error call, overwriting any text set
            // earlier with setNoWifiBtnText.
            load_btn_refresh_net.setText(R.string.common_nowifi_button_retry);
        } else {
            include_nowifi.setVisibility(GONE);
            include_noresult.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(errorContent)) {
                load_tv_noresult.setText(errorContent);
            } else {
                load_tv_noresult.setText(R.string.no_result);
            }
        }
    }

    @Deprecated
    public void errShow(ErrorInfo errorInfo, String errorContent) {
        // Both panels are hidden first so each branch shows exactly one. Unlike showError, this
        // never makes the layout itself visible.
        if (errorInfo != null) {
            include_noresult.setVisibility(GONE);
            include_nowifi.setVisibility(GONE);
            int errorCode = errorInfo.getCode();
            switch (errorCode) {
                case -51:
                    include_nowifi.setVisibility(VISIBLE);
                    load_tv_nowifi.setText(getResources().getString(R.string.common_server_error_msg));
                    load_tv_nowifi.setCompoundDrawables(null, UiKit.getBoundsDrawable(getContext(), R.mipmap.icon_no_result_melt, 0, 0), null, null);
                    // Code -51 hides the refresh button, and nothing in this method shows it
                    // again; setNoWifiBtnVisible does.
                    load_btn_refresh_net.setVisibility(GONE);
                    break;
                case -50:
                    include_nowifi.setVisibility(VISIBLE);
                    load_tv_nowifi.setText(getResources().getString(R.string.common_network_connect_failed_msg));
                    load_tv_nowifi.setCompoundDrawables(null, UiKit.getBoundsDrawable(getContext(), R.mipmap.icon_no_result_network, 0, 0), null, null);
                    break;
                case -2:
                    include_nowifi.setVisibility(VISIBLE);
                    load_tv_nowifi.setText(getResources().getString(R.string.common_no_network_msg));
                    load_tv_nowifi.setCompoundDrawables(null, UiKit.getBoundsDrawable(getContext(), R.mipmap.icon_no_result_melt, 0, 0), null, null);
                    break;
                default:
                    // Any other code shows the no-result panel, preferring the caller's text and
                    // falling back to the error's own description.
                    if (!TextUtils.isEmpty(errorContent)) {
                        load_tv_noresult.setText(errorContent);
                    } else {
                        load_tv_noresult.setText(errorInfo.getDesc());
                    }
                    include_nowifi.setVisibility(GONE);
                    include_noresult.setVisibility(VISIBLE);
            }

        } else {
            // Without an ErrorInfo the server-error string is the fallback text.
            if (!TextUtils.isEmpty(errorContent)) {
                load_tv_noresult.setText(errorContent);
            } else {
                load_tv_noresult.setText(getResources().getString(R.string.common_server_error_msg));
            }
            include_nowifi.setVisibility(GONE);
            include_noresult.setVisibility(VISIBLE);
        }
	}

    @Deprecated
	public void errShow(ResponseContent.Header header, String errorContent){
		this.setVisibility(VISIBLE);
		// A non-null header only ever shows the retry button; a null header leaves its visibility
		// as it was.
		if (header!=null) {
			load_btn_retry.setVisibility(VISIBLE);
		}

		if (!TextUtils.isEmpty(errorContent)) {
			load_tv_noresult.setText(errorContent);
		}
        include_nowifi.setVisibility(GONE);
        include_noresult.setVisibility(VISIBLE);
	}

    @Deprecated
	public void errShow(ResponseContent.Header header, int errorContentId){
		String errorContent = getResources().getString(errorContentId);
		errShow(header, errorContent);
	}

    /**
     * Hides both panels while this layout keeps its own visibility.
     */
    public void setViewGone() {
        include_noresult.setVisibility(GONE);
        include_nowifi.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id: the retry button maps to noResultState and the
        // refresh button to noWifiState.
        switch (v.getId()) {
            case R.id.load_btn_retry:
                if (errorClickListener != null)
                    errorClickListener.noResultState();
                break;
            case R.id.load_btn_refresh_net:
                if (errorClickListener != null)
                    errorClickListener.noWifiState();
                break;
        }

    }

    public void setNoWifiBtnText(String linkText){
        // Empty text keeps the button's current label; the int overload below resolves a resource
        // string and then applies the same rule.
        if(!TextUtils.isEmpty(linkText)){
            load_btn_refresh_net.setText(linkText);
        }
    }
    public void setNoWifiBtnText(int linkTextId){
        String errorContent = getResources().getString(linkTextId);
        setNoWifiBtnText(errorContent);
    }

    public void setNoResultBtnText(String linkText){
        if(!TextUtils.isEmpty(linkText)){
            load_btn_retry.setText(linkText);
        }
    }
    public void setNoResultBtnText(int linkTextId){
        String errorContent = getResources().getString(linkTextId);
        setNoResultBtnText(errorContent);
    }

    /**
     * 隐藏无网络页面按钮
     */
    public void setNoWifiBtnGone(){
        load_btn_refresh_net.setVisibility(GONE);
    }

    /**
     * 显示网络页面按钮
     */
    public void setNoWifiBtnVisible(){
        load_btn_refresh_net.setVisibility(VISIBLE);
    }

    /**
     * 显示无网络页面提示文字
     */
    public void setNoWifiTipsVisible(){
        load_tv_nowifi_tips.setVisibility(VISIBLE);
        // The title uses the title text size while the tips line is shown and the smaller list
        // size while it is hidden, as set in setNoWifiTipsGone.
        load_tv_nowifi.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
    }
    /**
     * 隐藏无网络页面提示文字
     */
    public void setNoWifiTipsGone(){
        load_tv_nowifi_tips.setVisibility(GONE);
        load_tv_nowifi.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_list));
    }

    /**
     * 隐藏无结果页面按钮
     */
    public void setNoResultBtnGone(){
        load_btn_retry.setVisibility(GONE);
    }

    /**
     * 显示无结果页面按钮
     */
    public void setNoResultBtnVisible(){
        load_btn_retry.setVisibility(VISIBLE);
    }

    public void setNoResultIcon(int noResultIconId){
	    // Any exception from loading or binding the drawable is caught, so the previous icon stays
	    // in place.
	    try{
	        load_tv_noresult.setCompoundDrawables(null,UiKit.getBoundsDrawable(getContext(), noResultIconId, 0, 0), null, null);
        }catch (Exception ex){

        }
    }

    public void setNoResultTips(int noResultTipsId){
        try{
            String noResultTips = getResources().getString(noResultTipsId);
            setNoResultTips(noResultTips);
        }
        catch (Exception ex){
            // When the resource lookup fails, the main no-result text view is hidden.
            load_tv_noresult.setVisibility(View.GONE);
        }
    }

    public void setNoResultTips(String noResultTips){
        try{
            // Empty tips change nothing. Non-empty tips make the tips line visible and switch the
            // no-result title to the title text size.
            if(!TextUtils.isEmpty(noResultTips)){
                load_tv_noresult_tips.setVisibility(VISIBLE);
                load_tv_noresult_tips.setText(noResultTips);
                load_tv_noresult.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
            }
        }
        catch (Exception ex){
            load_tv_noresult.setVisibility(View.GONE);
        }
    }

    public void setNoWifiTips(int noWifiTipsId){
        try{
            String noWifiTips = getResources().getString(noWifiTipsId);
            setNoWifiTips(noWifiTips);
        }
        catch (Exception ex){
            load_tv_nowifi.setVisibility(View.GONE);
        }
    }

    public void setNoWifiTips(String noWifiTips){
        try{
            // Unlike setNoResultTips, this only sets the text and leaves the tips line's
            // visibility and the title size unchanged.
            if(!TextUtils.isEmpty(noWifiTips)){
                load_tv_nowifi_tips.setText(noWifiTips);
            }
        }
        catch (Exception ex){
            load_tv_nowifi.setVisibility(View.GONE);
        }
    }

    public TextView getLoadNoReslutTipTextView(){
        return load_tv_noresult_tips;
    }

    public LinearLayout getNoresultConditionLayout(){
        return ll_noresult_conditions;
    }

	/**
	 * Each spacer's layout params are replaced by new LinearLayout params with zero width and a
	 * height of marginTop pixels; spacers that were not found are skipped.
	 */
	public void setInnerMarginTopHeight(int marginTop){
        if(norsult_margin_top_view!=null){
            norsult_margin_top_view.setLayoutParams(new LinearLayout.LayoutParams(0,marginTop));
        }
        if(nowifi_margin_top_view!=null){
            nowifi_margin_top_view.setLayoutParams(new LinearLayout.LayoutParams(0,marginTop));
        }
	}
}
