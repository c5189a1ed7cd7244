/*
 * Shows images passed in through the intent as a three-column grid of square thumbnails and opens
 * a full-screen viewer when one is tapped. Callers build the extras with getBundle and launch with
 * startThisActivity. onCreate runs initBundle before initView, because the adapter is given
 * mShowImageList, which initBundle fills. Thumbnails load from the show URLs. A tap serializes
 * every non-empty jump URL to JSON and sends it, with the tapped position, to
 * CommonImageShowActivity.
 */
package com.fentedor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.fentedor.android.R;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.show.CommonImageShowActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonImageGridShowActivity extends BaseFragmentActivity {
    /**
     * Extra key for the ImageObj list; getBundle writes it and initBundle reads it, so both must
     * use this same constant.
     */
    private static final String EXTRA_IMG_DATA = "img_data";
    private ArrayList<String> mShowImageList = new ArrayList<String>();
    private ArrayList<String> mJumpImageList = new ArrayList<String>();
    private int mGridItemWidth;


    /**
     * The whole ArrayList is stored as one Serializable extra, which is why ImageObj implements
     * Serializable.
     */
    public static Bundle getBundle(ArrayList<ImageObj> data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_IMG_DATA, data);
        return bundle;
    }

    public static void startThisActivity(Activity from, Bundle bundle) {
        Intent intent = new Intent(from, CommonImageGridShowActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }


    /**
     * One image entry: showImgUrl feeds the grid thumbnail and jumpImgUrl is what the viewer
     * opens.
     */
    public static class ImageObj implements Serializable {
        public String showImgUrl;
        public String jumpImgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_grid_show);
        setTitle("图片");
        initBundle();
        initView();
    }

    /**
     * Entries with a non-empty show URL are kept, skipping null entries; one without a jump URL
     * jumps to its show URL, so the two lists line up by index.
     */
    private void initBundle() {
        // The cast is unchecked because getSerializableExtra returns a plain Serializable, so the
        // element type is not checked.
        @SuppressWarnings("unchecked")
        ArrayList<ImageObj> imageUrls = (ArrayList<ImageObj>) getIntent()
                .getSerializableExtra(EXTRA_IMG_DATA);
        for (ImageObj obj : imageUrls) {
            if (obj != null && !TextUtils.isEmpty(obj.showImgUrl)) {
                mShowImageList.add(obj.showImgUrl);
                mJumpImageList.add(TextUtils.isEmpty(obj.jumpImgUrl) ? obj.showImgUrl : obj.jumpImgUrl);
            }
        }
    }


    private void initView() {
        GridView gridView = (GridView) getView(R.id.gv_img);
        // Three equal columns from the screen width less 32dp; e.g. 1080 px wide at density 3
        // gives (1080 - 96) / 3 = 328 px per cell.
        mGridItemWidth = (int) ((dm.widthPixels - 32 * dm.density) / 3);
        MyAdapter adapter = new MyAdapter();
        adapter.setData(mShowImageList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ArrayList<CommonImageEntity> list = new ArrayList<>();
                // initBundle never stores an empty jump URL, so this filter drops nothing and the
                // clicked grid position indexes the same image in the viewer list.
                for (String imageUrl : mJumpImageList) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        CommonImageEntity entity = new CommonImageEntity();
                        entity.imageUrl = imageUrl;
                        list.add(entity);
                    }
                }

                Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
                String resultString = JsonHelper.getInstance().toJson(list, new TypeToken<ArrayList<CommonImageEntity>>() {
                }.getType());
                intent.putExtra("imageUris", resultString);
                // The start index travels as a String next to the JSON list in "imageUris".
                intent.putExtra("imageIndex", String.valueOf(position));
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Cells are recycled: the square size from mGridItemWidth is applied only when a cell is first
     * inflated, and the image is rebound on every call.
     */
    private class MyAdapter extends CommonAdapter<String> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_grid_item, parent, false);
                ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
                        mGridItemWidth, mGridItemWidth);
                convertView.setLayoutParams(params);
            }
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.image_item);
            View mUploadState = convertView.findViewById(R.id.upload_state);
            // The shared grid item layout has an upload-state overlay that this read-only grid
            // always hides.
            mUploadState.setVisibility(View.GONE);
            imageLoader.displayImage(mData.get(position), imageView, R.mipmap.bg_photo_default);
            return convertView;
        }
    }
}
