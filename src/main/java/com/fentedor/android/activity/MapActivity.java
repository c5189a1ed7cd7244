/*
 * Shows a list of stores as markers on an AMap map, with a bottom card describing the selected
 * store, and can hand the selected store's position back to the caller. Callers build the extras
 * with getBundle and launch through one of the start methods. onCreate reads the extras, fills the
 * card and registers the activity as the map's location source. When the single location fix
 * arrives, onLocationChanged adds markers for the stores and installs a click handler. refreshUi
 * then recolors the markers and updates mSelectStoreId, which the select button reads when it
 * finishes. mList and mMarkerStoreIds grow together, one entry per marker, so the same index
 * refers to the same store.
 */
package com.fentedor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.qualerel.utils.LogCat;
import com.fentedor.android.R;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody.StoreInfoObj;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.EduUtils;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.view.roundedimage.RoundedImageView;

import java.util.ArrayList;

public class MapActivity extends BaseFragmentActivity implements LocationSource, AMapLocationListener {
    /**
     * Result extra key holding the int index, within the passed store list, of the store that was
     * selected when the user tapped the select button.
     */
    public static final String EXTRA_SELECT_POSTION = "SELECT_POSITION";
    public static final String EXTRA_SELECT_STORE_ID = "select_store_id";
    public static final String EXTRA_STORE_OBJECT = "storeObject";
    /**
     * Markers in creation order, created lazily by addMarker; refreshUi indexes it in step with
     * mMarkerStoreIds.
     */
    private ArrayList<Marker> mList;
    private ArrayList<String> mMarkerStoreIds = new ArrayList<String>();// 每个点对应的店铺ID
    private MapView mMapView = null;
    private AMap mAmap = null;
    private View mBottomCardView = null;
    private RoundedImageView mStoreImgView = null;
    private TextView mStoreTitleView = null;
    private TextView mStoreAddressView = null;
    private TextView mStoreDistanceView = null;
    private TextView mSelectView;
    /**
     * 必要参数
     */
    private ArrayList<StoreInfoObj> mStoreInfoObjects = null;
    private String mSelectStoreId;// 当前选中的店铺ID

