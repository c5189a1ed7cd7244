/*
 * Shows a swipeable full-screen gallery of images, passed in as JSON strings, starting at a given
 * index, with an optional save-to-gallery button. onCreate parses the uri list, an optional
 * parallel list of picture details and the start index from the intent. initView then binds the
 * pager, the "n/total" counter and a bottom bar that shows the uploader and time of the current
 * picture. The adapter remembers the page the pager marks as primary, so the save button can read
 * the bitmap shown on that page. Saving runs on a background thread guarded by a volatile flag and
 * writes a PNG through MediaStore, reporting the outcome with a toast on the UI thread.
 */
package com.fentedor.android.im.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.lib.picasso.Callback.EmptyCallback;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.im.entity.obj.ImagePictureObject;
import com.fentedor.android.photoup.show.photoviewer.PhotoView;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.utils.UiKit;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片详情
 *
 */
public class IMImageShowActivity extends BaseActionBarActivity implements View.OnClickListener {
    
    private ViewPager viewPager;
    private ImagePagerAdapter imageAdapter;
    private TextView image_indexer;
    /**
     * Zero-based position of the first page to show; it also picks the matching entry of
     * imageListMine.
     */
    private int index = 0;
    private ArrayList<String> imageUris;
    /**
     * Optional per-image details from the "imageObj" extra; when present, its entries are looked
     * up by the same position as imageUris.
     */
    private ArrayList<ImagePictureObject> imageListMine;
    private ImageView image_save;
    private ImageView actionbar_back;
    /**
     * Extra that turns saving off only when its value is exactly the string "false".
     */
    public static final String EXTRA_PHOTO_SAVEABLE = "photoSaveable";
    private boolean saveable;
    // 标示正在保存的flag
    private volatile boolean mIsSaving = false;
    
    private TextView name;
    private TextView time;
    
    private RelativeLayout rl_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay feature must be requested before super.onCreate and setContentView, because
        // window features cannot be changed once content is set; the bar is then hidden so images
        // fill the screen.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.im_image_show);
        
        getActionBar().hide();
        
        // The adapter's page count and the counter both read this list, so it holds one uri per
        // page.
        imageUris = JsonHelper.getInstance().fromJson(getIntent().getStringExtra("imageUris"), new TypeToken<List<String>>() {
        }.getType());
        
        imageListMine = JsonHelper.getInstance().fromJson(getIntent()
                        .getStringExtra("imageObj"),
                new TypeToken<List<ImagePictureObject>>() {
                }.getType());
        
        try {
            // A missing extra makes parseInt throw, so the catch falls back to the first page; a
            // value of "2" opens the third image.
            index = Integer.parseInt(getIntent().getStringExtra("imageIndex"));
        } catch (Exception e) {
            // 防止直接崩溃
           index = 0;
        }
        
        // A missing extra gives null, which is not "false", so saving is on by default.
        saveable = !"false".equals(getIntent().getStringExtra(EXTRA_PHOTO_SAVEABLE));
        
