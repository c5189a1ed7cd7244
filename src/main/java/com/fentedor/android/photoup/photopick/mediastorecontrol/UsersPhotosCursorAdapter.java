/*
 * Binds cursor rows of image files to grid cells that show the photo and its selection state from
 * the shared PhotoController, and open the bucket viewer on tap. When the camera icon is enabled,
 * position 0 becomes a camera cell and every other position is shifted down by one before reaching
 * the cursor. getCount, getItem, getItemId and getView all apply that same offset. The camera
 * cell's taps go to the listener given to setPhotoCameraListen.
 */
package com.fentedor.android.photoup.photopick.mediastorecontrol;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentedor.android.R;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.PhotoViewerBucketActivity;
import com.fentedor.android.photoup.photopick.view.PhotoItemLayout;
import com.fentedor.android.picasso.ImageLoader;

import java.io.File;

/**
 * 相册数据适配器.
 * 
 */
public class UsersPhotosCursorAdapter extends ResourceCursorAdapter {
	/** 相册数据控制器. */
	private PhotoController mPhotoController;

	/**
	 * 是否需要拍照按钮
	 */
	private boolean isNeedCameraIcon = false;

	/**
	 * Null is allowed; camera-cell taps are then ignored.
	 */
	public void setPhotoCameraListen(PhotoCameraListen photoCameraListen) {

		mPhotoCamera = photoCameraListen;
	}

	private PhotoCameraListen mPhotoCamera;

	public interface PhotoCameraListen {
		void onPhotoCamera();
	}

	/**
	 * Instantiates a new users photos cursor adapter.
	 * 
	 * @param context
	 *            the context
	 * @param c
	 *            the c
	 * @param photoController
	 *            the picture controller
	 */
	public UsersPhotosCursorAdapter(Context context, Cursor c, PhotoController photoController) {
		// Flags 0 means the adapter neither auto-requeries nor registers a content observer on the
		// cursor.
		super(context, R.layout.item_grid_photo_user, c, 0);
		mPhotoController = photoController;
	}
	
	/**
	 * Changes the position mapping of every accessor, but this setter does not notify the grid of
	 * the change.
	 */
	public void setNeedCameraIcon(boolean isNeedCameraIcon) {
		this.isNeedCameraIcon = isNeedCameraIcon;
	}

	/**
	 * 设置相册数据控制器.
	 * 
	 * @param photoController
	 *            相册数据控制器
	 */
	public void setPhotoController(PhotoController photoController) {
		mPhotoController = photoController;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The cast holds because ResourceCursorAdapter inflates each row from
		// item_grid_photo_user, whose root must be a PhotoItemLayout.
		PhotoItemLayout pIL = (PhotoItemLayout) view;
		final ImageView iv = pIL.getImageView();

		pIL.setController(mPhotoController);
		pIL.setShowCheckbox(true);

		String imagePath = null;

		try {
			// getColumnIndexOrThrow throws if the cursor lacks the DATA column, and new File
			// throws on a null path; the catch then leaves imagePath null for the selection lookup
			// below.
			imagePath = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
			pIL.setImagePath(imagePath);

			File file = new File(imagePath);
			// A file that no longer exists on disk leaves the cell empty; the null load also
			// drops a load of the recycled cell's previous photo that is still pending.
			if (file.exists()) {
				ImageLoader.getInstance().displayImageFileFitView(file, iv);
			} else {
				ImageLoader.getInstance().displayImageFileFitView(null, iv);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when the try failed; the check state is taken from the controller each bind,
		// so a recycled cell never keeps its previous photo's check.
		boolean isSelected = mPhotoController.isSelected(imagePath);

		pIL.setChecked(isSelected);
		// A final copy is needed because imagePath is assigned twice and the anonymous listener
		// must capture it.
		final String finalImage = imagePath;

		pIL.setImageClickListen(new PhotoItemLayout.ImageClickListen() {

			@Override
			public void imageClickListen() {
				// Opens the viewer at this photo's index in the controller's bucket with request
				// code 101; the cast requires the adapter's context to be a PhotoPickerActivity.
				PhotoViewerBucketActivity.runActivityForResult2((PhotoPickerActivity) mContext, mPhotoController,
						mPhotoController.getBucketPosition(finalImage),
						false, true, 101);

			}

		});

	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isNeedCameraIcon) {
			return  super.getView(position, convertView, parent);
		} else {
			// Example: with 5 cursor rows, getCount is 6; position 0 is the camera cell and
			// position 3 shows cursor row 2.
			if (position == 0) {
				// 首位固定为拍照按钮
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// convertView is ignored and a new cell inflated each time, so no recycled photo
				// cell's state carries into the camera cell.
				convertView = inflater.inflate(R.layout.item_grid_photo_user, parent, false);
				PhotoItemLayout pIL = (PhotoItemLayout) convertView;

				pIL.setShowCheckbox(false);
				pIL.getImageView().setImageResource(R.mipmap.icon_pic_camera);
				pIL.setImageClickListen(new PhotoItemLayout.ImageClickListen() {

					@Override
					public void imageClickListen() {
						if (mPhotoCamera != null) {
							mPhotoCamera.onPhotoCamera();

						}

					}
				});
				return  convertView;
			}
			
			
			// The shifted position stays within the cursor range because getCount added exactly
			// one slot.
			return  super.getView(position -1, convertView, parent);
		}
	}
	
	@Override
	public Object getItem(int position) {
		if (!isNeedCameraIcon) {
			return super.getItem(position);
		} else {
			if (position == 0) {
				// The camera cell has no cursor row to return.
				return null;
			}
			return super.getItem(position -1);
		}
	}

	
	@Override
	public long getItemId(int position) {
		if (!isNeedCameraIcon) {
			return super.getItemId(position);
		} else {
			if (position == 0) {
				// Fixed id for the camera cell, which has no cursor row.
				return 0;
			}
			return super.getItemId(position -1);
		}
	}
	
	@Override
	public int getCount() {
		if (!isNeedCameraIcon) {
			return super.getCount();
		} else {
			// One extra slot for the camera cell at position 0.
			return super.getCount() + 1;
		}
	}
}
