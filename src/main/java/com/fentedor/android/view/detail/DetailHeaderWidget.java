/*
 * Builds the header of a course detail screen: a photo carousel with a link to a full image grid,
 * the title, age and class-size tags, the first store's address, a discount row, a recommendation,
 * a styled lead price and up to three price tags. The constructor inflates the layout and wires
 * the carousel and its tap handlers. setData then fills every section from one
 * GetCourseDetailResBody and stores its photo list in mList, which both photo handlers read only
 * when tapped. Sections whose data is missing are hidden rather than left blank.
 */
package com.fentedor.android.view.detail;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.utils.ui.DimenUtils;
import com.fentedor.android.R;
import com.fentedor.android.activity.CommonImageGridShowActivity;
import com.fentedor.android.activity.MapActivity;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.image.BaseImageSwitcher;

import java.util.ArrayList;

public class DetailHeaderWidget {

    private View mView;
    private BaseFragmentActivity mActivity;
    private DetailImageSwitch mImageSwitch;
    private ArrayList<GetCourseDetailResBody.PhotoObj> mList;
    private RelativeLayout mContainer;

    public DetailHeaderWidget(BaseFragmentActivity activity) {
        mActivity = activity;
        // Inflated with no parent; callers place it through getView.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.lesson_detail_header_layout, null);
        initView();
    }

