/*
 * Looks up the map view by id from the current layout, keeps the application cast to EduApp, and
 * sets a fixed entity name when the activity is created.
 */
package com.fentedor.android.activity;

import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.fentedor.android.R;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.fragment.BaseFragmentActivity;

public class BaiDuMapActivity extends BaseFragmentActivity {

    // 地图相关
    // entity名称
    private String entityName;
    private MapView mMapView;
    private EduApp mEduApp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化地图
        mMapView = (MapView) getView(R.id.bmapview);
        mEduApp = (EduApp)getApplication();
        entityName = "testteacher";
    }
}
