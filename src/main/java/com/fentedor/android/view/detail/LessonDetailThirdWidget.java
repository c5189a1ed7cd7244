/*
 * Shows a course's fee section. The constructor inflates the fee layout once, setData copies a
 * cost description's title and content into its two text views, and getView hands the view to the
 * caller for placement.
 */
package com.fentedor.android.view.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;

public class LessonDetailThirdWidget {
    private BaseActionBarActivity mActivity;

    private View mView;

    public LessonDetailThirdWidget(BaseActionBarActivity activity) {
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.detail_tab_layout3,
                null);
    }

    public void setData(GetCourseDetailResBody.CostDescObj mCostDescObj) {
        // A null cost description leaves whatever text the layout already shows.
        if (mCostDescObj!=null){
            TextView tvFee = (TextView) mView.findViewById(R.id.tv_fee);
            TextView tvFeeDesc = (TextView) mView.findViewById(R.id.tv_cost_desc);
            tvFee.setText(mCostDescObj.title);
            tvFeeDesc.setText(mCostDescObj.content);
        }

    }

    public View getView() {
        return mView;
    }
}
