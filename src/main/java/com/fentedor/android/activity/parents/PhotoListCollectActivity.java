/*
 * Shows the parent's favourited photos for the active child in a four-column grid, split into
 * sections that each have a header with a group label and a photo count. requestData sends the
 * photo-list request with the favourite flag set, then fills two structures from the reply: the
 * grouped list given to the sectioned adapter, and a flat mImageList in the same group order for
 * the full-screen viewer. loading, handleBizErrorData and handleErrorData switch between the
 * loading view, the grid and the error layout. Tapping a photo turns its section and position into
 * a flat index and opens the viewer. Tapping its mark sends a favourite request and, on success,
 * sets result 5 and reloads the list.
 */
package com.fentedor.android.activity.parents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.adapter.SectionedRecyclerViewAdapter;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.reqbody.GetChildrenPhotoListReqBody;
import com.fentedor.android.entity.reqbody.PromiseReqBody;
import com.fentedor.android.entity.resbody.GetChildPhotoListResBody;
import com.fentedor.android.entity.resbody.PromiseResbody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.SectionedSpanSizeLookup;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * <p>
 * 家长看照片列表页--收藏列表<br>
 *
 */
public class PhotoListCollectActivity extends BaseFragmentActivity implements View.OnClickListener {
    /** 友盟统计 id **/
    private static final String UMENG_ID = "AQ_1007";
    /**
     * Last parsed reply; it is replaced on every successful request, including the reload after a
     * favourite change.
     */
    private GetChildPhotoListResBody resBody = null;
    private RecyclerView mRecyclerView = null;
    private PhotoListAdapter mAdapter = null;
    private RelativeLayout mLoadingLayout = null;
    private LoadErrLayout mErrorLayout = null;
    /**
     * Flat copy of all photos, in group order, built in setData; the photo click sends this whole
     * list as JSON and picks one entry from it by a computed flat index.
     */
    private ArrayList<CommonImageEntity> mImageList = new ArrayList<>();
    private Context context;
    private boolean isCancleCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_collect_layout);
        context = this;
        initTopBar(true, "我的收藏", 3, R.mipmap.icon_homepage_news, "", showMsgList);
        getView(R.id.iv_back).setOnClickListener(this);
        mRecyclerView = (RecyclerView) getView(R.id.rv_child_photo);
        mAdapter = new PhotoListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestData();
            }

            @Override
            public void noWifiState() {
                requestData();
            }
        });
        // Item size is the screen width minus 56 dp, split over four columns. For example, 1080 px
        // wide at density 3 gives (1080 − 168) / 4 = 228 px. PhotoItemViewHolder reads this as the
        // cell height, so it is set in onCreate before the grid lays out any items.
        mGridItemWidth = (int) ((dm.widthPixels - (dm.density * 56)) / 4);

        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        // Span sizes come from this lookup per adapter position, so it is built from both the
        // adapter and the four-span manager.
        final SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(mAdapter, manager);
        manager.setSpanSizeLookup(lookup);

        mRecyclerView.setLayoutManager(manager);
        // Adds 5 dp right and bottom gaps between photo cells; PhotoSpace skips header and footer
        // positions.
        mRecyclerView.addItemDecoration(new PhotoSpace(mAdapter, DimenUtils.dip2px(mActivity, 5), DimenUtils.dip2px(mActivity, 5)));
        // reqBody is reused for every call to requestData, so this flag, set once here, applies to
        // retries and to reloads after a favourite change.
        reqBody.isFavorite = "1";
        requestData();
        // Result 9 is the default; a successful favourite change replaces it with 5.
        setResult(9);
    }

    /**
     * 查看消息列表
     * */
    private View.OnClickListener showMsgList = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent iMsgCenter = new Intent(PhotoListCollectActivity.this, MessageCenterActivity.class);
            startActivity(iMsgCenter);
        }
    };
    /**
     * Shared request body. Its initializer runs before onCreate, so it already exists when
     * onCreate sets isFavorite. Only the store and child ids are refreshed on each request.
     */
    GetChildrenPhotoListReqBody reqBody = new GetChildrenPhotoListReqBody();
    private void requestData() {
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        // childrenId is sent as null when MemoryCache has no active child.
        reqBody.childrenId = MemoryCache.Instance.getActiveChild() != null ? MemoryCache.Instance.getActiveChild().childrenId : null;
        // Hides both the error layout and the grid while the request runs.
        loading(true);
        this.sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_CHILDREN_PHOTO_LIST),
                reqBody, GetChildPhotoListResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                resBody = (GetChildPhotoListResBody) jsonResponse.getPreParseResponseBody();
                // A null body or an empty group list is shown as "no result", not as an empty
                // grid. This also happens when a reload comes back with no photos left.
                if (resBody != null && !EduUtils.isListEmpty(resBody.chilerenPhotoList)) {
                    // The grid is made visible before the adapter gets its data.
                    loading(false);
                    setData(resBody);
                } else {
                    handleBizErrorData();
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                handleBizErrorData();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                handleErrorData(errorInfo);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }

        });
    }

    /**
     * Rebuilds mImageList from scratch in group order. Null groups, groups with empty photo lists,
     * and null photos are skipped, so each kept photo becomes one CommonImageEntity with its
     * description, URL, date and title.
     */
    private void setData(GetChildPhotoListResBody resBody) {
        mImageList.clear();
        for (GetChildPhotoListResBody.ChildrenPhotoObject childrenPhotoObject : resBody.chilerenPhotoList) {
            if (childrenPhotoObject == null || EduUtils.isListEmpty(childrenPhotoObject.photoList)) {
                continue;
            }
            for (GetChildPhotoListResBody.PhotoObject object : childrenPhotoObject.photoList) {
                if (object == null) {
                    continue;
                }
                CommonImageEntity entity = new CommonImageEntity();
                entity.content = object.photoDesc;
                entity.imageUrl = object.photoUrl;
                entity.time = object.photoDate;
                entity.title = object.photoTitle;
                mImageList.add(entity);
            }
        }

        // The adapter gets the reply's grouped list as is; it keeps this reference and does not
        // copy it.
        mAdapter.setData(resBody.chilerenPhotoList);
    }

    /**
     * Used as the height of each photo cell; it is assigned in onCreate.
     */
    private int mGridItemWidth;

    /**
     * Holds one grid cell. The two mark drawables are loaded for each holder from the activity
     * context when the holder is constructed.
     */
    private class PhotoItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView = null;
        private ImageView ivPromise = null;
        Drawable drawablePromise = ContextCompat.getDrawable(context, R.mipmap.promise);
        Drawable drawablePromised = ContextCompat.getDrawable(context, R.mipmap.promised);

        public PhotoItemViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_pic);
            ivPromise = (ImageView) itemView.findViewById(R.id.iv_promise);
            // The cell keeps its natural width, and its height is fixed to the computed grid item
            // width.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mGridItemWidth);
            itemView.setLayoutParams(params);

        }

        /**
         * position is the index within the section, not the adapter position; section indexes
         * childrenPhotoList.
         */
        public void setData(final int position, final ArrayList<GetChildPhotoListResBody.ChildrenPhotoObject> childrenPhotoList,
                            final int section) {
            final GetChildPhotoListResBody.PhotoObject data = childrenPhotoList.get(section).photoList.get(position);

            imageLoader.displayImage(data.photoUrlSmall, photoView, R.mipmap.bg_photo_default);
            // Any favourite value other than "0" shows the second drawable.
            if(data.favorite.equals("0")){
                ivPromise.setImageDrawable(drawablePromise);
            }else{
                ivPromise.setImageDrawable(drawablePromised);
            }

            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengUtil.takeEvent("10061", mActivity, "Photo_pic");
                    // Flat index = position within the section + the photo counts of all earlier
                    // sections. For example, with sections of 3 and 5 photos, position 1 in
                    // section 1 gives 1 + 3 = 4.
                    int currentPosition = 0;
                    currentPosition = position;
                    for (int i = 0; i < section; i++) {
                        currentPosition += EduUtils.getListSize(childrenPhotoList.get(i).photoList);
                    }

                    Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
                    // The whole flat list goes to the viewer, with the start index passed as a
                    // string.
                    String imageJson = JsonHelper.getInstance().toJson(mImageList,
                            new TypeToken<ArrayList<CommonImageEntity>>() {
                            }.getType());
                    intent.putExtra("imageUris", imageJson);
                    intent.putExtra("imageIndex", String.valueOf(currentPosition));
                    intent.putExtra("umeng_id", "AQ_1007");
                    intent.putExtra("value", "Photo_pic_save");
                    startActivity(intent);
                }
            });

            ivPromise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A new body for each tap. The user and child ids come from MemoryCache, and
                    // photoId comes from the photo bound to this cell. The type "0" is paired with
                    // the cancel-favourite failure toast below.
                    PromiseReqBody mPromiseReqBody = new PromiseReqBody();
                    mPromiseReqBody.userId = MemoryCache.Instance.getMemberId();
                    mPromiseReqBody.childrenId = MemoryCache.Instance.getChildId();
                    mPromiseReqBody.photoId = data.photoId;
                    mPromiseReqBody.type = "0";
                    mPromiseReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
                    sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.FAVOURITE_CHILDREN_PHOTO),
                            mPromiseReqBody, PromiseResbody.class), new IRequestListener() {
                        @Override
                        public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                            // On success the activity result becomes 5 and the list is fetched
                            // again, so the grid reflects the server's current favourites.
                            isCancleCollect = true;
                            setResult(5);
                            requestData();
                        }

                        @Override
                        public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                            // A business error only shows a toast; the grid and the mark stay as
                            // they were.
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                            Toast.makeText(context, getString(R.string.common_nowifi_networkerror_title), Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onCanceled(CancelInfo cancelInfo) {

                        }
                    });
                }
            });

        }

    }

    /**
     * Section header holder, showing a group label and its photo count.
     */
    private class PhotoHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView = null;
        private TextView countView = null;

        public PhotoHeaderViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            countView = (TextView) itemView.findViewById(R.id.tv_count);

        }

        public void setData(String time, String count) {

            timeView.setText(time);
            // The count string is inserted as it is into the "共%s张" pattern, with no parsing.
            countView.setText(String.format("共%s张", count));
        }

    }

    /**
     * Sectioned adapter where each ChildrenPhotoObject is a section, with its groupDesc and
     * countDesc in the header, and each of its photos is an item. No section has a footer.
     */
    public class PhotoListAdapter
            extends
            SectionedRecyclerViewAdapter<PhotoListCollectActivity.PhotoHeaderViewHolder, PhotoListCollectActivity.PhotoItemViewHolder, RecyclerView.ViewHolder> {

        /**
         * Starts empty, so the grid shows nothing until the first successful reply replaces it
         * through setData.
         */
        private ArrayList<GetChildPhotoListResBody.ChildrenPhotoObject> childrenList = new ArrayList<GetChildPhotoListResBody.ChildrenPhotoObject>();

        public void setData(ArrayList<GetChildPhotoListResBody.ChildrenPhotoObject> childrenPhotoList) {
            // The list reference is replaced, not copied, and every row is rebound.
            this.childrenList = childrenPhotoList;
            notifyDataSetChanged();
        }

        @Override
        protected int getSectionCount() {
            return EduUtils.getListSize(childrenList);
        }

        @Override
        protected int getItemCountForSection(int section) {
            // The item count of a section is the size of that group's photo list.
            return EduUtils.getListSize(childrenList.get(section).photoList);
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            return false;
        }

        @Override
        protected PhotoListCollectActivity.PhotoHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent,
                                                                                                 int viewType) {
            // Inflated with no parent, so layout params from the root XML element are not applied.
            View view = View.inflate(mActivity, R.layout.child_photo_list_item_header_layout, null);
            return new PhotoListCollectActivity.PhotoHeaderViewHolder(view);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected PhotoListCollectActivity.PhotoItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Also inflated with no parent; the PhotoItemViewHolder constructor sets its own
            // layout params to make up for this.
            View view = View.inflate(mActivity, R.layout.photo_pic_layout, null);
            return new PhotoListCollectActivity.PhotoItemViewHolder(view);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(PhotoListCollectActivity.PhotoHeaderViewHolder holder, int section) {
            // Header text comes straight from the group's groupDesc and countDesc fields.
            holder.setData(childrenList.get(section).groupDesc, childrenList.get(section).countDesc);

        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

        }

        @Override
        protected void onBindItemViewHolder(PhotoListCollectActivity.PhotoItemViewHolder holder, int section, int position) {
            holder.setData(position, childrenList, section);
        }

    }

    /**
     * Adds spacing around photo cells only. Headers and footers get no offset, and cells whose
     * one-based item value is a multiple of four get no right gap.
     */
    private class PhotoSpace extends RecyclerView.ItemDecoration {

        private SectionedRecyclerViewAdapter mAdapter = null;
        private int mHorizontalSpace;
        private int mVerticalSpace;

        public PhotoSpace(SectionedRecyclerViewAdapter adapter, int horizontalSpace, int verticalSpace) {
            this.mAdapter = adapter;
            this.mHorizontalSpace = horizontalSpace;
            this.mVerticalSpace = verticalSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // This is the layout position in the adapter, which counts headers as positions.
            int position = parent.getChildLayoutPosition(view);
            if (mAdapter.isSectionHeaderPosition(position) || mAdapter.isSectionFooterPosition(position)) {
                return;
            }
            // After adding 1, every value divisible by 4 gets right = 0. For example, 3 becomes 4
            // and loses its right gap, while 4 becomes 5 and keeps it. Every photo cell gets the
            // bottom gap.
            int itemPosition = mAdapter.getItemPosition(position) + 1;
            if (itemPosition % 4 == 0) {
                outRect.right = 0;
            } else {
                outRect.right = mHorizontalSpace;
            }
            outRect.bottom = mVerticalSpace;
        }

    }

    /**
     * 显示错误布局
     */
    private void showErrorView() {
        // Hides the loading view and the grid but does not show the error layout; each caller
        // makes it visible after setting it up.
        mLoadingLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * 处理biz error的情况
     */
    private void handleBizErrorData() {
        showErrorView();
        // Used both for business errors and for empty replies: it shows the no-result text and
        // search icon with the button hidden. The error layout's retry callbacks call requestData
        // again.
        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 处理error,共用框架,主要包括超时,网络断开,等
     */
    private void handleErrorData(ErrorInfo errorInfo) {
        showErrorView();
        // Network-type errors pass the ErrorInfo on to the error layout, together with the
        // no-network title.
        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示loading布局
     */
    private void loading(boolean isShowLoading) {
        // The error layout is always hidden first, so a retry clears any earlier error state.
        mErrorLayout.setVisibility(View.GONE);
        if (isShowLoading) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it logs an analytics event before leaving.
        switch (v.getId()) {
            case R.id.iv_back:
                UmengUtil.takeEvent("10060", mActivity, "Photo_back");
                onBackPressed();
                break;

            default:
                break;
        }

    }
}