    private void initView() {
        // Opens the image grid with every photo that has a thumbnail, using the large picture as
        // the jump target. Nothing opens if no photo qualifies.
        mView.findViewById(R.id.iv_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CommonImageGridShowActivity.ImageObj>uris = new ArrayList<CommonImageGridShowActivity.ImageObj>();
                for (GetCourseDetailResBody.PhotoObj photoObj : mList) {
                    if (photoObj!=null && !TextUtils.isEmpty(photoObj.thumbnailPic)) {
                        CommonImageGridShowActivity.ImageObj obj=new CommonImageGridShowActivity.ImageObj();
                        obj.jumpImgUrl = photoObj.largePic;
                        obj.showImgUrl = photoObj.thumbnailPic;
                        uris.add(obj);
                    }
                }
                if (!uris.isEmpty()) {
                    CommonImageGridShowActivity.startThisActivity(mActivity, CommonImageGridShowActivity.getBundle(uris));
                }

            }
        });
        mContainer = (RelativeLayout) mView.findViewById(R.id.rl_container);
        // The carousel hides its indicator, stretches images to fill, rotates every 5000 ms and is
        // capped through setMaxCount(3).
        mImageSwitch = new DetailImageSwitch(mActivity);
        mImageSwitch.setDefaultPic(R.mipmap.bg_photo_default);
        mImageSwitch.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        mImageSwitch.setIndicaterVisible(View.GONE);
        mImageSwitch.setAutoSwitchRate(5 * 1000);
        mImageSwitch.setMaxCount(3);
        mImageSwitch.setData(mList);
        // Sends the large pictures as a JSON string and the start index as a string extra, logs an
        // analytics event and returns false.
        mImageSwitch.setOnItemClickListener(new BaseImageSwitcher.OnItemClickListener() {
            @Override
            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, int true_position) {
                ArrayList<CommonImageEntity> imageEntities = new ArrayList<CommonImageEntity>();
                // Counts the photos with a large picture that sit at or before the tapped
                // position, so the viewer opens on the tapped photo even after null or empty
                // entries are skipped. Example: entries a, null, c, d with true_position 2 give
                // the list a, c, d and a count of 2, so the index is 1, which is c. The index is
                // clamped at zero.
                int shownUpToTap = 0;
                int i = 0;
                for (GetCourseDetailResBody.PhotoObj photoObj : mList) {
                    if (photoObj!=null && !TextUtils.isEmpty(photoObj.largePic)) {
                        CommonImageEntity entity = new CommonImageEntity();
                        entity.imageUrl = photoObj.largePic;
                        imageEntities.add(entity);
                        if (i <= true_position) {
                            shownUpToTap++;
                        }
                    }
                    i++;
                }
                Intent intent = new Intent(mActivity, CommonImageShowActivity.class);
                String imagUris = JsonHelper.getInstance().toJson(imageEntities, new TypeToken<ArrayList<CommonImageEntity>>() {
                }.getType());
                intent.putExtra("imageUris", imagUris);

                intent.putExtra("imageIndex", String.valueOf(Math.max(shownUpToTap - 1, 0)));
                mActivity.startActivity(intent);
                UmengUtil.takeEvent("10127", mActivity, "CourseDetail_pic");
                return false;
            }
        });
        // Added at index 0 so the carousel is drawn first and stays behind the container's other
        // children.
        mContainer.addView(mImageSwitch, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * resBody must be non-null. With no photos, the carousel and grid link are hidden and the
     * container shows the default picture. An empty click listener makes the container absorb
     * taps.
     */
    public void setData(final GetCourseDetailResBody resBody) {
        mImageSwitch.setData(resBody.photoList);
        mImageSwitch.setVisibility(EduUtils.isListEmpty(resBody.photoList) ? View.GONE : View.VISIBLE);
        if (EduUtils.isListEmpty(resBody.photoList)) {
            mContainer.findViewById(R.id.rl_container).setBackgroundResource(R.mipmap.bg_photo_default);
            mView.findViewById(R.id.iv_top).setVisibility(View.GONE);
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // Stored after the carousel is fed. The tap handlers read this field at click time, so
        // they see the latest response.
        mList = resBody.photoList;
        TextView tvName = (TextView) mView.findViewById(R.id.tv_name);
        tvName.setText(resBody.courseInfo == null ? "" : resBody.courseInfo.title);
        TextView tvAge = (TextView) mView.findViewById(R.id.tv_age);
        TextView tvClass = (TextView) mView.findViewById(R.id.tv_class_size);

        // The whole tag row hides when there is no course info or when both tags are empty. When
        // course info is missing, the single-tag checks below are skipped and both texts become
        // empty.
        if (resBody.courseInfo == null || (TextUtils.isEmpty(resBody.courseInfo.ageRange) && TextUtils.isEmpty(resBody.courseInfo.classSize))) {
            mView.findViewById(R.id.ll_tag_container).setVisibility(View.GONE);
        }

        if (resBody.courseInfo != null && TextUtils.isEmpty(resBody.courseInfo.ageRange)) {
            tvAge.setVisibility(View.GONE);
        }
        if (resBody.courseInfo != null && TextUtils.isEmpty(resBody.courseInfo.classSize)) {
            tvClass.setVisibility(View.GONE);
        }
        tvAge.setText(resBody.courseInfo == null ? "" : resBody.courseInfo.ageRange);
        tvClass.setText(resBody.courseInfo == null ? "" : resBody.courseInfo.classSize);

        // Only the first store is shown. A null first entry hides the address row even if later
        // stores exist.
        if (resBody.storeList == null || resBody.storeList.isEmpty() || resBody.storeList.get(0) == null) {
            mView.findViewById(R.id.ll_poi).setVisibility(View.GONE);
        } else {
            TextView address = (TextView) mView.findViewById(R.id.tv_address);
            final GetCourseDetailResBody.StoreInfoObj storeInfoObj = resBody.storeList.get(0);
            address.setText(storeInfoObj.address);
            // The map screen gets a one-item list holding just this store.
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<GetCourseDetailResBody.StoreInfoObj> list = new ArrayList<>();
                    list.add(storeInfoObj);
                    MapActivity.startThisActivity(mActivity, MapActivity.getBundle(list, null));
                    UmengUtil.takeEvent("10128", mActivity, "CourseDetail_map");
                }
            });
        }
        // The discount row shows whenever there is discount text, but it only becomes clickable
        // when there are notes to list in the full-screen window.
        if (resBody.discount == null || TextUtils.isEmpty(resBody.discount.content)) {
            mView.findViewById(R.id.rl_discount).setVisibility(View.GONE);
        } else {
            TextView discount = (TextView) mView.findViewById(R.id.tv_discount);
            discount.setText(resBody.discount.content);
            if (resBody.discount.noteList != null && !resBody.discount.noteList.isEmpty()) {
                mView.findViewById(R.id.rl_discount).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new window is built on every tap.
                        LessonDetailDiscountWindow window = new LessonDetailDiscountWindow(mActivity);
                        window.setData(resBody.discount.noteList);
                        window.showFullScreen();
                        UmengUtil.takeEvent("10129", mActivity, "CourseDetail_discount");
                    }
                });


            }
        }

        // The row and its divider are hidden only when there is no recommendation or when both its
        // title and content are empty.
        if (resBody.recommendation == null || (TextUtils.isEmpty(resBody.recommendation.content) && TextUtils.isEmpty(resBody.recommendation.title))) {
            mView.findViewById(R.id.ll_recommend).setVisibility(View.GONE);
            mView.findViewById(R.id.view_recommend_divider).setVisibility(View.GONE);
        } else {
            TextView recommendTitle = (TextView) mView.findViewById(R.id.tv_recommend_title);
            TextView recommendDes = (TextView) mView.findViewById(R.id.tv_recommend_description);
            recommendTitle.setText(resBody.recommendation.title);
            recommendDes.setText(resBody.recommendation.content);
        }

        TextView price = ((TextView) mView.findViewById(R.id.tv_price));
        if (resBody.courseInfo == null || resBody.courseInfo.priceInfo == null) {
            price.setVisibility(View.GONE);
        } else {
            String unit = resBody.courseInfo.priceInfo.unit;
            String money = resBody.courseInfo.priceInfo.price;
            // Both unit and price are required; if either is empty, the price view is hidden.
            if (TextUtils.isEmpty(unit) || TextUtils.isEmpty(money)) {
                price.setVisibility(View.GONE);
            } else {
                // The text is the currency string, then the price, then "/unit 起", each part with
                // its own text appearance. The currency span covers only its first character. For
                // price 199 and unit lesson, the text reads the currency, then 199/lesson 起.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString sUnit = new SpannableString("/" + unit + " 起");
                SpannableString sPrice = new SpannableString(money);
                SpannableString sRmb = new SpannableString(mActivity.getString(R.string.str_rmb));
                sRmb.setSpan(new TextAppearanceSpan(mActivity, R.style.tv_detail_rmb_style), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sUnit.setSpan(new TextAppearanceSpan(mActivity, R.style.tv_xsmall_hint_style), 0, sUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPrice.setSpan(new TextAppearanceSpan(mActivity, R.style.tv_detail_price_style), 0, sPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(sRmb);
                builder.append(sPrice);
                builder.append(sUnit);
                price.setText(builder);
            }
        }

        // Tags appear only with two or more prices and show at most the first three. Each cell has
        // weight 1 against a weight sum equal to the count. Example: five prices give three equal
        // cells and two dividers.
        if (resBody.priceList == null || resBody.priceList.size() <= 1) {
            mView.findViewById(R.id.ll_price_container).setVisibility(View.GONE);
            mView.findViewById(R.id.price_divider).setVisibility(View.GONE);
        } else {
            LinearLayout priceTag = (LinearLayout) mView.findViewById(R.id.ll_price_tag_container);
            int realSize = resBody.priceList.size() > 3 ? 3 : resBody.priceList.size();
            priceTag.setWeightSum(realSize);
            // Dividers are 0.5 dp wide and 31 dp tall with a 5 dp top margin. They are added
            // between cells but not after the last one.
            int height = DimenUtils.dip2px(mActivity, 31);
            int width = DimenUtils.dip2px(mActivity, 0.5f);
            for (int i = 0; i < realSize; i++) {
                View priceView = LayoutInflater.from(mActivity).inflate(R.layout.item_detail_price, null);
                TextView head = (TextView) priceView.findViewById(R.id.tv_lesson_price);
                TextView unit = (TextView) priceView.findViewById(R.id.tv_lesson_unit);
                GetCourseDetailResBody.PriceInfo info = resBody.priceList.get(i);
                // A null price entry still takes a cell, showing the layout's default text.
                if (info != null) {
                    head.setText(info.price);
                    unit.setText(info.unit);
                }
                priceTag.addView(priceView);
                // The cell was inflated without a parent, so its LinearLayout params exist only
                // after addView has generated them. Reading them before addView would give null.
                LinearLayout.LayoutParams priceLayoutParams = (LinearLayout.LayoutParams) priceView.getLayoutParams();
                priceLayoutParams.weight = 1;
                priceView.setLayoutParams(priceLayoutParams);
                if (i != realSize - 1) {
                    View divider = new View(mActivity);
                    divider.setBackgroundResource(R.color.main_line);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.topMargin = DimenUtils.dip2px(mActivity, 5);
                    priceTag.addView(divider, layoutParams);
                }
            }
        }

    }

    /**
     * Returns the container that holds the carousel, not an image view.
     */
    public View getTopImage() {
        return mContainer;
    }

    public View getView() {
        return mView;
    }
}
