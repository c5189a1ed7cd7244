/*
 * Lets the user pick photos from the device's media store, grouped by folder bucket, with an
 * animated drop-down bucket list, a camera shortcut and a preview screen. The selection lives in a
 * PhotoController that arrives in the launch intent and goes back to the caller through setResult.
 * Choosing a bucket restarts a cursor loader whose rows feed both the photo grid adapter and the
 * controller's list of bucket image paths. The bucket list itself is filled by an async task
 * callback. PhotoAddRemoveEvent posts and returned preview results call invalidateOptionsMenu,
 * which re-runs onCreateOptionsMenu to refresh the count labels.
 */
package com.fentedor.android.photoup.photopick;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerel.lib.core.encode.json.JsonHelper;
import com.fentedor.android.R;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.PhotoUpHelper;
import com.fentedor.android.photoup.photopick.mediastorecontrol.MediaStoreBucket;
import com.fentedor.android.photoup.photopick.mediastorecontrol.MediaStoreBucketsAsyncTask;
import com.fentedor.android.photoup.photopick.mediastorecontrol.MediaStoreCursorHelper;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoAddRemoveEvent;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotupCursorLoader;
import com.fentedor.android.photoup.photopick.mediastorecontrol.UsersPhotosCursorAdapter;
import com.fentedor.android.utils.LogCat;
import com.fentedor.android.utils.UiKit;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the bucket async task, for both animator sets, and for clicks on the
 * back arrow, the bucket toggle and the preview button.
 */
public class PhotoPickerActivity extends BaseFragmentActivity implements MediaStoreBucketsAsyncTask.MediaStoreBucketsResultListener, Animator.AnimatorListener, View.OnClickListener {

