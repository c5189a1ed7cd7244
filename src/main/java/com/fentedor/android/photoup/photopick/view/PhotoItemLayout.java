/*
 * A grid cell that shows a square photo with a checkable button over it and turns taps into
 * selection changes. A button tap with a path set reads the controller, so setController must come
 * before it. Button taps toggle the path in the shared PhotoController and refuse with a toast
 * when capacityFull reports true. Image taps go to the optional ImageClickListen.
 */
package com.fentedor.android.photoup.photopick.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fentedor.android.R;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.RatioImageView;

/**
 * 每张照片的Item
 */
public class PhotoItemLayout extends FrameLayout implements View.OnClickListener {

	private final CheckableImageView mButton;
	private final RatioImageView mImageView;
	private PhotoController mPhotoController;
	private String mImagePath;
	private Context mContext;
	/**
	 * Last state passed to setChecked, kept even while the button is hidden; onClick flips from
	 * this value, so it must match the controller's selection for this path.
	 */
	private boolean mCheck;
	private ImageClickListen mImageClickListen;

	public PhotoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_grid_photo_internal, this);

		mImageView = (RatioImageView) findViewById(R.id.iv_photo);
		mImageView.setRatio(1.0f);

		mButton = (CheckableImageView) findViewById(R.id.civ_button);
		mButton.setOnClickListener(this);

		mImageView.setOnClickListener(this);

	}

	public RatioImageView getImageView() {
		return mImageView;
	}

	public void setShowCheckbox(boolean showCheckbox) {
		if (showCheckbox) {
			mButton.setVisibility(VISIBLE);
		} else {
			mButton.setVisibility(GONE);
		}

	}

	public void setChecked(boolean check) {
		mCheck = check;
		// A hidden button only updates mCheck; setShowCheckbox does not reapply it, so call
		// setChecked again after showing the button.
		if (mButton.getVisibility() == View.VISIBLE) {
			mButton.setChecked(check);
		}
	}

	public void setController(PhotoController photoController) {
		mPhotoController = photoController;
	}

	@Override
	public void onClick(View v) {
		if (mButton == v) {
			// With no path set the tap does nothing and the controller is never touched.
			if (null != mImagePath) {
				if (mPhotoController.isSelected(mImagePath)) {
					mPhotoController.removeImage(mImagePath);
				} else {
					if (!mPhotoController.capacityFull()) {
						mPhotoController.addImage(mImagePath);
					} else {
						// The toast shows the controller's maximum count.
						UiKit.showToast(
								"最多选择" + mPhotoController.getMaxNum() + "张",
								mContext);
						// Returning skips the toggle below, so the checkbox stays unchecked when
						// the limit is reached.
						return;
					}
				}
				setChecked(!mCheck);
			}
		} else {
			if (mImageView == v) {
				if (mImageClickListen != null) {
					mImageClickListen.imageClickListen();
				}
			}
		}

	}

	public void setImageClickListen(ImageClickListen mImageClickListen) {
		this.mImageClickListen = mImageClickListen;
	}
	
	public interface ImageClickListen{
		public void imageClickListen();
	}
	
	public void setImagePath(String mImage) {
		this.mImagePath = mImage;
	}

}
