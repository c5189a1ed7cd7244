/*
 * Shows a teacher's photos in a three-column grid with a trailing add tile, lets the user view,
 * remove or pick more images, and submits the result. Photos arrive as a serialized list in the
 * launching Intent. Their thumbnail URLs fill mList for display, while full-size URLs go into
 * mPhotoController, whose selected list is what gets submitted. The post button either sends the
 * controller's list at once or first runs UploadImagesThread, whose outcome comes back through
 * MyHandler before updateImages calls the server. On success the selected list is returned to the
 * caller as the activity result.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.UiKit;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.dialog.LoadingDialog;
import com.fentedor.android.entity.reqbody.UpdateTeacherInfoReqBody;
import com.fentedor.android.entity.resbody.GetTeacherInfoResBody;
import com.fentedor.android.helper.UpdateTeacherInfoHelper;
import com.fentedor.android.helper.UploadImagesThread;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.PhotoViewerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.utils.EduUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TeacherImagesGridShowActivity extends BaseActionBarActivity {

	private GridView mGridView;
	private MyAdapter mAdapter;
	/**
	 * Display sources for the grid, one per photo, in the same order as the controller's selected
	 * list: thumbnail URLs for server photos and the raw entry otherwise.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Photos received from the caller; initBundle replaces this list with the Intent extra, which
	 * may be null.
	 */
	private ArrayList<GetTeacherInfoResBody.PhotoObj> mNetPhotoList = new ArrayList<GetTeacherInfoResBody.PhotoObj>();
	/**
	 * Maps a full-size URL to its server photo, so entries returned by the viewer or picker can be
	 * shown by their thumbnail again.
	 */
	private HashMap<String, GetTeacherInfoResBody.PhotoObj> mHashMap = new HashMap<String, GetTeacherInfoResBody.PhotoObj>();
	private int mGridItemWidth;
	private LoadingDialog mDialog;
	private static final int IMAGE_DETAIL_REQ_CODE = 1;
	private static final int PICK_NATIVE_IMAGE_CODE = 2;
	/**
	 * The forward reference to MAX_IMAGE_NUM compiles because a static final constant is set
	 * before any instance field initializer runs.
	 */
	private PhotoController mPhotoController = new PhotoController(MAX_IMAGE_NUM);
	private static final int MAX_IMAGE_NUM = 10;
	private static final String EXTRA_PHOTO_DATA = "photo_data";
	public static final String EXTRA_BACK_PHOTO_DATA = "back_photo_data";
	/**
	 * Set only in onActivityResult, when the number of selected photos changes; it decides whether
	 * back asks for confirmation.
	 */
	private boolean mIsEdited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_grid_show);
		// initBundle must run before initView so the adapter is handed an already filled mList.
		initBundle();
		initView();
	}

	private void initView() {
		mGridView = (GridView) getView(R.id.gv_img);
		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		mAdapter.setData(mList);
		initTopBar(true, "上传图片", 2, 0, getString(R.string.str_post), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the controller reports a current size of zero, no upload is needed and the
				// list is submitted directly. Otherwise images are uploaded on a background thread
				// first, and MyHandler continues the flow.
				if (mPhotoController.getCurrentSize() == 0) {
					updateImages();
				}
				else {
					showLoadingDialog();
					MyHandler myHandler = new MyHandler(TeacherImagesGridShowActivity.this);
					new UploadImagesThread(mPhotoController, myHandler).start();
				}

			}
		});
		// Cell side for three columns after removing 32 density-scaled pixels of spacing; e.g.
		// widthPixels 1080 and density 3 give (1080 - 96) / 3 = 328 pixels.
		mGridItemWidth = (int) ((dm.widthPixels - 32 * dm.density) / 3);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell at index mList.size() is the add tile. E.g. with 4 photos, positions 0
				// to 3 open the viewer at that photo and position 4 opens the picker. With 10
				// photos getCount hides that tile, so the picker cannot be reached.
				if (position != mList.size()) {
					PhotoViewerActivity.runActivityForResult2(mActivity, mPhotoController, position, false, true, IMAGE_DETAIL_REQ_CODE);
				}
				else {
					gotoPhotoPicker();
				}
			}
		});
	}

	/**
	 * Wraps the photo list in the Bundle that startThisForResult expects, under the key that
	 * initBundle reads.
	 */
	public static Bundle getBundle(ArrayList<GetTeacherInfoResBody.PhotoObj> list) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_PHOTO_DATA, list);
		return bundle;
	}

	public static void startThisForResult(Activity activity, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, TeacherImagesGridShowActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	private void initBundle() {
		mNetPhotoList = (ArrayList<GetTeacherInfoResBody.PhotoObj>) getIntent().getSerializableExtra(EXTRA_PHOTO_DATA);
		if (mNetPhotoList != null) {
			for (GetTeacherInfoResBody.PhotoObj item : mNetPhotoList) {
				if (item != null) {
					mList.add(item.photoUrlSmall);
					// fall back to the small image when no full-size url is present
					mPhotoController.addImage(TextUtils.isEmpty(item.photoUrl) ? item.photoUrlSmall : item.photoUrl);
					mHashMap.put(item.photoUrl, item);
				}
			}
		}
	}

	/**
	 * Toggles the dialog, so a second call while it is showing dismisses it instead. The dialog is
	 * built once and cannot be cancelled by the user.
	 */
	private void showLoadingDialog() {
		if (mDialog == null) {
			mDialog = new LoadingDialog(mActivity);
			mDialog.setLoadingText(getString(R.string.loading_default));
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		else {
			mDialog.show();
		}
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Sends every non-empty entry of the controller's selected list as the teacher's photo list; a
	 * missing or empty list sends an empty request. It reads mPhotoController at call time, so
	 * after an upload it uses the controller delivered by MyHandler.
	 */
	private void updateImages() {
		UpdateTeacherInfoHelper helper = new UpdateTeacherInfoHelper(this);
		ArrayList<UpdateTeacherInfoReqBody.UpdatePhotoObject> list = new ArrayList<UpdateTeacherInfoReqBody.UpdatePhotoObject>();
		if (mPhotoController != null && !EduUtils.isListEmpty(mPhotoController.getselectedPhotoList())) {
			for (String item : mPhotoController.getselectedPhotoList()) {
				if (!TextUtils.isEmpty(item)) {
					UpdateTeacherInfoReqBody.UpdatePhotoObject params = new UpdateTeacherInfoReqBody.UpdatePhotoObject();
					params.photoUrl = item;
					list.add(params);
				}
			}
		}
		helper.updatePhotoList(list, new IRequestCallback() {
			@Override
			public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
				dismissDialog();
				UiKit.showToast(getString(R.string.str_submit_success), mActivity);
				Intent intent = new Intent();
				// The caller receives the controller's entries, not the thumbnail strings shown in
				// the grid.
				intent.putStringArrayListExtra(EXTRA_BACK_PHOTO_DATA, mPhotoController.getselectedPhotoList());
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
				dismissDialog();
				UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
				super.onError(errorInfo, requestInfo);
			}

			@Override
			public void onBizError(JsonResponse response, RequestInfo requestInfo) {
				dismissDialog();
				UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
				super.onBizError(response, requestInfo);
			}
		});
	}

	/**
	 * 跳转至图片选择
	 */
	private void gotoPhotoPicker() {
		Bundle bundle = new Bundle();
		bundle.putString("photos", JsonHelper.getInstance().toJson(mPhotoController));
		Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, PICK_NATIVE_IMAGE_CODE);
	}

	/**
	 * Static and holding the activity weakly, so a pending upload message does not keep a finished
	 * activity alive; messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<TeacherImagesGridShowActivity> mReference;

		MyHandler(TeacherImagesGridShowActivity context) {
			mReference = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// arg1: 2 = upload failed, 1 = upload succeeded
			if (msg.arg1 == 2) {
				if (mReference != null && mReference.get() != null) {
					mReference.get().handleUploadFail();
				}
			}
			else if (msg.arg1 == 1) {
				if (mReference != null && mReference.get() != null) {
					mReference.get().handleUploadSuccess((PhotoController) msg.obj);
				}
			}
		}
	}

	/**
	 * The uploaded controller replaces the current one before submitting, so updateImages sends
	 * the list produced by the upload thread.
	 */
	private void handleUploadSuccess(PhotoController photoController) {
		mPhotoController = photoController;
		updateImages();
	}

	private void handleUploadFail() {
		dismissDialog();
		mPhotoController.resetUploadIndex();
		UiKit.showToast("图片上传失败，请重试~", mActivity);
	}

	/**
	 * Grid adapter over mData, which is set to mList; it renders one tile per image plus, below
	 * the limit, the add tile at the end.
	 */
	private class MyAdapter extends CommonAdapter<String> {

		@Override
		public int getCount() {
			// E.g. 3 images give 4 cells; 10 images give 11, which is capped to 10, so the add
			// tile disappears once the limit is reached.
			int count = mData.size() + 1;
			//如果超过最大数量，则不显示添加按钮了
			if (count > MAX_IMAGE_NUM) {
				count = MAX_IMAGE_NUM;
			}
			return count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells get the square size computed in initView; recycled cells keep it.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_item, parent, false);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mGridItemWidth, mGridItemWidth);
				convertView.setLayoutParams(layoutParams);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_item);
			TextView stateView = (TextView) convertView.findViewById(R.id.upload_state);
			stateView.setVisibility(View.GONE);
			if (position == mData.size()) {
				imageView.setImageResource(R.drawable.selector_comment_camera);
			}
			else {
				String item = mData.get(position);
				// Entries containing "http" load as remote URLs with a placeholder; anything else
				// is treated as a local file path.
				if (item.contains("http")) {
					ImageLoader.getInstance().displayImage(mData.get(position), imageView, R.mipmap.bg_photo_default);
				}
				else {
					ImageLoader.getInstance().displayImageFileFitView(new File(item), imageView);
				}
			}
			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the viewer or picker closes without a result, leaves both the
		// grid and the controller as they were.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case IMAGE_DETAIL_REQ_CODE:
			case PICK_NATIVE_IMAGE_CODE:
				//控制器数据更新
				mPhotoController = (PhotoController) data.getSerializableExtra("photos");
				if (mPhotoController != null && mPhotoController.getselectedPhotoList() != null) {
					// Only a change in count marks the screen as edited; e.g. swapping one photo
					// for another at the same count leaves mIsEdited false.
					if (mList.size() != mPhotoController.getselectedPhotoList().size()) {
						mIsEdited = true;
					}
					mList.clear();
					for (String item : mPhotoController.getselectedPhotoList()) {
						if (!TextUtils.isEmpty(item)) {
							// Server photos come back as full-size URLs and are shown by their
							// thumbnail through mHashMap; new local picks are shown as returned.
							if (mHashMap.containsKey(item)) {
								mList.add(mHashMap.get(item).photoUrlSmall);
							}
							else {
								mList.add(item);
							}
						}
					}
					// A fresh adapter is attached so the grid redraws from the rebuilt list.
					mAdapter = new MyAdapter();
					mAdapter.setData(mList);
					mGridView.setAdapter(mAdapter);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving after an edit asks for confirmation. "是" finishes without setting a result, and
		// "否" has no action of its own.
		if (mIsEdited) {
			CommonDialogFactory.createDouble(mActivity, "是否放弃对证件照的上传？", "否", "是", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
		}
		else {
			super.onBackPressed();
		}
	}
}