        initView();
    }
    
    /**
     * 初始化View
     */
    private void initView() {
        image_indexer = (TextView) findViewById(R.id.image_indexer);
        image_save = (ImageView) findViewById(R.id.image_save);

        if(saveable){
            image_save.setVisibility(View.VISIBLE);
        }else{
            //设置不可见
            image_save.setVisibility(View.GONE);
        }
        image_save.setOnClickListener(this);
        actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
        actionbar_back.setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imageAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(index);
        // The counter is one-based: index 0 of five images shows "1/5".
        image_indexer.setText((index + 1) + "/" + imageUris.size());

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // The bottom bar starts hidden and is shown only when the current picture has a creation
        // time or, failing that, an uploader name.
        rl_bottom.setVisibility(View.GONE);
        if(imageListMine != null){
            ImagePictureObject object = imageListMine.get(index);
            // With a creation time, both name and time are set; with only a name, only the name
            // view is updated.
            if(!TextUtils.isEmpty(object.createTime)){

                name.setText(object.imgUser);
                time.setText(object.createTime);
                rl_bottom.setVisibility(View.VISIBLE);
            }else{
                if(!TextUtils.isEmpty(object.imgUser)){
                    name.setText(object.imgUser);
                    rl_bottom.setVisibility(View.VISIBLE);
                }
            }
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                image_indexer.setText((index + 1) + "/" + imageUris.size());
                // Hidden first so that a page without details does not keep showing the previous
                // page's name and time.
                rl_bottom.setVisibility(View.GONE);
                if(imageListMine != null){
                    ImagePictureObject object = imageListMine.get(index);

                    if(!TextUtils.isEmpty(object.createTime)){

                        name.setText(object.imgUser);
                        time.setText(object.createTime);
                        rl_bottom.setVisibility(View.VISIBLE);
                    }else{
                        if(!TextUtils.isEmpty(object.imgUser)){
                            name.setText(object.imgUser);
                            rl_bottom.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Passing true draws pages from last to first, so the left page stays above the right
        // page, which DepthPageTransformer scales and fades behind it.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        if(v == image_save){//保存
            // The flag blocks a second save while one is running; a page that is still loading or
            // showing its error icon has its PhotoView hidden, so nothing is saved from it.
            if(!mIsSaving) {
                // 如果未在数据保存中
                final PhotoView imageView = (PhotoView) imageAdapter.getCurrentView().findViewById(
                        R.id.scenery_image_large);
                if(imageView.getVisibility() != View.VISIBLE) return;
                // The cast relies on the loader having set a BitmapDrawable; a null drawable skips
                // the save without setting the flag.
                final BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                if(null != drawable) {
                    mIsSaving = true;
                    // Compressing and writing happen off the UI thread; savePhoto catches
                    // exceptions itself, so the flag is cleared after a failed save too.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            savePhoto(drawable.getBitmap());
                            mIsSaving = false;

                        }
                    }).start();
                }
            }
        }else if(v == actionbar_back){
            onBackPressed();
        }
    }
    
    // 获取公共图片目录，外部存储不可用时返回null
    private File makeDir() {
        File attachDir = null;
        
        // MEDIA_MOUNTED means readable and writable, so read-only storage also leads to null here.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            
            attachDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if(!attachDir.exists()){
                attachDir.mkdirs();
            }
        }
        
        return attachDir;
    }
    
    // 保存图片
    private void savePhoto(Bitmap cameraBitmap) {
        try {
            // 创建目录
            File imgFile = makeDir();
            if(imgFile == null){
                UiKit.showToast("保存失败",IMImageShowActivity.this);
            } else {
                // One timestamp names the file and fills the row. Milliseconds go to DATE_TAKEN
                // and the title, and seconds go to DATE_ADDED and DATE_MODIFIED; for example, 5000
                // ms gives "5000.png", title "TC_5000" and date 5.
                long mImageTime = System.currentTimeMillis();
                long imageDate = mImageTime / 1000;
                // 图片名称
                File file = new File(imgFile, mImageTime + ".png");
                // 写入系统相册
                ContentValues values = new ContentValues();
                ContentResolver resolver = mActivity.getContentResolver();
                // DATA records the intended path in Pictures; the bytes are written through the
                // stream the resolver opens for the inserted row, not to this File directly.
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.TITLE, "TC_" + mImageTime);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "TC_" + mImageTime);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, mImageTime);
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, imageDate);
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, imageDate);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                Uri u = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream os = null;
                os = resolver.openOutputStream(u);
                // The quality value of 100 is ignored for PNG, which is lossless.
                cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                // 清理contentvalues
                values.clear();
                // The size is read from the file after the stream is closed and written to the row
                // in a second update, because it is not known at insert time.
                values.put(MediaStore.MediaColumns.SIZE, new File(file.getAbsolutePath()).length());
                // 更新设置照片大小
                resolver.update(u, values, null, null);
                // Toasts are posted to the UI thread because this method runs on the save thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiKit.showToast("已经保存到相册", IMImageShowActivity.this);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception thrown while inserting, writing or updating ends in the same failure
            // toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiKit.showToast("保存失败", IMImageShowActivity.this);
                }
            });
        }
    }
    
    public class ImagePagerAdapter extends PagerAdapter {
        
        /**
         * View of the page the pager currently treats as primary; every setPrimaryItem call
         * replaces it, so it follows swipes.
         */
        private View mCurrentView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentView = (View) object;
        }
        
        public View getCurrentView() {
            return mCurrentView;
        }
        
        @Override
        public int getCount() {
            // The page count follows imageUris, so the list must be non-null once the adapter is
            // set.
            return imageUris.size();
        }
        
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page starts with only the progress bar visible; the loader callback then
            // reveals either the image or the error placeholder.
            View layout = LayoutInflater.from(IMImageShowActivity.this).inflate(R.layout.image_progress, null);
            final ImageView err = (ImageView) layout.findViewById(R.id.placeholder_ImageView);
            final PhotoView image = (PhotoView) layout.findViewById(R.id.scenery_image_large);
            final ProgressBar bar = (ProgressBar) layout.findViewById(R.id.pb_img_loading);
            bar.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            err.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imageUris.get(position), image, new EmptyCallback() {
                @Override
                public void onSuccess() {
                    image.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.GONE);
                    err.setVisibility(View.GONE);
                }
                
                @Override
                public void onError() {
                    bar.setVisibility(View.GONE);
                    err.setVisibility(View.VISIBLE);
                }
            });
            ((ViewPager) container).addView(layout);
            
            return layout;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
    }
    
    /**
     * Fades and shrinks the page being uncovered on the right, while the page on the left slides
     * normally.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;
        
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            
            if(position < -1){// [-Infinity,-1)
                                 // This page is way off-screen to the left.
                view.setAlpha(0);
                
            } else if(position <= 0){// [-1,0]
                                     // Use the default slide transition when
                                     // moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
                
            } else if(position <= 1){// (0,1]
                                     // Fade the page out.
                view.setAlpha(1 - position);
                
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 0.5, the page has alpha 0.5, is shifted left by half its width so it
                // stays in place, and is scaled to 0.75 + 0.25 × 0.5 = 0.875.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                
            } else {// (1,+Infinity]
                    // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
    
}