    /**
     * Callback handed in by the map in activate and cleared in deactivate; a fix arriving after
     * that still adds markers but no longer updates the map's own location dot.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created in activate, then stopped, released and nulled in deactivate; onDestroy calls
     * deactivate so the client does not outlive the activity.
     */
    AMapLocationClient mLocationClient;
    AMapLocationClientOption mLocationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBundle must run before initView, because initView decides between hiding the card,
        // initFirst and updateInfo from the list and selected id read out of the extras.
        setContentView(R.layout.map_layout);
        initBundle();
        initView();
        mMapView = (MapView) getView(R.id.map);
        mSelectView = (TextView)getView(R.id.tv_select);
        // The select button only appears when more than one store was passed, which also keeps its
        // click handler from running against a null list.
        mSelectView.setVisibility(mStoreInfoObjects != null && mStoreInfoObjects.size() > 1 ? View.VISIBLE : View.GONE);
        mSelectView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns the index of the selected store in the original list, not its marker
                // index; if no store id matches mSelectStoreId, the result is RESULT_OK with no
                // data.
                for (int i = 0; i < mStoreInfoObjects.size(); i++) {
                    StoreInfoObj storeInfoObj = mStoreInfoObjects.get(i);
                    if (TextUtils.equals(storeInfoObj.storeId, mSelectStoreId)) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_SELECT_POSTION, i);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        // The MapView is driven by this activity's lifecycle, here and in onResume, onPause,
        // onDestroy and onSaveInstanceState.
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();
        UiSettings aUiSettings = mAmap.getUiSettings();
        aUiSettings.setZoomControlsEnabled(false);
        aUiSettings.setMyLocationButtonEnabled(false);
        // With this activity as the location source, enabling my-location on the next line makes
        // the map call activate, which starts the one-shot fix.
        mAmap.setLocationSource(this);
        mAmap.setMyLocationEnabled(true);
        // The location icon comes from a resource, the accuracy circle gets a transparent stroke
        // and a fill colour from resources.
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_landmark_oneself));
        style.strokeColor(getResources().getColor(R.color.transparent));
        style.radiusFillColor(getResources().getColor(R.color.map_icon_stroke_color));
        mAmap.setMyLocationStyle(style);
    }

    /**
     * Both start methods expect a bundle built by getBundle; only the ForResult variant lets the
     * caller receive EXTRA_SELECT_POSTION.
     */
    public static void startThisActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startThisActivityForResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获得传递的值
     * 
     * @param storeObjs
     *            店铺信息列表
     * @return Bundle
     */
    public static Bundle getBundle(ArrayList<? extends StoreInfoObj> storeObjs, String selectStoreId) {
        Bundle bundle = new Bundle();
        // The list goes in as a Serializable and initBundle reads it back with an unchecked cast;
        // a null or empty selectStoreId makes initView fall back to the first store.
        bundle.putSerializable(EXTRA_STORE_OBJECT, storeObjs);
        bundle.putSerializable(EXTRA_SELECT_STORE_ID, selectStoreId);
        return bundle;
    }

    /**
     * @Description: 添加点
     * @param latLng
     * @param selectRes 标记图标资源，为0时使用默认图标
     */
    private void addMarker(LatLng latLng, int selectRes) {
        MarkerOptions markerOptions = new MarkerOptions();
        // With a zero resource, no icon is set and the map's default marker is used.
        if (selectRes != 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(selectRes));
        }
        markerOptions.position(latLng);
        Marker marker = mAmap.addMarker(markerOptions);
        if (mList == null) {
            mList = new ArrayList<Marker>();
        }
        mList.add(marker);
    }

    /**
     * 初始化Bundle
     */
    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, both fields stay null and initView hides the card.
            mStoreInfoObjects = (ArrayList<StoreInfoObj>) bundle.get(EXTRA_STORE_OBJECT);
            mSelectStoreId = bundle.getString(EXTRA_SELECT_STORE_ID);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mBottomCardView = getView(R.id.map_card);
        mStoreImgView = (RoundedImageView) findViewById(R.id.riv_store);
        mStoreTitleView = (TextView) findViewById(R.id.tv_card_title);
        mStoreAddressView = (TextView) findViewById(R.id.tv_address);
        mStoreDistanceView = (TextView) findViewById(R.id.tv_distance);
        // No list hides the card, a missing selected id shows the first store and selects it, and
        // otherwise updateInfo shows the store matching the passed id.
        if (mStoreInfoObjects == null) {
            mBottomCardView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(mSelectStoreId)) {
            initFirst();
        } else {
            updateInfo();
        }
        getView(R.id.iv_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initBottom() {
        
    }

    /**
     * 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped and released before the MapView itself is destroyed.
        deactivate();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy, one-shot mode means onLocationChanged normally runs once per activate
        // call.
        mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        // 设置为单次定位
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // The listener is cleared and the location client is stopped and released.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogCat.e("cl10011", amapLocation.getAddress());
        if (mListener != null) {
            mListener.onLocationChanged(amapLocation);
        }
        // The null check sits in the loop condition, so no list means no markers. Stores missing
        // latitude or longitude get neither a marker nor an id entry, which keeps mList and
        // mMarkerStoreIds aligned. Unparseable coordinates fall back to 0 through parseDouble's
        // default. The camera moves to each marker in turn and ends on the last store that has
        // coordinates. For example, with three stores where the second lacks a longitude, there
        // are two markers with ids for stores 0 and 2, and the camera ends on store 2.
        for (int i = 0; mStoreInfoObjects != null && i < mStoreInfoObjects.size(); i++) {
            StoreInfoObj storeInfoObj = mStoreInfoObjects.get(i);
            if (!TextUtils.isEmpty(storeInfoObj.latitude) && !TextUtils.isEmpty(storeInfoObj.longitude)) {
                LatLng latLng = new LatLng(StringConversionUtil.parseDouble(storeInfoObj.latitude, 0d),
                        StringConversionUtil.parseDouble(storeInfoObj.longitude, 0d));
                // The store matching the current selection gets the selected icon; every other
                // store gets the rest icon.
                addMarker(latLng, TextUtils.equals(storeInfoObj.storeId, mSelectStoreId)?R.mipmap.icon_landmark_selected:R.drawable.icon_landmark_rest);
                mMarkerStoreIds.add(storeInfoObj.storeId);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
        mAmap.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                refreshUi(clickedMarker);
                // Returning false lets the map also run its default marker-click behaviour after
                // refreshUi.
                return false;
            }
        });
    }
    
    /**
     * 刷新UI
     */
    private void refreshUi(Marker currentMarker) {
        // Both descriptors are built once per click; markers are matched by map marker id, so only
        // the clicked one gets the selected icon.
        BitmapDescriptor selected = BitmapDescriptorFactory.fromResource(R.mipmap.icon_landmark_selected);
        BitmapDescriptor rest = BitmapDescriptorFactory.fromResource(R.drawable.icon_landmark_rest);
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            Marker marker = mList.get(i);
            if (TextUtils.equals(marker.getId(), currentMarker.getId())) {
                // Stores without coordinates have no marker, so the marker's store comes from
                // mMarkerStoreIds, which is kept in the same order as mList.
                mSelectStoreId = mMarkerStoreIds.get(i);
                updateInfo();
                marker.setIcon(selected);
            } else {
                marker.setIcon(rest);
            }
        }
        
    }
    
    /**
     * With a selected id, only a non-null store whose id matches fills the card; if none matches,
     * the card keeps its previous content and visibility. With an empty id, every store is written
     * in turn, so the last one stays shown.
     */
    private void updateInfo() {
        for (StoreInfoObj storeInfoObj : mStoreInfoObjects) {
            if (!TextUtils.isEmpty(mSelectStoreId)) {
                if (storeInfoObj == null || !TextUtils.equals(storeInfoObj.storeId, mSelectStoreId)) {
                    continue;
                }
            }
            mBottomCardView.setVisibility(View.VISIBLE);
            // 名称
            mStoreTitleView.setText(storeInfoObj.storeName);
            // 图片
            imageLoader.displayImage(storeInfoObj.imageUrl, mStoreImgView, R.mipmap.bg_photo_default);
            // 店铺地址
            mStoreAddressView.setText(storeInfoObj.address);
            // 距离
            String distance;
            // Distances below 1000 are shown as given with the first unit string. Larger ones are
            // passed to EduUtils.getOneDecimal with "1000" and shown with the second unit string.
            // For example, "850" takes the first branch and "2300" the second.
            if (StringConversionUtil.parseInt(storeInfoObj.storeDistance) < 1000) {
                distance = String.format("\u8ddd\u60a8\u5f53\u524d\u4f4d\u7f6e\u7ea6%s%s", storeInfoObj.storeDistance,"\u7c73");
            } else {
                distance = String.format("\u8ddd\u60a8\u5f53\u524d\u4f4d\u7f6e\u7ea6%1s%2s", EduUtils.getOneDecimal(storeInfoObj.storeDistance,"1000"),"\u516c\u91cc");
            }
            mStoreDistanceView.setText(distance);
            // The distance line is hidden when the field is empty, even though its text was set
            // just above.
            mStoreDistanceView.setVisibility(TextUtils.isEmpty(storeInfoObj.storeDistance) ? View.GONE : View.VISIBLE);
        }
    }

    /** 
     * @Description: 显示第一条店铺数据
     */
    private void initFirst(){
        // Reads element 0 with no size check, so it relies on a non-empty list; initView only
        // calls it after confirming the list is non-null.
        mBottomCardView.setVisibility(View.VISIBLE);
        // 名称
        mStoreTitleView.setText(mStoreInfoObjects.get(0).storeName);
        // 图片
        imageLoader.displayImage(mStoreInfoObjects.get(0).imageUrl, mStoreImgView, R.mipmap.bg_photo_default);
        // 店铺地址
        mStoreAddressView.setText(mStoreInfoObjects.get(0).address);
        // Showing the first store also makes it the selected one; initView calls this only when
        // no id was passed in through the bundle.
        mSelectStoreId = mStoreInfoObjects.get(0).storeId;
        // 距离
        String distance;
        // Uses the same distance formatting and unit choice as updateInfo, applied to the first
        // store.
        if (StringConversionUtil.parseInt(mStoreInfoObjects.get(0).storeDistance) < 1000) {
            distance = String.format("\u8ddd\u60a8\u5f53\u524d\u4f4d\u7f6e\u7ea6%s%s", mStoreInfoObjects.get(0).storeDistance,
                    "\u7c73");
        } else {
            distance = String.format("\u8ddd\u60a8\u5f53\u524d\u4f4d\u7f6e\u7ea6%1s%2s", EduUtils.getOneDecimal(
                    mStoreInfoObjects.get(0).storeDistance, "1000"), "\u516c\u91cc");
        }
        mStoreDistanceView.setText(distance);
        mStoreDistanceView
                .setVisibility(TextUtils.isEmpty(mStoreInfoObjects.get(0).storeDistance) ? View.GONE : View.VISIBLE);
        
    }
}
