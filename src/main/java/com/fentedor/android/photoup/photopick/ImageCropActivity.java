/*
 * A screen for moving and cropping an image, configured entirely by intent string extras. onCreate
 * picks a layout by mode, then initData validates the sizes and centers the crop region on screen.
 * The source is decoded, passed through the handleBitmapBeforeCrop hook and shown in the crop
 * view. On confirm, CropController produces the final-size bitmap. It goes through
 * handleBitmapAfterCrop, is saved as PNG, and its path is returned to the caller as the activity
 * result.
 */
package com.fentedor.android.photoup.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fentedor.android.R;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.photopick.crop.CropController;
import com.fentedor.android.photoup.photopick.crop.CropImageView;
import com.fentedor.android.photoup.photopick.crop.CropMatteView;
import com.fentedor.android.utils.BitmapUtils;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;

import java.io.IOException;

/**
 * 图片裁剪
 */
public class ImageCropActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Selects the layout. The mode constants below are its accepted values.
     */
    public static final String EXTRA_CROP_MODE = "mode";
    public static final String MODE_RECTANGLE = "rectangle";
    public static final String MODE_ROUND = "round";
    public static final String MODE_HEART = "heart";
    public static final String MODE_STAR = "star";
    /**
     * Sizes are read as strings and parsed in initData.
     */
    public static final String EXTRA_CROP_WIDTH = "cropWidth";
    public static final String EXTRA_CROP_HEIGHT = "cropHeight";
    public static final String EXTRA_FINAL_WIDTH = "finalWidth";
    public static final String EXTRA_FINAL_HEIGHT = "finalHeight";
    /**
     * Path of the image to crop. It must not be empty.
     */
    public static final String EXTRA_IMAGE_URI = "fromUri";
    /**
     * Output path, also used as the result extra name.
     */
    public static final String EXTRA_IMAGE_SAVE = "saveUri";
    private CropMatteView mCropMatteView;
    private CropImageView mCropImageView;
    private CropController mCropController;
    /**
     * Output bitmap size, which falls back to the crop size when not supplied.
     */
    private int mFinalWidth;
    private int mFinalHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutByMode());
        initTopBar(true, "移动和裁剪", 2, 0, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String saveUri = getIntent().getStringExtra(EXTRA_IMAGE_SAVE);
                // The crop is rendered at the final size in ARGB_8888, so it can differ from the
                // on-screen crop size. For example, a 960 crop becomes 640 in the avatar subclass.
                Bitmap result = handleBitmapAfterCrop(mCropController.realCrop(Bitmap.Config.ARGB_8888, mFinalWidth, mFinalHeight));
                // A null path here means the save failed.
                String savedUri = saveBitmapToFile(result, saveUri);
                setResultBack(savedUri);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        initView();
        initData();
    }

    private int getLayoutByMode() {
        // A missing or unknown mode falls back to the rectangle layout.
        int layoutId = R.layout.image_crop_rectangle;
        String modeStr = getIntent().getStringExtra(EXTRA_CROP_MODE);
        if (MODE_RECTANGLE.equals(modeStr)) {
            layoutId = R.layout.image_crop_rectangle;
        } else if (MODE_ROUND.equals(modeStr)) {
            layoutId = R.layout.image_crop_round;
        } else if (MODE_HEART.equals(modeStr)) {
            layoutId = R.layout.image_crop_heart;
        } else if (MODE_STAR.equals(modeStr)) {
            layoutId = R.layout.image_crop_star;
        }
        return layoutId;
    }

    private void initView() {
        this.mCropMatteView = (CropMatteView) findViewById(R.id.crop_matte);
        mCropMatteView.setCropRegionBorderWidth(3.0f);
        mCropMatteView.setCropRegionBorderColor(Color.WHITE);
        // Alpha 0xAA makes the area outside the crop region a semi-transparent black.
        mCropMatteView.setMatteColor(0xAA000000);
        mCropImageView = (CropImageView) findViewById(R.id.crop_image);
    }

    private void initData() {
        // A missing or non-numeric value parses as 0, and the validation below then fails.
        final int cropWidth = StringConversionUtil.parseInt(getIntent().getStringExtra(EXTRA_CROP_WIDTH), 0);
        final int cropHeight = StringConversionUtil.parseInt(getIntent().getStringExtra(EXTRA_CROP_HEIGHT), 0);
        mFinalWidth = StringConversionUtil.parseInt(getIntent().getStringExtra(EXTRA_FINAL_WIDTH), cropWidth);
        mFinalHeight = StringConversionUtil.parseInt(getIntent().getStringExtra(EXTRA_FINAL_HEIGHT), cropHeight);
        String fromUri = getIntent().getStringExtra(EXTRA_IMAGE_URI);
        // The crop region must be positive and fit within the screen, and a source path is
        // required. Otherwise the screen closes.
        if (cropWidth <= 0 || cropHeight <= 0 || mFinalWidth <= 0 || mFinalHeight <= 0
                || cropWidth > dm.widthPixels || cropHeight > dm.heightPixels || TextUtils.isEmpty(fromUri)) {
            // No result is set on this path, so the caller gets the default result.
            finish();
            UiKit.showToast("裁减参数错误", mActivity);
            return;
        }
        mCropController = new CropController(mCropImageView, mCropMatteView);
        // Centers the region. With a 1080 px width and a 960 crop width, left is 60 and right is
        // 1020.
        final int left = (dm.widthPixels - cropWidth) / 2;
        final int right = (dm.widthPixels + cropWidth) / 2;
        final int top = (dm.heightPixels - cropHeight) / 2;
        final int bottom = (dm.heightPixels + cropHeight) / 2;
        Rect rect = new Rect(left, top, right, bottom);
        // The overlay and the image view get the same rect, so the drawn frame matches the cropped
        // area.
        mCropMatteView.setCropRegionSize(rect);
        mCropImageView.setCropRegionSize(rect);
        // Decoding targets the screen size to limit memory for large photos.
        Bitmap sourceBitmap = decodeSuitableBitmap(fromUri);
        if (sourceBitmap == null) {
            finish();
            UiKit.showToast("无法解析图片", mActivity);
            return;
        }
        // The hook's result, not the raw decode, becomes the image that is cropped.
        mCropImageView.setImageBitmap(handleBitmapBeforeCrop(sourceBitmap));
    }

    private Bitmap decodeSuitableBitmap(String fileUri) {
        Bitmap bitmap = BitmapUtils.decodeFileReferenceRequestSize(fileUri, dm.widthPixels, dm.heightPixels);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
        }
    }

    /**
     * Subclass hook that returns the input unchanged here.
     */
    protected Bitmap handleBitmapBeforeCrop(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Subclass hook applied to the cropped bitmap before saving.
     */
    protected Bitmap handleBitmapAfterCrop(Bitmap bitmap) {
        return bitmap;
    }

    private String saveBitmapToFile(Bitmap finalBitmap, String saveUri) {
        try {
            // The output is always PNG, whatever extension saveUri has.
            BitmapUtils.saveBitmapAsFile(finalBitmap, Bitmap.CompressFormat.PNG, saveUri);
        } catch (IOException e) {
            UiKit.showToast("裁减图片保存失败！", mActivity);
            saveUri = null;
        }
        return saveUri;
    }

    /**
     * A non-null path returns RESULT_OK with the path under EXTRA_IMAGE_SAVE. Otherwise it returns
     * RESULT_CANCELED. Either way the activity finishes.
     */
    private void setResultBack(String saveUri) {
        Intent intent = new Intent();
        if (saveUri != null) {
            intent.putExtra(EXTRA_IMAGE_SAVE, saveUri);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }
}