	/**
	 * Selection limit used by runActivity when no controller is supplied.
	 */
	public static final int DEFAULT_MAX_NUM = 10;
	public static final String EXTRA_PHOTO = "photos";
	/**
	 * Result code sent whenever a selection is returned to the caller, instead of RESULT_OK.
	 */
	public static final int IMAGE_RESULT_CODE = 11;
	public static final int CAMERA_PHOTO = 103;
	/**
	 * Result code from the photo viewer meaning the picker should finish and forward the selection
	 * at once.
	 */
	public static final int IMAGE_DETAIL_FINISH_RESULTCODE = 104;
	private static final long TRANSLATION_ANIM_DURATION = 250;
	private static final long ALPHA_ANIM_DURATION = 100;
	private ListView mBucketsListView;
	private BucketAdapter mBucketAdapter;
	/**
	 * Once loaded, index 0 is a synthetic all-photos bucket with an empty id, and the real buckets
	 * follow.
	 */
	private ArrayList<MediaStoreBucket> mBuckets = new ArrayList<MediaStoreBucket>();
	private UsersPhotosCursorAdapter mPhotoAdapter;
	private GridView mGridView;
	private RelativeLayout mBucketContainer;
	private RelativeLayout mPhotoContainer;
	private ObjectAnimator animExpand;
	private ObjectAnimator animCollaspe;
	private ObjectAnimator animShow;
	private ObjectAnimator animDismiss;
	private AnimatorSet expandSet;
	private AnimatorSet collaseSet;
	/**
	 * Measured height of the bucket list. It stays 0 until the first layout pass.
	 */
	private float height;
	/**
	 * Set for the whole run of either animator set. Toggles and back presses are ignored while it
	 * is true.
	 */
	private boolean isAnimating = false;
	private boolean isExpanded = false;
	private PhotoController mPhotoController;
	/**
	 * Holds the selected row position as a string, not a media bucket id. "0" highlights the
	 * all-photos row at start.
	 */
	private String currentBucketId = "0";
	private RelativeLayout rl_bottom_function;
	private TextView tv_image_files;
	private TextView tv_choose_image_review;
	/**
	 * Camera output file set by takePhoto and cleared once the camera result has been handled.
	 */
	private File mPhotoFile;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_upload_image_layout);
		try {
			// The static launchers send the controller as JSON. The catch handles callers that put
			// a Serializable PhotoController under the same key.
			mPhotoController = JsonHelper.getInstance().fromJson(getIntent().getStringExtra("photos"), PhotoController.class);
		} catch (Exception e) {
			mPhotoController = (PhotoController) getIntent().getSerializableExtra("photos");
		}
		// 去掉Actionbar
		getActionBar().hide();
		// Shows current selection count over the maximum, for example 3/10.
		String rightTitle = "完成(" + mPhotoController.getCurrentSize() + "/" + mPhotoController.getMaxNum() + ")";
		initTopBar(true, "选择照片", 2, 0, rightTitle, new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Returning requires at least one selected photo. The result carries the
				// controller as a Serializable extra, not JSON.
				if (mPhotoController.getCurrentSize() > 0) {
					Intent i = new Intent();
					i.putExtra("photos", mPhotoController);
					setResult(IMAGE_RESULT_CODE, i);
					finish();
				} else {
					UiKit.showToast("请选择图片", getApplication());
				}
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(this);
		// Must run before bindContainer and bindUpDownView, which set targets on the animators it
		// creates.
		initAnim();
		mBucketContainer = (RelativeLayout) findViewById(R.id.rl_image_dir);
		mBucketsListView = (ListView) findViewById(R.id.lv);
		mBucketAdapter = new BucketAdapter();
		mBucketsListView.setAdapter(mBucketAdapter);
		mBucketsListView.setOnItemClickListener(bucketItemClickListener);
		bindContainer();
		bindUpDownView();
		mPhotoContainer = (RelativeLayout) findViewById(R.id.rl_image);
		mGridView = (GridView) findViewById(R.id.gv);
		// Starts with no cursor. The loader started by loadBucketId supplies it.
		mPhotoAdapter = new UsersPhotosCursorAdapter(this, null, mPhotoController);
		mPhotoAdapter.setPhotoCameraListen(new UsersPhotosCursorAdapter.PhotoCameraListen() {
			@Override public void onPhotoCamera() {
				takePhoto(CAMERA_PHOTO);
			}
		});
		mGridView.setAdapter(mPhotoAdapter);

		rl_bottom_function = (RelativeLayout) findViewById(R.id.rl_bottom_function);
		tv_image_files = (TextView) findViewById(R.id.tv_image_files);
		tv_image_files.setOnClickListener(this);
		tv_choose_image_review = (TextView) findViewById(R.id.tv_choose_image_review);
		tv_choose_image_review.setOnClickListener(this);

		// Buckets arrive asynchronously in onBucketsLoaded.
		MediaStoreBucketsAsyncTask.execute(mActivity, this);

		// Needed for onEvent. It is balanced by the unregister call in onDestroy.
		EventBus.getDefault().register(this);
        // An empty id loads every image and shows the camera tile.
        loadBucketId("");
	}

	private void initAnim() {
		expandSet = new AnimatorSet();
		collaseSet = new AnimatorSet();
		expandSet.addListener(this);
		collaseSet.addListener(this);
		animExpand = new ObjectAnimator();
		animExpand.setDuration(TRANSLATION_ANIM_DURATION);
		animExpand.setPropertyName("TranslationY");
		animCollaspe = new ObjectAnimator();
		animCollaspe.setDuration(TRANSLATION_ANIM_DURATION);
		animCollaspe.setPropertyName("TranslationY");
		animShow = new ObjectAnimator();
		animShow.setDuration(ALPHA_ANIM_DURATION);
		animShow.setPropertyName("Alpha");
		animShow.setFloatValues(0, 1);
		animDismiss = new ObjectAnimator();
		animDismiss.setPropertyName("Alpha");
		animDismiss.setFloatValues(1, 0);
		animDismiss.setDuration(ALPHA_ANIM_DURATION);
		// Expand fades the container in over 100 ms, then slides the list from height to 0 over
		// 250 ms. Collapse slides the list down by height, then fades the container out.
		expandSet.play(animExpand).after(animShow);
		collaseSet.play(animDismiss).after(animCollaspe);
	}

	/**
	 * Both sets share this listener, so the flag covers the full sequence of either set.
	 */
	@Override public void onAnimationStart(Animator animation) {
		isAnimating = true;
	}

	/**
	 * When called from onCreate, height is still 0, so these values are placeholders. The layout
	 * listener replaces them with the measured height. Ending animCollaspe jumps the list to its
	 * end value, so it starts hidden below. For example, with a height of 600 the list sits at
	 * translationY 600, and expanding animates it from 600 to 0.
	 */
	private void bindUpDownView() {
		if (isExpanded) {
			collaseSet.start();
		}
		animExpand.setTarget(mBucketsListView);
		animCollaspe.setTarget(mBucketsListView);
		animExpand.setFloatValues(height, 0);
		animCollaspe.setFloatValues(0, height);
		animCollaspe.end();

		mBucketsListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation") @Override public void onGlobalLayout() {
				if (mBucketsListView.getViewTreeObserver().isAlive()) {
					// Removed on the first pass so the height is captured only once.
					mBucketsListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				height = mBucketsListView.getHeight();
				animExpand.setFloatValues(height, 0);
				animCollaspe.setFloatValues(0, height);
				animCollaspe.end();
			}
		});
	}

	/**
	 * Only the collapse set hides the container and restores the down arrow. After expanding, the
	 * container simply stays visible.
	 */
	@Override public void onAnimationEnd(Animator animation) {
		if (animation == collaseSet) {
			isExpanded = false;
			mBucketContainer.setVisibility(View.GONE);
			tv_image_files.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_filter_down_rest), null);
		}
		isAnimating = false;
	}

	@Override public void onAnimationCancel(Animator animation) {}

	@Override public void onAnimationRepeat(Animator animation) {}

	public void bindContainer() {
		animShow.setTarget(mBucketContainer);
		animDismiss.setTarget(mBucketContainer);
		// Returning false leaves the touch unconsumed, so the click listener below still fires.
		mBucketContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mBucketContainer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Tapping the dimmed area outside the list closes it. isExpanded becomes false
				// only when the set ends.
				if (!isAnimating) {
					collaseSet.start();
				}
			}
		});
	}

	@Override public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_image_files:
				animationActionDo();
				break;
			case R.id.tv_choose_image_review:
				if (mPhotoController.getselectedPhotoList().size() == 0) {
					UiKit.showToast("请至少选择1张图片", mActivity);
					return;
				}
				// Request code 101 is the one matched in onActivityResult.
				PhotoViewerActivity.runActivityForResult2(mActivity, mPhotoController, 0, false, true, 101);
				break;
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// Adopts the viewer's copy of the controller. It is passed to the adapter so grid
			// checkmarks match, and the count labels are refreshed.
			mPhotoController = (PhotoController) data.getSerializableExtra(EXTRA_PHOTO);
			mPhotoAdapter.setPhotoController(mPhotoController);
			mPhotoAdapter.notifyDataSetChanged();
			invalidateOptionsMenu();
		} else if (requestCode == 101 && resultCode == IMAGE_DETAIL_FINISH_RESULTCODE) {
			// The viewer asked to finish, so its controller goes straight back to this activity's
			// caller.
			mPhotoController = (PhotoController) data.getSerializableExtra(EXTRA_PHOTO);
			Intent i = new Intent();
			i.putExtra("photos", mPhotoController);
			setResult(IMAGE_RESULT_CODE, i);
			finish();
		} else if (requestCode == CAMERA_PHOTO && (mPhotoFile != null)) {
			if (resultCode == Activity.RESULT_OK) {

				addPhoto2SelectedList();

				Intent i = new Intent();
				i.putExtra("photos", mPhotoController);
				setResult(IMAGE_RESULT_CODE, i);
				finish();
			} else {
				mPhotoFile.delete();
			}
			mPhotoFile = null;
		}
	}

	/**
	 * Toggles the bucket list. isExpanded flips as the animation starts, and the collapse end
	 * handler sets it false again.
	 */
	private void animationActionDo() {
		if (!isAnimating) {
			if (isExpanded) {
				tv_image_files.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_filter_down_rest), null);
				collaseSet.start();
			} else {
				tv_image_files.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_filter_up_rest), null);
				mBucketContainer.setVisibility(View.VISIBLE);
				expandSet.start();
			}
			// Same as isExpanded = !isExpanded.
			isExpanded = !isExpanded ? true : false;
		}
	}

	/**
	 * 启动相册
	 *
	 * @param fromContext
	 * @param photoController
	 * @param code
	 */
	public static void runActivityForResult(Activity fromContext, PhotoController photoController, int code) {
		Intent intent = new Intent(fromContext, PhotoPickerActivity.class);
		// Stored as JSON, the form onCreate tries first.
		intent.putExtra(EXTRA_PHOTO, JsonHelper.getInstance().toJson(photoController));
		fromContext.startActivityForResult(intent, code);
	}

	public static void runActivity(Context fromContext) {
		Intent intent = new Intent(fromContext, PhotoPickerActivity.class);
		// Uses startActivity, so no result reaches the caller.
		intent.putExtra(EXTRA_PHOTO, JsonHelper.getInstance().toJson(new PhotoController(DEFAULT_MAX_NUM)));
		fromContext.startActivity(intent);
	}

	AdapterView.OnItemClickListener bucketItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position string drives the row highlight. Position 0 has an empty id, so
			// loadBucketId loads all photos with the camera tile. Tapping row 3 loads that
			// bucket's id and highlights row 3.
			currentBucketId = position + "";
			mBucketAdapter.notifyDataSetChanged();
			loadBucketId(mBuckets.get(position).getId());
			// The list is open when a row is tapped, so this closes it, unless an animation is
			// still running.
			animationActionDo();
			tv_image_files.setText(mBuckets.get(position).getName());
		}
	};

	@Override public void onBucketsLoaded(List<MediaStoreBucket> buckets) {
		// Leaves any earlier list untouched when nothing is found.
		if (buckets == null || buckets.isEmpty()) {
			return;
		}
		mBuckets.clear();
		// The all-photos entry borrows the first real bucket's cover.
		MediaStoreBucket allPhotoBucket = new MediaStoreBucket("", "所有图片", buckets.get(0).getCover());
		mBuckets.add(allPhotoBucket);
		mBuckets.addAll(buckets);
		mBucketAdapter.notifyDataSetChanged();
	}

	class BucketAdapter extends BaseAdapter {
		@Override public int getCount() {
			return mBuckets.size();
		}

		@Override public MediaStoreBucket getItem(int position) {
			return mBuckets.get(position);
		}

		@Override public long getItemId(int position) {
			// Every row reports id 0. The list keys on position.
			return 0;
		}

		@Override public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.imagedir_listview_item, null);
			}
			ImageView image_dir_first = (ImageView) convertView.findViewById(R.id.image_dir_first);
			TextView name_and_count = (TextView) convertView.findViewById(R.id.name_and_count);
			// The empty id marks the all-photos row, which is shown without a count.
			if (TextUtils.isEmpty(getItem(position).getId())) {
				name_and_count.setText(getItem(position).getName());
			} else {
				name_and_count.setText(getItem(position).getName() + "(" + getItem(position).getCapacity() + ")");
			}
			if (currentBucketId.equals(String.valueOf(position))) {
				name_and_count.setTextColor(getResources().getColor(R.color.main_green));
			} else {
				name_and_count.setTextColor(getResources().getColor(R.color.main_primary));
			}
			// The cover value is used as a file path.
			imageLoader.displayImageFileFitView(new File(getItem(position).getCover()), image_dir_first);
			return convertView;
		}
	}

	static final int LOADER_USER_PHOTOS_EXTERNAL = 1;
	static final String LOADER_PHOTOS_BUCKETS_PARAM = "bucket_id";

	/**
	 * restartLoader discards any previous query, so a new one runs with the new selection. An
	 * IllegalStateException is printed and the grid keeps its old cursor.
	 */
	private void loadBucketId(String bucketId) {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(bucketId)) {
			bundle.putString(LOADER_PHOTOS_BUCKETS_PARAM, bucketId);
			mPhotoAdapter.setNeedCameraIcon(false);//分类中不上点我拍照的图标
		} else {
			mPhotoAdapter.setNeedCameraIcon(true);
		}
		try {
			getSupportLoaderManager().restartLoader(LOADER_USER_PHOTOS_EXTERNAL, bundle, call);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	LoaderManager.LoaderCallbacks<Cursor> call = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			Loader<Cursor> loader = null;
			switch (id) {
				case LOADER_USER_PHOTOS_EXTERNAL:
					String selection = null;
					String[] selectionArgs = null;
					if (bundle != null) {
						if (bundle.containsKey(LOADER_PHOTOS_BUCKETS_PARAM)) {
							// Filters to one bucket only when an id was given. Otherwise all
							// external images are queried. Rows are ordered newest first by
							// date_added.
							selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
							selectionArgs = new String[] { bundle.getString(LOADER_PHOTOS_BUCKETS_PARAM) };
						}
					}
					loader = new PhotupCursorLoader(mActivity, MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI, MediaStoreCursorHelper.PHOTOS_PROJECTION, selection, selectionArgs, "date_added desc", false);
					break;
			}

			return loader;
		}

		@Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			switch (loader.getId()) {
				case LOADER_USER_PHOTOS_EXTERNAL:
					ArrayList<String> imageUrls = new ArrayList<>();
					if (data != null) {
						// Rewinds before iterating so the first row is read even if the cursor was
						// already traversed.
						data.moveToPosition(-1);
					}
					while (data != null && data.moveToNext()) {
						// The _data column holds each image's file path.
						String imageUrl = data.getString(data.getColumnIndexOrThrow("_data"));
						imageUrls.add(imageUrl);
					}
					// The controller receives every path in the current bucket before the grid
					// switches to the new cursor.
					mPhotoController.addBucketImagesAll(imageUrls);

					mPhotoAdapter.swapCursor(data);
					break;
			}
		}

		@Override public void onLoaderReset(Loader<Cursor> loader) {
			switch (loader.getId()) {
				case LOADER_USER_PHOTOS_EXTERNAL:
					// Drops the adapter's reference when the loader's cursor is being released.
					mPhotoAdapter.swapCursor(null);
					break;
			}
		}

	};

	/**
	 * Used as the refresh hook that invalidateOptionsMenu triggers. It rewrites the preview count
	 * and the done label from the controller.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		tv_choose_image_review.setText("预览(" + mPhotoController.getCurrentSize() + ")");
		((TextView) getView(R.id.tv_right)).setText("完成(" + mPhotoController.getCurrentSize() + "/" + mPhotoController.getMaxNum() + ")");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * An open bucket list is collapsed first. Otherwise the picker cancels but still attaches the
	 * controller for the caller.
	 */
	@Override public void onBackPressed() {
		if (!isAnimating) {
			if (isExpanded) {
				collaseSet.start();
			} else {
				Intent i = new Intent();
				i.putExtra(EXTRA_PHOTO, mPhotoController);
				setResult(RESULT_CANCELED, i);
				finish();
			}
		}
	}

	/**
	 * Called by EventBus when a photo is added or removed. Its only effect is
	 * invalidateOptionsMenu, which refreshes the counters.
	 */
	public void onEvent(PhotoAddRemoveEvent event) {
		if (this.getWindow().hasFeature(Window.FEATURE_OPTIONS_PANEL) && this.getActionBar() == null) {
		}
		invalidateOptionsMenu();
	}

	@Override public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void takePhoto(int requestCode) {
		try {
			// The camera app writes the full image to mPhotoFile through EXTRA_OUTPUT. Any failure
			// here is only logged.
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mPhotoFile = PhotoUpHelper.getCameraPhotoFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(takePictureIntent, requestCode);
		} catch (Exception e) {
			LogCat.e("takePhoto", "don.t open the camera");
		}
	}

	public void addPhoto2SelectedList() {
		if (mPhotoFile != null) {
			// After the path is added to the selection, a media scan broadcast makes the new file
			// visible to later media store queries.
			mPhotoController.addImage(mPhotoFile.getPath());
			Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intentBc.setData(Uri.fromFile(mPhotoFile));
			sendBroadcast(intentBc);
		}
	}
}
