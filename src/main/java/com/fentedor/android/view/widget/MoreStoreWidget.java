/*
 * Builds or adopts a store header with a divider, a store title and a "more stores" link, and
 * opens the nearby-store screen when the link is tapped. setData remembers the store and fills the
 * title and divider, and onClick later reads that store to pass its id along. initView must run
 * before setData, getView or setVisibility, since those use the views it looks up.
 */
package com.fentedor.android.view.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.NearbyStoreActivity;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.UmengUtil;

/**
 * 控件：更多门店
 */
public class MoreStoreWidget implements View.OnClickListener {

    /**
     * Request code given to startActivityForResult so the host activity can tell which result came
     * back from the nearby-store screen.
     */
    public final static int MORE_STORE_REQ_CODE = 333;

    private BaseFragmentActivity mActivity = null;
    private View mView = null;

    private View mLineView = null;
    private LinearLayout mMoreLayout = null;
    private TextView mStoreTitleView = null;
    private GetCourseDetailResBody.StoreInfoObj mStoreObj = null;

    public MoreStoreWidget(BaseFragmentActivity activity) {
        mActivity = activity;
    }

    public void initView(View view) {
        // With no view passed in, the layout is inflated without a parent, so the caller must
        // attach getView() itself.
        mView = view == null ? View.inflate(mActivity, R.layout.parent_more_store_header_layout, null) : view;

        mLineView = mView.findViewById(R.id.v_line);
        mMoreLayout = (LinearLayout) mView.findViewById(R.id.ll_more);
        mStoreTitleView = (TextView) mView.findViewById(R.id.tv_store_title);
        TextView moreStoreView = (TextView) mView.findViewById(R.id.tv_more_store);
        moreStoreView.setOnClickListener(this);
    }

    /**
     * 设置门店数据
     *
     * @param storeInfoObj 门店信息
     * @param isNeedLine   是否需要分割线
     */
    public void setData(GetCourseDetailResBody.StoreInfoObj storeInfoObj, boolean isNeedLine) {
        mStoreObj = storeInfoObj;
        mLineView.setVisibility(isNeedLine ? View.VISIBLE : View.GONE);
        // A null store or an empty name clears the title rather than leaving text from an earlier
        // call.
        mStoreTitleView.setText(storeInfoObj != null && !TextUtils.isEmpty(storeInfoObj.storeName) ? storeInfoObj.storeName : "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_more_store) {
            // umeng-统计
            UmengUtil.takeEvent("10006", mActivity, "Home_morestore");

            Intent intent = new Intent(mActivity, NearbyStoreActivity.class);
            // The storeId extra is added only when a store with a non-empty id has been set;
            // otherwise the screen starts with no extra.
            if (mStoreObj != null && !TextUtils.isEmpty(mStoreObj.storeId)) {
                intent.putExtra("storeId", mStoreObj.storeId);
            }
            mActivity.startActivityForResult(intent, MORE_STORE_REQ_CODE);
        }
    }

    /**
     * 获得控件
     *
     * @return 控件的根View
     */
    public View getView() {
        return mView;
    }

    /**
     * 设置可见性
     *
     * @param hide 可见性取值
     */
    public void setVisibility(int hide) {
        mView.setVisibility(hide);
    }
}
