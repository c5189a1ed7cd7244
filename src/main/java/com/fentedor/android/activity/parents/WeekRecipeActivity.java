/*
 * Shows the parent-facing daily recipe list. onCreate wires the back button, top bar and failure
 * layout, then requestMenuList fetches menu groups for the cached member, active child and store
 * without a dialog. Every success, business-error and network-error path ends in refreshViews.
 * refreshViews hides the progress bar and then either binds a RecipeAdapter in a two-column grid
 * or shows the empty-recipe view. requestUpdatePraise toggles a like for one DayMenu and adjusts
 * the given count TextView once the server answers.
 */
package com.fentedor.android.activity.parents;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.adapter.RecipeAdapter;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.entity.reqbody.MenuListReq;
import com.fentedor.android.entity.reqbody.UpdateMenuLikeReq;
import com.fentedor.android.entity.resbody.MenuListRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.LogCat;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.webservice.EduParamter;

/**
 * @desc 家长版-每日食谱列表页
 */
public class WeekRecipeActivity extends BaseFragmentActivity implements View.OnClickListener,
        LoadErrLayout.ErrorClickListener {
    private RecyclerView recyclerView;
    private View loadingProgressbar;
    private RecipeAdapter recipeAdapter;
    /**
     * Last parsed menu response, assigned in onSuccess, possibly to null. refreshViews reads this
     * field rather than a parameter, so it must be set before refreshViews runs.
     */
    private MenuListRes resBody;
    private LoadErrLayout lelFailure;

    /**
     * Passed to initTopBar as the top bar's right-hand action, so the news icon opens
     * MessageCenterActivity.
     */
    private View.OnClickListener showMsgList = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent iMsgCenter = new Intent(WeekRecipeActivity.this, MessageCenterActivity.class);
            startActivity(iMsgCenter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_recipe);
        findViewById(R.id.iv_back).setOnClickListener(this);
        initTopBar(true, getString(R.string.str_recipe), 3, R.mipmap.icon_homepage_news,"",showMsgList);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recipe);
        loadingProgressbar = findViewById(R.id.loading_progressbar);
        lelFailure = (LoadErrLayout) findViewById(R.id.failure_view);
        lelFailure.setErrorClickListener(this);
        // Sent last because requestMenuList touches loadingProgressbar and lelFailure, which are
        // only assigned just above.
        requestMenuList();
    }

    /**
     * Both retry callbacks from LoadErrLayout rerun the same request. The request first hides the
     * failure view again.
     */
    @Override
    public void noResultState() {
        requestMenuList();

    }

    @Override
    public void noWifiState() {
        requestMenuList();
    }

    /**
     * Builds the request from MemoryCache. Without an active child, childrenId keeps its default
     * and the request is still sent.
     */
    private void requestMenuList() {
        MenuListReq menuListReq = new MenuListReq();
        menuListReq.userId = MemoryCache.Instance.getMemberId();
        Account.ChildInfo childInfo = MemoryCache.Instance.getActiveChild();
        if (childInfo != null) {// 防止点穿，导致页面崩溃
            menuListReq.childrenId = childInfo.childrenId;
        }
        menuListReq.storeId = MemoryCache.Instance.getAccount().storeId;
        EduParamter eduParamter = EduParamter.GET_DAY_MENU_LIST;
        WebService webService = new WebService(eduParamter);
        // Showing the progress bar and hiding the failure view before sending clears any earlier
        // error state when the request is retried.
        loadingProgressbar.setVisibility(View.VISIBLE);
        lelFailure.setVisibility(View.GONE);
        sendRequestWithNoDialog(RequesterFactory.create(webService, menuListReq, MenuListRes.class),
                new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        // The body was pre-parsed as MenuListRes because that class was passed to
                        // RequesterFactory.create. A missing body is handled exactly like a
                        // business error.
                        resBody = (MenuListRes) jsonResponse.getPreParseResponseBody();
                        if (resBody == null) {
                            onBizError(jsonResponse, requestInfo);
                            return;
                        }
                        LogCat.i("menu","response==>" + resBody.toString());
                        refreshViews();
                    }

                    @Override
                    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        LogCat.e("menu", "error=>" + jsonResponse.toString());
                        // Shows the empty-recipe state with no retry button. refreshViews is still
                        // called so the progress bar is hidden.
                        lelFailure.setVisibility(View.VISIBLE);
                        lelFailure.showError(null, getString(R.string.str_no_recipe));
                        lelFailure.setNoResultIcon(R.mipmap.bg_recipes_empty);
                        lelFailure.setNoResultBtnGone();
                        refreshViews();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        LogCat.e("menu", "error=>" + errorInfo.getDesc());
                        lelFailure.setVisibility(View.VISIBLE);
                        lelFailure.showError(errorInfo, getString(R.string.str_no_recipe));
                        lelFailure.setNoResultIcon(R.mipmap.bg_recipes_empty);
                        lelFailure.setNoResultBtnGone();
                        refreshViews();
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }
                });
    }

    /**
     * Bound from resBody. A null response or a null group list only hides the progress bar and
     * leaves the failure view as the callers set it.
     */
    private void refreshViews() {
        loadingProgressbar.setVisibility(View.GONE);
        if (resBody == null || resBody.groupMenuList == null) {
            return;
        }
        if (resBody.groupMenuList.size() > 0) {
            // A new adapter and layout manager are created on each call, so a retried request
            // replaces the previous list rather than merging into it.
            recipeAdapter = new RecipeAdapter(this, resBody.groupMenuList);
            recipeAdapter.setActivity(mActivity);
            recyclerView.setAdapter(recipeAdapter);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Section headers and footers take the full span of 2, and items take 1, so
                    // items pair up two per row. For example, a group with 3 dishes lays out as a
                    // header row, a row of two dishes, a row with one dish, then the footer row.
                    return recipeAdapter.isSectionHeaderPosition(position)
                            || recipeAdapter.isSectionFooterPosition(position)
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new SpaceItemDecoration());
        } else {
            // A non-null but empty list gets the same empty-recipe view as a failed request.
            lelFailure.setVisibility(View.VISIBLE);
            lelFailure.showError(null, getString(R.string.str_no_recipe));
            lelFailure.setNoResultIcon(R.mipmap.bg_recipes_empty);
            lelFailure.setNoResultBtnGone();
        }
    }

    /**
     * Called with the DayMenu being toggled and the TextView that shows its like count. The view's
     * selected state is treated as the current like state when the count is adjusted.
     */
    public void requestUpdatePraise(final MenuListRes.DayMenu dayMenu,final TextView tvPraiseCount) {
        UpdateMenuLikeReq updateMenuLikeReq = new UpdateMenuLikeReq();
        updateMenuLikeReq.userId = MemoryCache.Instance.getMemberId();
        updateMenuLikeReq.dayMenuId = dayMenu.dayMenuId;
        // Sends the opposite of the model's flag: "1" sends "0", and any other value, including
        // null, sends "1". dayMenu.isLike takes the new flag once the server accepts it.
        updateMenuLikeReq.likeFlag = TextUtils.equals(dayMenu.isLike, "1") ? "0" : "1";
        updateMenuLikeReq.storeId = MemoryCache.Instance.getAccount().storeId;
        EduParamter eduParamter = EduParamter.UPDATE_MENU_LIKE;
        WebService webService = new WebService(eduParamter);
        // The reply is parsed as MenuListRes but its body is never read. The loading dialog is not
        // cancelable by the user.
        sendRequestWithDialog(RequesterFactory.create(webService, updateMenuLikeReq, MenuListRes.class),
                new DialogConfig.Builder().loadingMessage(R.string.loading_default).cancelable(false).build(),
                new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        LogCat.e("praise", "success==>" + jsonResponse.getResponseContent());
                        // Flips the view's selected state, then adjusts the shown count by one in
                        // that direction. Text that does not parse counts as 0: "12" becoming
                        // selected shows "13", and "abc" becoming unselected shows "-1".
                        tvPraiseCount.setSelected(!tvPraiseCount.isSelected());
                        int count = 0;
                        if (tvPraiseCount.isSelected()) {
                            count = StringConversionUtil.parseInt(tvPraiseCount.getText().toString(), 0) + 1;
                        } else {
                            count = StringConversionUtil.parseInt(tvPraiseCount.getText().toString(), 0) - 1;
                        }
                        tvPraiseCount.setText("" + count);
                        // Writes the sent flag and new count back to the model, so dayMenu matches
                        // what the server accepted.
                        dayMenu.isLike = updateMenuLikeReq.likeFlag;
                        dayMenu.likeCount = "" + count;
                        //友盟添加点赞事件
                        if(tvPraiseCount.isSelected()){
                            UmengUtil.takeEvent("10058",WeekRecipeActivity.this.mActivity,
                                    "Food_zan_1");
                        }else{
                            UmengUtil.takeEvent("10059",WeekRecipeActivity.this.mActivity,
                                    "Food_zan_0");
                        }
                    }

                    @Override
                    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        // On a business error the TextView is toggled and counted the same way as
                        // on success. dayMenu.isLike and likeCount are left unchanged.
                        LogCat.e("praise", "error=>" + jsonResponse.toString());
                        tvPraiseCount.setSelected(!tvPraiseCount.isSelected());
                        int count = 0;
                        if (tvPraiseCount.isSelected()) {
                            count = StringConversionUtil.parseInt(tvPraiseCount.getText().toString(), 0) + 1;
                        } else {
                            count = StringConversionUtil.parseInt(tvPraiseCount.getText().toString(), 0) - 1;
                        }
                        tvPraiseCount.setText("" + count);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        // A network error only logs. The view and the model keep their prior
                        // state.
                        LogCat.e("praise", "error=>" + errorInfo.getDesc());
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }
                }
        );
    }

    /**
     * Spacing values are given in dp and converted to pixels with mActivity's display metrics
     * through DimenUtils.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            if (view instanceof TextView) {// 该布局只有sectionHeaderView是TextView
                outRect.left = DimenUtils.dip2px(mActivity, 15);
                outRect.top = DimenUtils.dip2px(mActivity, 24);
                outRect.bottom = DimenUtils.dip2px(mActivity, 7);
            } else {
                // Even item positions get 5dp on the left and 2.5dp on the right, and odd
                // positions get the reverse. When even positions sit in the left column, each pair
                // has 5dp on both outer edges and 2.5 + 2.5 = 5dp between the two cells.
                int itemPosition = recipeAdapter.getItemPosition(pos);
                outRect.top = DimenUtils.dip2px(mActivity, 5);
                if (itemPosition % 2 == 0) {
                    outRect.right = DimenUtils.dip2px(mActivity, 2.5f);
                    outRect.left = DimenUtils.dip2px(mActivity, 5);
                } else {
                    outRect.right = DimenUtils.dip2px(mActivity, 5);
                    outRect.left = DimenUtils.dip2px(mActivity, 2.5f);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled. The back press is performed first, then the analytics
        // event is logged.
        switch (v.getId()) {
            case R.id.iv_back:// 顶部菜单返回键
                onBackPressed();
                UmengUtil.takeEvent("10055", mActivity, "Food_back");
                break;
        }
    }

}
