/*
 * Full-screen pager over every image of the controller's current bucket, letting the user select
 * or deselect each one up to the controller's maximum and, when enabled, attach a description.
 * onCreate copies the bucket list, which backs the pages, and the selected list, which only feeds
 * the first count on the done button. Each page's checkbox reads and changes the controller's live
 * selection. The controller is returned in the result intent: RESULT_OK from back or a page's ok
 * button, and code 104 from the done button when something is selected.
 */
package com.fentedor.android.photoup.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.photoup.photopick.view.CheckableImageView;
import com.fentedor.android.utils.UiKit;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片展示大图
 */
public class PhotoViewerBucketActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Same keys as PhotoViewerActivity, so callers can read results from either screen the same
	 * way.
	 */
	public static final String EXTRA_PHOTO = "photos";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_EDITABLE = "showDescribe";
	public static final String EXTRA_REMOVABLE = "ImageRemovable";
    private PhotoController mPhotoController;
	private boolean mImageRemovable = false;
	private boolean showDescribe = true;
	private ArrayList<String> mSelectedPhotoList;
	/**
	 * Fixed copy of the bucket images; its size is the page count and the counter's denominator.
	 */
	private ArrayList<String> mBucketPhotoList;

	public PhotoViewerBucketActivity() {
		super();
		mSelectedPhotoList = new ArrayList<String>(10);
		mBucketPhotoList = new ArrayList<String>(10);
	}

	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private TextView image_indexer;
	private int position;
	private ImageView actionbar_back;
	private TextView mImageRemoveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_upload_image_preview);

		mPhotoController = (PhotoController) getIntent().getSerializableExtra(EXTRA_PHOTO);
        if (mPhotoController != null) {
            // Both copies happen only when the extra is present; otherwise both lists stay empty
            // and the pager has no pages.
            mBucketPhotoList.addAll(mPhotoController.getBucketImagesList());
            mSelectedPhotoList.addAll(mPhotoController.getselectedPhotoList());
        }
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		// The true initializer is replaced on every create, so descriptions are off unless the
		// caller passes true.
		showDescribe = getIntent().getBooleanExtra(EXTRA_EDITABLE, false);
		mImageRemovable = getIntent().getBooleanExtra(EXTRA_REMOVABLE, false);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		image_indexer = (TextView) findViewById(R.id.image_indexer);
		actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
		actionbar_back.setOnClickListener(this);

		mImageRemoveBtn = (TextView) findViewById(R.id.image_remove);
		if (mImageRemovable)
			mImageRemoveBtn.setVisibility(View.VISIBLE);
		else
			mImageRemoveBtn.setVisibility(View.GONE);
		mImageRemoveBtn.setOnClickListener(this);
		// Unlike the selected-only viewer, the done label measures the selection against the
		// controller's maximum, e.g. 2 selected with a maximum of 9 gives "(2/9)".
		mImageRemoveBtn.setText("完成(" + mSelectedPhotoList.size() + "/" + mPhotoController.getMaxNum() + ")");
		// Counts against the whole bucket: position 4 in a 20-image bucket shows "(5/20)".
		image_indexer.setText("图片展示(" + (position + 1) + "/" + mBucketPhotoList.size() + ")");

		pagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The adapter is set first so the starting page exists when it is selected.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(listener);
	}
	
	/**
	 * Updates position and the counter on each swipe; the scroll callbacks are empty.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			position = arg0;
			image_indexer.setText("图片展示(" + (position + 1) + "/" + mBucketPhotoList.size() + ")");
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	/**
	 * Omits the removable extra, so the done button starts hidden.
	 */
	public static void runActivityForResult(Activity fromContext,
			PhotoController photoController, int position, boolean editable, int requestCode) {
		Intent intent = new Intent(fromContext, PhotoViewerBucketActivity.class);
        intent.putExtra(EXTRA_PHOTO, photoController);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_EDITABLE, editable);
		fromContext.startActivityForResult(intent, requestCode);
	}

	/**
	 * Also passes removable, which alone decides whether the done button is visible.
	 */
	public static void runActivityForResult2(Activity fromContext,
			PhotoController photoController, int position, boolean editable,
			boolean removable, int requestCode) {
		Intent intent = new Intent(fromContext, PhotoViewerBucketActivity.class);
        intent.putExtra(EXTRA_PHOTO, photoController);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_EDITABLE, editable);
		intent.putExtra(EXTRA_REMOVABLE, removable);
		fromContext.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_remove:
				// Checks the controller's live selection, so the done button refuses to finish
				// with nothing selected and shows a toast instead.
				if (mPhotoController.getselectedPhotoList().size() == 0) {
					UiKit.showToast("请选择至少一张", mActivity);
				} else {
				Intent result1 = new Intent();
                    result1.putExtra(EXTRA_PHOTO, mPhotoController);
					// 104 marks the done button, distinct from the RESULT_OK that back and the
					// description ok send.
					setResult(104, result1);
					finish();
				}
				break;
			case R.id.actionbar_back:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always returns RESULT_OK with the controller, carrying any toggles and descriptions
		// made here.
		Intent result = new Intent();
		result.putExtra(EXTRA_PHOTO, mPhotoController);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Pages follow the bucket list, while the check state of each page comes from the controller's
	 * selection.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mBucketPhotoList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position1) {
            final String photo = mBucketPhotoList.get(position1);
			RelativeLayout ll = (RelativeLayout) layoutInflater.inflate(
					R.layout.photo_image_upload_detail, container, false);

			final LinearLayout layout = (LinearLayout) ll.findViewById(R.id.ll_describe);
			final CheckableImageView civ_button = (CheckableImageView) ll.findViewById(R.id.civ_button);
			// Membership in the controller's live selection decides the initial check, so pages
			// rebuilt after a toggle show the current state.
			civ_button.setChecked(mPhotoController.getselectedPhotoList().contains(photo));
			civ_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(civ_button.isChecked()) {
						mPhotoController.removeImage(photo);
						civ_button.setChecked(false);
					} else {
                        // Selecting stops at the limit: with a maximum of 9 and 9 already
                        // selected, tapping an unchecked image only shows a toast and leaves it
                        // unchecked; deselecting has no limit.
                        if (mPhotoController.getselectedPhotoList().size() == mPhotoController.getMaxNum()) {
                            UiKit.showToast("一次最多选择" + mPhotoController.getMaxNum() + "张图片", mActivity);
                            return;
                        }
						mPhotoController.addImage(photo);
						civ_button.setChecked(true);
					}
					// Recomputed after each successful toggle from the controller, e.g. moving
					// from "(3/9)" to "(4/9)".
					mImageRemoveBtn.setText("完成(" + mPhotoController.getselectedPhotoList().size() + "/" + mPhotoController.getMaxNum() + ")");
				}
			});
			final ImageView photoView = (ImageView) ll.findViewById(R.id.photoView);
			// Bucket entries are always opened as local files, with no remote-URL branch.
			imageLoader.displayImageFileFitView(new File(photo), photoView);

			final TextView ok = (TextView) ll.findViewById(R.id.ok);
			if (showDescribe)
				ok.setVisibility(View.VISIBLE);
			else
				ok.setVisibility(View.INVISIBLE);

			final EditText edit = (EditText) ll.findViewById(R.id.edit);
			if (showDescribe)
				edit.setVisibility(View.VISIBLE);
			else
				edit.setVisibility(View.INVISIBLE);

			// Added before the stored description is set, so that setText fires it and shows ok
			// whenever a description exists; empty text hides ok.
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					if (s.length() > 0)
						ok.setVisibility(View.VISIBLE);
					else
						ok.setVisibility(View.GONE);
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			String des = mPhotoController.getPhotoDes(photo);
			if(!TextUtils.isEmpty(des)) {
				edit.setText(des);
			}

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the typed text under this photo, then closes through onBackPressed
					// with RESULT_OK.
					String msg = edit.getText().toString();
                    mPhotoController.putPhotoDes(photo, msg);
					onBackPressed();
				}
			});
			((ViewPager) container).addView(ll);
			return ll;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// With POSITION_NONE every page counts as changed on notifyDataSetChanged and is
			// rebuilt from the current lists.
			return POSITION_NONE;
		}
	}
}
