/*
 * Full-screen pager for reviewing the photos already selected in a PhotoController that the
 * launching intent carries, letting the user toggle each photo's selection and, when enabled, edit
 * a per-photo description. onCreate reads the extras, copies the controller's selection into a
 * fixed list that backs the pages, and wires up the pager, the page counter and the buttons.
 * Toggles and descriptions are written straight to the controller, which goes back in the result
 * intent: RESULT_OK from back or a page's ok button, and result code 104 from the done button.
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
public class PhotoViewerActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Keys shared by the launch intent and the result intent; EXTRA_PHOTO carries the Serializable
	 * controller in both directions.
	 */
	public static final String EXTRA_PHOTO = "photos";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_EDITABLE = "showDescribe";
	public static final String EXTRA_REMOVABLE = "ImageRemovable";
    private PhotoController mPhotoController;
	private boolean mImageRemovable = false;
	private boolean showDescribe = true;
	/**
	 * Snapshot of the controller's selection taken once in onCreate; it backs the pager, and
	 * unchecking a photo does not remove it, so page indexes stay stable.
	 */
	private ArrayList<String> mSelectedPhotoList;

	public PhotoViewerActivity() {
		super();
		mSelectedPhotoList = new ArrayList<String>(10);
	}

	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private TextView image_indexer;
	private int position;
	private ImageView actionbar_back;
	private TextView mImageRemoveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds content, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_upload_image_preview);

		mPhotoController = (PhotoController) getIntent().getSerializableExtra(EXTRA_PHOTO);
        // Without the extra the snapshot stays empty and the pager shows no pages.
        if (mPhotoController != null) {
            mSelectedPhotoList.addAll(mPhotoController.getselectedPhotoList());
        }
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		// The true initializer of showDescribe is overwritten here on every create, so description
		// editing is off unless the caller passes true.
		showDescribe = getIntent().getBooleanExtra(EXTRA_EDITABLE, false);
		// Only runActivityForResult2 puts this extra; when launched through runActivityForResult
		// it defaults to false and the done button is hidden.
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
		// Both numbers start as the snapshot size, e.g. three photos give "(3/3)"; after a toggle
		// the adapter rewrites it as live selection over page count, e.g. "(2/3)".
		mImageRemoveBtn.setText("完成(" + mSelectedPhotoList.size() + "/" + mSelectedPhotoList.size() + ")");
		// The counter is 1-based: position 0 of three photos shows "(1/3)".
		image_indexer.setText("图片展示(" + (position + 1) + "/" +mSelectedPhotoList.size() + ")");

		pagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The adapter is set first so the requested starting page exists when it is selected.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(listener);
	}
	
	/**
	 * Keeps position and the counter label in step with swipes; the two scroll callbacks do
	 * nothing.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			position = arg0;
			image_indexer.setText("图片展示(" + (position + 1) + "/" + mSelectedPhotoList.size() + ")");
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	/**
	 * Launches without the removable extra, so the done button stays hidden; the caller receives
	 * the controller in onActivityResult.
	 */
	public static void runActivityForResult(Activity fromContext,
			PhotoController photoController, int position, boolean editable, int requestCode) {
		Intent intent = new Intent(fromContext, PhotoViewerActivity.class);
        intent.putExtra(EXTRA_PHOTO, photoController);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_EDITABLE, editable);
		fromContext.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as runActivityForResult but also passes removable, which decides whether the done
	 * button is shown.
	 */
	public static void runActivityForResult2(Activity fromContext,
			PhotoController photoController, int position, boolean editable,
			boolean removable, int requestCode) {
		Intent intent = new Intent(fromContext, PhotoViewerActivity.class);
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
				// Checks the controller's live selection rather than the snapshot, so after every
				// page is unchecked this button only shows a toast; back still finishes.
				if (mPhotoController.getselectedPhotoList().size() == 0) {
					UiKit.showToast("请选择至少一张", mActivity);
				} else {
				Intent result1 = new Intent();
                    result1.putExtra(EXTRA_PHOTO, mPhotoController);
					// 104 is a separate result code from RESULT_OK, letting the caller tell the
					// done button apart from back or a saved description.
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
		// Back always reports RESULT_OK with the controller, so toggles and saved descriptions are
		// returned even when done is never pressed.
		Intent result = new Intent();
		result.putExtra(EXTRA_PHOTO, mPhotoController);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * One page per snapshot entry; every page reads and writes the shared controller directly.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mSelectedPhotoList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position1) {
            final String photo = mSelectedPhotoList.get(position1);
			RelativeLayout ll = (RelativeLayout) layoutInflater.inflate(
					R.layout.photo_image_upload_detail, container, false);

			final LinearLayout layout = (LinearLayout) ll.findViewById(R.id.ll_describe);
			final CheckableImageView civ_button = (CheckableImageView) ll.findViewById(R.id.civ_button);
			// The check state is read from the controller each time a page is built, so a page
			// rebuilt after being unchecked shows unchecked.
			civ_button.setChecked(mPhotoController.getselectedPhotoList().contains(photo));
			civ_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The controller and the checkbox are changed together; the snapshot list is
					// untouched.
					if(civ_button.isChecked()) {
						mPhotoController.removeImage(photo);
						civ_button.setChecked(false);
					} else {
						mPhotoController.addImage(photo);
						civ_button.setChecked(true);
					}
					mImageRemoveBtn.setText("完成(" + mPhotoController.getselectedPhotoList().size() + "/" + getCount()+ ")");
				}

			});
			final ImageView photoView = (ImageView) ll.findViewById(R.id.photoView);
			// Entries containing "http" load as remote images with a default placeholder; any
			// other string is opened as a local file path.
			if (photo.contains("http")) {
				imageLoader.displayImage(photo, photoView, R.mipmap.bg_photo_default);
			} else {
				imageLoader.displayImageFileFitView(new File(photo), photoView);
			}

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

			// Attached before the stored description is filled in, so the setText below fires it
			// and shows ok when a description exists; empty text hides ok.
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
					// Saving a description also closes the screen through onBackPressed, returning
					// RESULT_OK with the updated controller.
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
			// POSITION_NONE makes the ViewPager treat every page as changed on
			// notifyDataSetChanged and rebuild it instead of reusing it.
			return POSITION_NONE;
		}
	}
}
