/*
 * Full-screen pager that shows images, each with a title, time and description, from a JSON intent
 * extra, and can save the page in view to the public Pictures directory. onCreate reads the
 * extras, then initView wires the pager, the "n/total" counter and the depth transition.
 * ImagePagerAdapter inflates one page per entry and remembers the primary page, which onClick uses
 * to find the PhotoView to save. Saving runs on a new thread guarded by the volatile mIsSaving
 * flag, writes a PNG through MediaStore, and posts the result toast back to the UI thread.
 */
package com.fentedor.android.photoup.show;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.lib.picasso.Callback;
import com.fentedor.android.R;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.show.photoviewer.PhotoView;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommonImageShowActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Extra holding the image list as a JSON array of CommonImageEntity, parsed with a Gson
	 * TypeToken in onCreate.
	 */
	public static final String KEY_DATA = "imageUris";
	/**
	 * Start position, sent as a string extra and parsed in onCreate.
	 */
	public static final String KEY_INDEX = "imageIndex";
	/**
	 * Event id and value for the save button; the event is sent only when both are non-empty.
	 */
	public static final String KEY_UMENG_ID = "umeng_id";
	public static final String KEY_UMENG_VALUE = "value";
	private String mUmengId;
	private String mValue;
	private TextView image_indexer;
	private ImageView image_save;
	private ImageView actionbar_back;
	private ArrayList<CommonImageEntity> imageUris = new ArrayList<CommonImageEntity>();
	/** 第一张图片的位置 **/
	private int index = 0;
	/** 用于显示各种可以左右划的图片 **/
	private ViewPager viewPager;
	private ImagePagerAdapter imageAdapter;
	/**
	 * 正在保存图片--> true, 其他状态-> false.当其为true时，不应该执行保存的操作
	 */
	private volatile boolean mIsSaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_image_show);
		Type type = new TypeToken<ArrayList<CommonImageEntity>>(){}.getType();
		// Replaces the empty initial list; getCount and the page counter both read this field.
		imageUris = JsonHelper.getInstance().fromJson(getIntent().getStringExtra(KEY_DATA), type);
		try {
			// Integer.parseInt throws on null or on text such as "abc", so a missing or bad index
			// falls back to 0.
			index = Integer.parseInt(getIntent().getStringExtra(KEY_INDEX));
		} catch (Exception e) {
			index = 0;
		}
		mUmengId = getIntent().getStringExtra(KEY_UMENG_ID);
		mValue = getIntent().getStringExtra(KEY_UMENG_VALUE);
		initView();

	}

	private void initView() {
		image_indexer = (TextView) findViewById(R.id.image_indexer);
		image_save = (ImageView) findViewById(R.id.image_save);
		image_save.setOnClickListener(this);
		actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
		actionbar_back.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		imageAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(imageAdapter);
		// The counter is 1-based: start index 2 with 5 images shows "3/5". The listener is
		// attached after setCurrentItem, so the counter for the first page has to be written here.
		viewPager.setCurrentItem(index);
		image_indexer.setText((index + 1) + "/" + imageUris.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				image_indexer.setText((position + 1) + "/" + imageUris.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setPageTransformer(true, new DepthPageTransformer());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == image_save) {
			if (!TextUtils.isEmpty(mUmengId) && !TextUtils.isEmpty(mValue)) {
				// The event is sent on every save tap, even when a save is already running or the
				// image has not loaded.
				TalkingDataClient.getInstance().onEvent(mActivity,mUmengId, mValue);
			}
			
			// The flag is set before the thread starts and cleared by the thread when savePhoto
			// returns, so taps during a save are ignored.
			if (!mIsSaving) {
				// getCurrentView is the page last passed to setPrimaryItem, which is the page on
				// screen.
				final PhotoView image = (PhotoView) imageAdapter.getCurrentView().findViewById(
						R.id.scenery_image_large);
				// The PhotoView stays GONE until its load succeeds, so a page that is still
				// loading or that failed is not saved.
				if (image.getVisibility() == View.VISIBLE) {
					final BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
					if (drawable != null) {
						mIsSaving = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// savePhoto catches its own exceptions, so the flag is also
								// cleared after a failed save.
								savePhoto((drawable.getBitmap()));
								mIsSaving = false;
							}
						}).start();
					}
				}
			}

		} else if (v == actionbar_back) {
			onBackPressed();
		}
	}

	/**
	 * Returns the public Pictures directory, creating it when it is missing, or null when external
	 * storage is not mounted; savePhoto treats null as a failure.
	 */
	private File makeDir() {
		File storageDirectory = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!storageDirectory.exists()) {
				storageDirectory.mkdirs();
			}
		}
		return storageDirectory;
	}

	private void savePhoto(Bitmap bitmap) {
		try {
			File storageDirectory = makeDir();
			if (storageDirectory == null) {
				UiKit.showToast("保存失败", CommonImageShowActivity.this);

			} else {
				UmengUtil.takeEvent("10108",mActivity, "CourseFeedback_pic_save"); 
				// The millisecond time names both the file and the title. For example,
				// 1500000000123 gives "1500000000123.png", "EDU_1500000000123" and dateSeconds
				// 1500000000. DATE_TAKEN is in milliseconds, while DATE_ADDED and DATE_MODIFIED
				// are in seconds.
				long mImageTime = System.currentTimeMillis();
				long dateSeconds = mImageTime / 1000;

				final String mImageFileName = mImageTime + ".png";
				final File file = new File(storageDirectory, mImageFileName);
				ContentValues values = new ContentValues();
				ContentResolver resolver = mActivity.getContentResolver();
				values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.Images.ImageColumns.TITLE, "EDU_" + mImageTime);
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "EDU_" + mImageTime);
				values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, mImageTime);
				values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
				values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
				// Inserting the row first gives the Uri whose output stream receives the PNG
				// bytes.
				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				OutputStream output = resolver.openOutputStream(uri);
				try {
					// PNG is lossless, so the quality value 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);// 保存图片
					output.flush();
				} finally {
					// Closing in finally releases the stream even when compress throws; the
					// exception then reaches the outer catch and shows the failure toast.
					output.close();
				}
				// The values are cleared so that the second update touches only SIZE, which can be
				// known only after the file is written.
				values.clear();
				values.put(MediaStore.Images.ImageColumns.SIZE, new File(file.getAbsolutePath()).length());
				resolver.update(uri, values, null, null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UiKit.showToast("已经保存到相册", CommonImageShowActivity.this);
					}
				});

			}
		} catch (Exception e) {
			// A failure in insert, openOutputStream, compress or update ends here.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UiKit.showToast("保存失败", CommonImageShowActivity.this);

				}
			});

		}
	}

	/**
	 * Each page object is its inflated view, which is added to and removed from the ViewPager
	 * directly.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		private View mCurrentView;

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// ViewPager passes the page it treats as current; the save button relies on this
			// field.
			mCurrentView = (View) object;
		}

		public View getCurrentView() {
			return mCurrentView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public int getCount() {
			return imageUris.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View mView = null;
			mView = layoutInflater.inflate(R.layout.image_progress, null);
			ImageView err = (ImageView) mView.findViewById(R.id.placeholder_ImageView);
			PhotoView image = (PhotoView) mView
					.findViewById(R.id.scenery_image_large);
			final ProgressBar bar = (ProgressBar) mView.findViewById(R.id.pb_img_loading);
			final TextView title = (TextView) mView.findViewById(R.id.tv_title);
			final TextView description = (TextView) mView.findViewById(R.id.tv_description);
			final TextView time = (TextView) mView.findViewById(R.id.tv_time);

			// Each page starts with only the progress bar visible; the load callback then shows
			// either the photo with its text or the error placeholder.
			bar.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			err.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			description.setVisibility(View.GONE);
			
			// The text is filled in now but stays hidden until the image loads successfully.
			title.setText(imageUris.get(position).title);
			time.setText(imageUris.get(position).time);
			description.setText(imageUris.get(position).content);
			
			ImageLoader.getInstance().displayImage(imageUris.get(position).imageUrl, image,
					new Callback.EmptyCallback() {
						@Override
						public void onSuccess() {
							// 图片加载完成之后，隐藏加载进度圈，显示图片
							image.setVisibility(View.VISIBLE);
							title.setVisibility(View.VISIBLE);
							time.setVisibility(View.VISIBLE);
							description.setVisibility(View.VISIBLE);
							bar.setVisibility(View.GONE);
							err.setVisibility(View.GONE);
						}
						
						@Override
						public void onError() {
							// On error the text views stay hidden and only the placeholder shows.
							bar.setVisibility(View.GONE);
							err.setVisibility(View.VISIBLE);
						}
					}, R.mipmap.bg_photo_default);

			((ViewPager) container).addView(mView);
			return mView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * position is the page's offset from the center in page widths: 0 is centered, -1 is one page
	 * to the left, 1 is one page to the right.
	 */
	public class DepthPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.75f;

		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
			} else if (position <= 0) { // [-1,0]
				// Use the default slide transition when moving to the left page
				view.setAlpha(1);
				// The same view passes through the right-side branch while scrolling, so its
				// translation and scale are reset here.
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);
			} else if (position <= 1) { // (0,1]
				// Fade the page out.
				view.setAlpha(1 - position);

				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);

				// Scale the page down (between MIN_SCALE and 1)
				float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
				// At position 0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875 and the alpha is 0.5,
				// while a translation of -0.5 page widths holds the page in place as it shrinks.
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
}
