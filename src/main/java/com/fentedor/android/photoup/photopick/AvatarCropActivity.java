/*
 * A square avatar crop built on ImageCropActivity. Before the base class starts, it writes the
 * crop and output sizes into the launching intent. The crop square spans the screen width minus a
 * 60 px margin on each side, and the output is 640x640. Before cropping, it rotates the source by
 * the angle recorded in the image file.
 */
package com.fentedor.android.photoup.photopick;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.fentedor.android.utils.BitmapUtils;

public class AvatarCropActivity extends ImageCropActivity {

    public static final int FINAL_SIZE = 640;


    /**
     * 60 px of margin on each side of the crop square.
     */
    private static final int CROP_BORDER_SIZE = 60 * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // On a 1080 px wide screen this gives a 960x960 crop region.
        int result = dm.widthPixels - CROP_BORDER_SIZE;
        getIntent().putExtra(EXTRA_CROP_WIDTH, String.valueOf(result));
        getIntent().putExtra(EXTRA_CROP_HEIGHT, String.valueOf(result));
        getIntent().putExtra(EXTRA_FINAL_WIDTH, String.valueOf(FINAL_SIZE));
        getIntent().putExtra(EXTRA_FINAL_HEIGHT, String.valueOf(FINAL_SIZE));
        // The super call comes after the extras are written, because the base onCreate reads them
        // during setup.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Bitmap handleBitmapBeforeCrop(Bitmap bitmap) {
        // The degree comes from the same path the base class decodes, so crop and rotation refer
        // to one file.
        int degree = BitmapUtils.readImageDegree(getIntent().getStringExtra(EXTRA_IMAGE_URI));
        return BitmapUtils.adjustBitmapDegree(bitmap, degree);
    }

}
