/*
 * Shows a paged list of stores near the user's cached location and hands the one the user picks
 * back to the calling activity. onCreate reads an optional preselected store id, wires up the
 * list, the map button and the error view, then loads page one. Each successful page is appended
 * to mList, and the row whose id matches the preselected id gets a check mark. Tapping a row, or a
 * result coming back from the map or the address editor, sets mSelectPos and calls returnResult,
 * which puts that store in the result intent and finishes. The refresh listener and the request
 * callback share mPage and mTotalPage to decide whether another page is fetched.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.ChildrenInfoSetActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.reqbody.GetNearbyStoreReqBody;
import com.fentedor.android.entity.resbody.GetNearbyStoreResBody;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.pull.LoadingFooter;
import com.fentedor.android.view.pull.PullToRefreshBase;
import com.fentedor.android.view.pull.PullToRefreshListView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * 附近门店
 */
public class NearbyStoreActivity extends BaseActionBarActivity {
    /**
     * Key under which returnResult puts the chosen store object in the result intent.
     */
    public static final String EXTRA_STORE_OBJ = "store_obj";
    /**
     * Optional incoming extra holding the currently chosen store's id; it marks the matching row
     * and is passed on to the map screen.
     */
    public static final String EXTRA_STORE_ID = "storeId";
    /**
     * Request code for the map screen; onActivityResult reads its "SELECT_POSITION" extra under
     * this code.
     */
    public static final int MAP_REQ_CODE = 235;
    /**
     * Index into mList of the checked store, with -1 meaning none; the adapter compares it with
     * each row position to show the check mark.
     */
    private int mSelectPos = -1;
    private PullToRefreshListView mListView;
    private MyAdapter mAdapter;
    private View mContentLayout;
    private View mLoadingView;
    private LoadErrLayout mErrorLayout;
    private View mEditAddressView;
    private LoadingFooter mFooterView = null;
    /**
     * mPage is the next page to request: it starts at 1 and rises after every successful response,
     * while mTotalPage comes from the server. Example: once page 3 of 3 has loaded, mPage is 4 >
     * 3, so the footer switches to state 4 and pulling no longer requests.
     */
    private int mPage = 1, mTotalPage = 1;
    private String mStoreId;
    /**
     * Holds the stores from all loaded pages; the adapter is given this same list, so appending to
     * it and calling notifyDataSetChanged updates the rows.
     */
    private ArrayList<GetNearbyStoreResBody.NearbyStoreObj> mList = new ArrayList<GetNearbyStoreResBody.NearbyStoreObj>();
    private static final String TRACK_ID = "AQ_1019";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_store_layout);
        setTitle(MemoryCache.Instance.getLocationInfo().getCity());
        // initBundle must run before requestData so mStoreId is set when the first page is
        // matched, and initView must run first because requestData touches the views.
        initBundle();
        initView();
        requestData(true);
    }

    /**
     * Function:初始化intent中数据
     */
    private void initBundle() {
        Intent mIntent = getIntent();

        if (mIntent.hasExtra(EXTRA_STORE_ID)) {
            mStoreId = mIntent.getStringExtra(EXTRA_STORE_ID);
        }
    }

    /**
     * Function:初始化View
     */
    private void initView() {
        ImageView rightToggl = getView(R.id.iv_right);
        rightToggl.setVisibility(View.VISIBLE);
        rightToggl.setImageResource(R.drawable.icon_details_positioning);
        rightToggl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The map only opens once at least one store has loaded; it gets the whole list
                // and the preselected id.
                if (mList != null && !mList.isEmpty()) {
                    MapActivity.startThisActivityForResult(mActivity, MapActivity.getBundle(mList, mStoreId), MAP_REQ_CODE);
                }
            }
        });
        mListView = getView(R.id.lv_content);
        mListView.setMode(4);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past mList.size() belong to the footer row; skipping them keeps
                // mList.get in returnResult within range.
                if (position >= mList.size()) {
                    return;
                }
                mSelectPos = position;
                returnResult();
                mAdapter.notifyDataSetChanged();
                TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID, "Store_select");
            }
        });
        mFooterView = new LoadingFooter(mActivity);
        mFooterView.setBackgroundResource(R.color.bg_main);
        // Footer starts in state 1, the same state the refresh listener uses while more pages
        // remain.
        mFooterView.switchState(1);
        mListView.addFooterView(mFooterView);
        mAdapter = new MyAdapter();
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override public boolean onRefresh(int mode) {
                // When pages remain, the next one is fetched without the full-screen spinner;
                // otherwise the footer shows state 4, bottom auto-refresh is switched off and the
                // pull ends at once.
                mFooterView.switchState(mPage <= mTotalPage ? 1 : 4);
                if (mPage <= mTotalPage) {
                    requestData(false);
                } else {
                    mListView.setCurrentBottomAutoRefreshAble(false);
                    mListView.onRefreshComplete();
                }
                return false;
            }
        });
        mEditAddressView = getView(R.id.ll_edit_address);
        // The edit-address bar starts hidden and is hidden again after an edit returns.
        mEditAddressView.setVisibility(View.GONE);
        getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Request code 4 matches the case 4 branch in onActivityResult; mode 1 and a null
                // text go to ChildrenInfoSetActivity.
                startToSetActivity(4, 1, null);
                TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID, "Store_tips");
            }
        });
        mContentLayout = getView(R.id.ll_content);
        mLoadingView = getView(R.id.loading_progressbar);
        mErrorLayout = getView(R.id.rl_err);
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override public void noWifiState() {
                // A retry from the network-error view reloads with the spinner. mPage only rises
                // on success, so the same page is asked for again.
                requestData(true);
            }

            @Override public void noResultState() {
            }
        });
    }

    /**
     * Function:请求相关数据
     */
    private void requestData(boolean isLoading) {
        // isLoading true (first load or retry) swaps the content for the spinner; false keeps the
        // list visible while the next page loads.
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        GetNearbyStoreReqBody reqBody = new GetNearbyStoreReqBody();
        // Location, user and store id are read from MemoryCache on every call; only the page
        // number changes between requests.
        reqBody.latitude = String.valueOf(MemoryCache.Instance.getLocationInfo().getLatitude());
        reqBody.longitude = String.valueOf(MemoryCache.Instance.getLocationInfo().getLongitude());
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.page = String.valueOf(mPage);
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        WebService ws = new WebService(EduParamter.GET_NEARBY_STORE_LIST);
        sendRequestWithNoDialog(RequesterFactory.create(ws, reqBody, GetNearbyStoreResBody.class), new IRequestListener() {
            @Override public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                // mPage advances on any successful response, even one whose store list is empty
                // and ends in the error view.
                mPage++;
                GetNearbyStoreResBody resBody = (GetNearbyStoreResBody) response.getPreParseResponseBody();
                if (null != resBody && null != resBody.storeList && !resBody.storeList.isEmpty()) {
                    // Integer.parseInt needs totalPage to be a decimal integer string.
                    mTotalPage = Integer.parseInt(resBody.totalPage);
                    mFooterView.switchState(mPage <= mTotalPage ? 1 : 4);
                    mList.addAll(resBody.storeList);
                    int size = mList.size();
                    // The whole list is rescanned after each page and the last match wins, so the
                    // preselected store stays checked whichever page it arrived on.
                    for (int i = 0; i < size; i++) {
                        GetNearbyStoreResBody.NearbyStoreObj obj = mList.get(i);
                        if (TextUtils.equals(mStoreId, obj.storeId)) {
                            mSelectPos = i;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    mContentLayout.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.GONE);
                } else {
                    // A missing or empty store list is handled as a business error: the error view
                    // shows with its no-result button hidden.
                    this.onBizError(response, requestInfo);
                }

                // The pull-to-refresh is ended on both branches, since onBizError also ends it.
                mListView.onRefreshComplete();
            }

            @Override public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                mListView.onRefreshComplete();
                mLoadingView.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setNoResultBtnGone();
            }

            @Override public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
                mListView.onRefreshComplete();
                mLoadingView.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                // The error view shows the description taken from the failed request.
                mErrorLayout.errShow(errInfo.getDesc());
            }

            // A cancelled request leaves the views as they were.
            @Override public void onCanceled(CancelInfo cancelInfo) {
            }
        });
    }

    /**
     * 跳转编辑地址
     *
     * @param reqCode 请求码
     * @param mode    当前模式
     * @param orgText 默认文本
     */
    private void startToSetActivity(int reqCode, int mode, String orgText) {
        // The mode and default text go in a bundle under "currentMode" and "showText"; the result
        // arrives in onActivityResult under reqCode.
        Intent mIntent = new Intent(mActivity, ChildrenInfoSetActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("currentMode", mode);
        mBundle.putString("showText", orgText);
        mIntent.putExtras(mBundle);
        startActivityForResult(mIntent, reqCode);
    }

    /**
     * 返回选中的店铺
     */
    private void returnResult() {
        Intent mIntent = new Intent();
        // mSelectPos must be a valid index into mList; callers set it from a row tap or from a
        // returned extra first.
        GetNearbyStoreResBody.NearbyStoreObj obj = mList.get(mSelectPos);
        mIntent.putExtra(EXTRA_STORE_OBJ, obj);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MAP_REQ_CODE:
                    // If the map returns no "SELECT_POSITION" extra, the current selection is kept
                    // and returned.
                    mSelectPos = data.getIntExtra("SELECT_POSITION", mSelectPos);
                    returnResult();
                    break;

                case 4:
                    // 编辑地址后更新
                    mEditAddressView.setVisibility(View.GONE);
                    // After an address edit, the position is read from the result the same way,
                    // and that store is returned.
                    mSelectPos = data.getIntExtra("SELECT_POSITION", mSelectPos);
                    returnResult();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is logged after super.onBackPressed has already started closing the
        // screen.
        TalkingDataClient.getInstance().onEvent(mActivity, TRACK_ID, "Store_back");
    }

    /**
     * Renders one store per row and reads the outer mSelectPos to decide which row shows the check
     * mark.
     */
    private class MyAdapter extends CommonAdapter<GetNearbyStoreResBody.NearbyStoreObj> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_nearby_store, parent, false);
                convertView.setBackgroundResource(R.color.main_white);
            }
            ImageView iv_photo = ViewHolder.get(convertView, R.id.iv);
            View checked = ViewHolder.get(convertView, R.id.iv_label);
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_item_title);
            TextView tv_address = ViewHolder.get(convertView, R.id.tv_item_address);
            TextView tv_distance = ViewHolder.get(convertView, R.id.tv_item_distance);
            View line = ViewHolder.get(convertView, R.id.tv_item_line);

            // The divider is hidden on the last data row, so none is drawn above the footer.
            line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            GetNearbyStoreResBody.NearbyStoreObj mItem = mData.get(position);
            checked.setVisibility(mSelectPos == position ? View.VISIBLE : View.GONE);
            if (mItem != null) {
                imageLoader.displayImage(mItem.imageUrl, iv_photo, R.mipmap.bg_photo_default);
                tv_name.setText(mItem.storeName);
                tv_name.setVisibility(TextUtils.isEmpty(mItem.storeName) ? View.GONE : View.VISIBLE);
                tv_address.setText(mItem.address);
                tv_address.setVisibility(TextUtils.isEmpty(mItem.address) ? View.GONE : View.VISIBLE);
                String distanceStr;
                // storeDistance is a metre string: values under 1000 show as metres, e.g. "850"
                // gives 约850米; larger values go through getOneDecimal with divisor "1000" and show
                // as kilometres.
                if (StringConversionUtil.parseInt(mItem.storeDistance) < 1000) {
                    distanceStr = String.format("距您当前位置约%1$s%2$s", mItem.storeDistance, "米");
                } else {
                    distanceStr = String.format("距您当前位置约%1$s%2$s", EduUtils.getOneDecimal(mItem.storeDistance, "1000"), "公里");
                }
                tv_distance.setText(distanceStr);
                // The distance line is hidden when the parsed distance is zero or negative.
                tv_distance.setVisibility(StringConversionUtil.parseInt(mItem.storeDistance) <= 0 ? View.GONE : View.VISIBLE);
            }
            return convertView;
        }
    }
}
