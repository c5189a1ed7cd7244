/*
 * Shows the active child's photos in a four-column grid, grouped into sections with headers, and
 * lets the parent mark each photo as a favorite or unmark it. onCreate wires the views, grid
 * layout and spacing, then calls requestData to fetch the list. On success, setData flattens every
 * photo into mImageList for the full-screen viewer and gives the sections to PhotoListAdapter.
 * Item holders read and change the favorite flags in the shared resBody and the shared
 * collectNumber, and mPendingFavorites makes further taps on a photo do nothing while that photo
 * is in the set. The loading, result and error states switch visibility among the loading layout,
 * the grid and LoadErrLayout.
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
import android.support.v7.widget.RecyclerView.State;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.fentedor.android.entity.resbody.GetChildPhotoListResBody.ChildrenPhotoObject;
import com.fentedor.android.entity.resbody.GetChildPhotoListResBody.PhotoObject;
import com.fentedor.android.entity.resbody.PromiseResbody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.SectionedSpanSizeLookup;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.HashSet;

public class ChildrenPhotoListActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * Last response whose photo list was non-empty. The adapter holds the same chilerenPhotoList
	 * object, so favorite flags changed here through section and position show up when the adapter
	 * binds that item again.
	 */
	private GetChildPhotoListResBody resBody = null;
	private RecyclerView mRecyclerView = null;
	public PhotoListAdapter mAdapter = null;
	private RelativeLayout mLoadingLayout = null;
	private LoadErrLayout mErrorLayout = null;
	/**
	 * Photos flattened in section order, skipping null sections, empty lists and null photos; the
	 * viewer receives this list together with the absolute index computed in the item click.
	 */
	private ArrayList<CommonImageEntity> mImageList = new ArrayList<CommonImageEntity>();
	private static final String UMENG_ID = "AQ_1007";
	public static final int COLLECT = 0;
	private TextView tvCollect;
	/**
	 * Width of one grid cell in pixels, used as each item's height. For example, a 1080px-wide
	 * screen at density 3 gives (1080 - 168) / 4 = 228.
	 */
	private int mGridItemWidth;
	/**
	 * Favorite count shown on tvCollect. It is set from favCount on each successful load and then
	 * moved up or down by one per successful toggle.
	 */
	int collectNumber = 0;
	private Context context;
	/**
	 * Photos with a favorite request in flight; each request callback removes its photo, which
	 * lets it be tapped again.
	 */
	private HashSet<PhotoObject> mPendingFavorites = new HashSet<PhotoObject>();
	/**
	 * Reused for every list request: isFavorite is set once in onCreate, while childrenId and
	 * storeId are refreshed in each requestData call.
	 */
	GetChildrenPhotoListReqBody reqBody = new GetChildrenPhotoListReqBody();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_photo_list_layout);
		context = ChildrenPhotoListActivity.this;
		initTopBar(true, "宝贝相册", 3, R.mipmap.icon_homepage_news, "", showMsgList);
		tvCollect = (TextView) getView(R.id.tv_collect);
		tvCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChildrenPhotoListActivity.this, PhotoListCollectActivity.class);
				startActivityForResult(intent, COLLECT);
			}
		});
		getView(R.id.iv_back).setOnClickListener(ChildrenPhotoListActivity.this);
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
		// Subtracts 56dp from the screen width before dividing it among the four columns.
		mGridItemWidth = (int) ((dm.widthPixels - dm.density * 56) / 4f);
		GridLayoutManager manager = new GridLayoutManager(this, 4);
		SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(mAdapter, manager);
		manager.setSpanSizeLookup(lookup);
		mRecyclerView.setLayoutManager(manager);
		// Gives items a 5dp right gap and a 5dp bottom gap. PhotoSpace removes the right gap on
		// every fourth item.
		mRecyclerView.addItemDecoration(new PhotoSpace(mAdapter, DimenUtils.dip2px(mActivity, 5), DimenUtils.dip2px(mActivity, 5)));
		reqBody.isFavorite = "-1";
		// The first load runs only after the adapter, the layout manager and the error listener
		// exist, because its callbacks use all three.
		requestData();

	}

	private OnClickListener showMsgList = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent iMsgCenter = new Intent(ChildrenPhotoListActivity.this, MessageCenterActivity.class);
			startActivity(iMsgCenter);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case COLLECT:
			// Only result code 5 from the favorites screen reloads the list. Any other code leaves
			// the grid and the count as they are.
			if (resultCode == 5) {
				requestData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// With no active child, childrenId is sent as null; storeId is read from the account each
		// time.
		reqBody.childrenId = MemoryCache.Instance.getActiveChild() == null ? null : MemoryCache.Instance.getActiveChild().childrenId;
		reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
		// Hides the error view and the grid until a callback decides which one to show.
		loading(true);
		sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_CHILDREN_PHOTO_LIST), reqBody, GetChildPhotoListResBody.class), new IRequestListener() {

			@Override
			public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
				resBody = (GetChildPhotoListResBody) jsonResponse.getPreParseResponseBody();
				// A null body or an empty section list is shown as the same no-result view as a
				// business error.
				if ((resBody != null) && (!EduUtils.isListEmpty(resBody.chilerenPhotoList))) {
					try {
						// If favCount is not a number, collectNumber keeps its previous value, but
						// the label below still shows the raw favCount text.
						collectNumber = Integer.parseInt(resBody.favCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					loading(false);
					tvCollect.setText("已收藏(" + resBody.favCount + ")");
					tvCollect.setVisibility(View.VISIBLE);
					setData(resBody);
				} else {
					handleBizErrorData();
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
				tvCollect.setVisibility(View.GONE);
				handleErrorData(errorInfo);
			}

			@Override
			public void onCanceled(CancelInfo cancelInfo) {
			}

			@Override
			public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
				tvCollect.setVisibility(View.GONE);
				handleBizErrorData();
			}
		});
	}

	/**
	 * 设置列表数据
	 */
	private void setData(GetChildPhotoListResBody resBody) {
		// Cleared first, so a reload rebuilds the list instead of appending to it.
		mImageList.clear();
		for (ChildrenPhotoObject childrenPhotoObject : resBody.chilerenPhotoList) {
			if ((childrenPhotoObject != null) && (!EduUtils.isListEmpty(childrenPhotoObject.photoList))) {
				for (PhotoObject object : childrenPhotoObject.photoList) {
					if (object != null) {
						CommonImageEntity entity = new CommonImageEntity();
						entity.content = object.photoDesc;
						entity.imageUrl = object.photoUrl;
						entity.time = object.photoDate;
						entity.title = object.photoTitle;
						mImageList.add(entity);
					}
				}
			}
		}
		// The adapter gets the response's own list rather than a copy, which keeps later flag
		// changes visible to it.
		mAdapter.setData(resBody.chilerenPhotoList);
	}

	/**
	 * @Description 加载控制
	 * @param isShowLoading
	 */
	private void loading(boolean isShowLoading) {
		// The error view is hidden in both branches; only the handle* methods show it again.
		mErrorLayout.setVisibility(View.GONE);
		if (isShowLoading) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used for empty results and business errors: it shows the no-result text and the search icon,
	 * and hides the no-result button.
	 */
	private void handleBizErrorData() {
		showErrorView();
		mErrorLayout.showError(null, getString(R.string.no_result));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Network failures show the common network-error title and hand errorInfo to the layout to
	 * display.
	 */
	private void handleErrorData(ErrorInfo errorInfo) {
		showErrorView();
		mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
		mErrorLayout.setNoResultBtnGone();
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	private void showErrorView() {
		mLoadingLayout.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
	}

	/**
	 * 相片ViewHolder
	 * 
	 */
	private class PhotoItemViewHolder extends ViewHolder {
		private ImageView photoView = null;
		private ImageView ivPromise = null;
		private PhotoObject mBoundPhoto = null;
		/**
		 * Each holder loads its own copy of both icons and switches between them as the favorite
		 * flag changes.
		 */
		Drawable drawablePromise = ContextCompat.getDrawable(context, R.mipmap.promise);
		Drawable drawablePromised = ContextCompat.getDrawable(context, R.mipmap.promised);

		public PhotoItemViewHolder(View itemView) {
			super(itemView);

			photoView = (ImageView) itemView.findViewById(R.id.iv_pic);
			ivPromise = (ImageView) itemView.findViewById(R.id.iv_promise);
			// The layout fixes the height to mGridItemWidth, because the item view is inflated
			// without a parent and has no layout params of its own.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, mGridItemWidth);
			itemView.setLayoutParams(params);
		}

		public void setData(final int position, final ArrayList<ChildrenPhotoObject> childrenPhotoList, final int section) {
			// position is the photo's index within its section, not within the whole grid.
			final PhotoObject data = childrenPhotoList.get(section).photoList.get(position);
			// Remembers which photo this holder currently shows, so a late favorite response after
			// the holder is recycled does not change another photo's icon.
			mBoundPhoto = data;
			imageLoader.displayImage(data.photoUrlSmall, photoView, R.mipmap.bg_photo_default);
			// A flag of "0" shows the promise icon; any other value shows the promised icon.
			if (data.favorite.equals("0")) {
				ivPromise.setImageDrawable(drawablePromise);
			} else {
				ivPromise.setImageDrawable(drawablePromised);
			}
			photoView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Photo_pic");
					// Converts the in-section index to an index into mImageList by adding the
					// sizes of all earlier sections. For example, with sections of 3 and 5 photos,
					// section 2 position 1 gives 1 + 3 + 5 = 9.
					int absolutePosition = position;
					for (int i = 0; i < section; i++) {
						absolutePosition += EduUtils.getListSize(childrenPhotoList.get(i).photoList);
					}
					Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
					// The viewer receives the whole flattened list as JSON, with the start index
					// passed as a string.
					String imageJson = JsonHelper.getInstance().toJson(mImageList, new TypeToken<ArrayList<CommonImageEntity>>() {
					}.getType());
					intent.putExtra("imageUris", imageJson);
					intent.putExtra("imageIndex", String.valueOf(absolutePosition));
					intent.putExtra("umeng_id", UMENG_ID);
					intent.putExtra("value", "Photo_pic_save");
					ChildrenPhotoListActivity.this.startActivity(intent);
				}
			});
			ivPromise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// add returns false when the set already holds this photo, so the tap is
					// ignored while that photo's request is pending.
					if (!mPendingFavorites.add(data)) {
						return;
					}
					final PromiseReqBody mPromiseReqBody = new PromiseReqBody();
					mPromiseReqBody.userId = MemoryCache.Instance.getMemberId();
					mPromiseReqBody.childrenId = MemoryCache.Instance.getChildId();
					mPromiseReqBody.photoId = data.photoId;
					// The type defaults to "0" and becomes "1" when the stored flag is "0". The
					// request therefore asks for the opposite of the current state.
					mPromiseReqBody.type = "0";
					mPromiseReqBody.storeId = MemoryCache.Instance.getAccount().storeId;
					if (resBody.chilerenPhotoList.get(section).photoList.get(position).favorite.equals("0")) {
						mPromiseReqBody.type = "1";
					}
					sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.FAVOURITE_CHILDREN_PHOTO), mPromiseReqBody, PromiseResbody.class), new IRequestListener() {

						@Override
						public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
							PromiseResbody preParseResponseBody = (PromiseResbody) jsonResponse.getPreParseResponseBody();
							// Removed before the flag flips, so the next tap is accepted only
							// after this update is applied.
							mPendingFavorites.remove(data);
							// The current flag is read again here. The local counter and the stored
							// flag then flip together, and the icon too while this holder still
							// shows the photo, so the next tap sends the opposite type.
							if (resBody.chilerenPhotoList.get(section).photoList.get(position).favorite.equals("0")) {
								collectNumber++;
								if (mBoundPhoto == data) {
									ivPromise.setImageDrawable(drawablePromised);
								}
								resBody.chilerenPhotoList.get(section).photoList.get(position).favorite = "1";
							} else {
								collectNumber--;
								if (mBoundPhoto == data) {
									ivPromise.setImageDrawable(drawablePromise);
								}
								resBody.chilerenPhotoList.get(section).photoList.get(position).favorite = "0";
							}
							// The label uses the local counter rather than reloading, so it stays
							// in step with the flipped flags.
							tvCollect.setText("已收藏(" + collectNumber + ")");
						}

						@Override
						public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
							// On a network error the flag, the icon and the count stay unchanged,
							// and the photo becomes tappable again.
							mPendingFavorites.remove(data);
							Toast.makeText(context, getString(R.string.common_nowifi_networkerror_title), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCanceled(CancelInfo cancelInfo) {
							// A cancelled request only releases the photo. It shows no message and
							// changes nothing.
							mPendingFavorites.remove(data);
						}

						@Override
						public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
							mPendingFavorites.remove(data);
							// The message depends on the type that was sent: "1" reports that
							// adding the favorite failed, otherwise that removing it failed.
							Toast.makeText(context, "1".equals(mPromiseReqBody.type) ? "收藏失败" : "取消收藏失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	}

	/**
	 * 分组头部
	 *
	 */
	private class PhotoHeaderViewHolder extends ViewHolder {

		private TextView timeView = null;
		private TextView countView = null;

		public PhotoHeaderViewHolder(View itemView) {
			super(itemView);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			countView = (TextView) itemView.findViewById(R.id.tv_count);
		}

		public void setData(String time, String count) {
			timeView.setText(time);
			// The count string is inserted as received, inside the fixed per-section text.
			countView.setText(String.format("共%s张", count));
		}
	}

	/**
	 * 设置间距
	 *
	 */
	private class PhotoSpace extends RecyclerView.ItemDecoration {
		private SectionedRecyclerViewAdapter mAdapter = null;
		private int mHorizontalSpace;
		private int mVerticalSpace;

		public PhotoSpace(SectionedRecyclerViewAdapter adapter, int horizontalSpace, int verticalSpace) {
			mAdapter = adapter;
			mHorizontalSpace = horizontalSpace;
			mVerticalSpace = verticalSpace;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
			// Section headers and footers get no offset; only photo cells receive spacing.
			int position = parent.getChildLayoutPosition(view);
			if (!mAdapter.isSectionHeaderPosition(position) && !mAdapter.isSectionFooterPosition(position)) {
				// Adds one to the adapter's item position so that the modulo below picks out the
				// fourth cell of each row. For example, item position 3 gives 4, and 4 % 4 is 0,
				// so that cell gets no right gap.
				int itemPosition = mAdapter.getItemPosition(position) + 1;
				if ((itemPosition % 4) == 0) {
					outRect.right = 0;
				} else {
					outRect.right = mHorizontalSpace;
				}
				outRect.bottom = mVerticalSpace;
			}
		}
	}

	public class PhotoListAdapter extends SectionedRecyclerViewAdapter<PhotoHeaderViewHolder, PhotoItemViewHolder, RecyclerView.ViewHolder> {
		private ArrayList<ChildrenPhotoObject> childrenList = new ArrayList<ChildrenPhotoObject>();

		public void setData(ArrayList<ChildrenPhotoObject> childrenPhotoList) {
			// Stores the caller's list itself and redraws every row, including section headers.
			childrenList = childrenPhotoList;
			notifyDataSetChanged();
		}

		@Override
		protected int getSectionCount() {
			return EduUtils.getListSize(childrenList);
		}

		@Override
		protected int getItemCountForSection(int section) {
			// The number of cells in a section follows the size of that section's photo list.
			return EduUtils.getListSize(childrenList.get(section).photoList);
		}

		@Override
		protected boolean hasFooterInSection(int section) {
			// No section has a footer, so the footer create and bind methods return nothing or do
			// nothing.
			return false;
		}

		@Override
		protected PhotoHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
			// Inflated with no parent, which is why PhotoItemViewHolder sets layout params on its
			// item view.
			final View view = View.inflate(mActivity, R.layout.child_photo_list_item_header_layout, null);
			return new PhotoHeaderViewHolder(view);
		}

		@Override
		protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
			return null;
		}

		@Override
		protected PhotoItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			final View view = View.inflate(mActivity, R.layout.photo_pic_layout, null);
			return new PhotoItemViewHolder(view);
		}

		@Override
		protected void onBindSectionHeaderViewHolder(PhotoHeaderViewHolder holder, int section) {
			// Each header shows the section's group text and its photo count.
			holder.setData(childrenList.get(section).groupDesc, childrenList.get(section).countDesc);

		}

		@Override
		protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

		}

		@Override
		protected void onBindItemViewHolder(PhotoItemViewHolder holder, int section, int position) {
			// The holder receives the whole section list and reads its photo by section and
			// position, so click handlers can work out absolute positions later.
			holder.setData(position, childrenList, section);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			TalkingDataClient.getInstance().onEvent(mActivity, UMENG_ID, "Photo_back");
			// There is no break after onBackPressed, so control falls into the default case, which
			// does nothing more.
			onBackPressed();
		default:
			break;
		}
	}
}
