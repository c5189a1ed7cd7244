/*
 * Lists menu groups as sections of a RecyclerView, with a text header per group and one row per
 * dish, and opens an image viewer or a praise request when a row is tapped. The constructor
 * flattens every non-null dish of every group into mImageList in row order, so a row's section and
 * position can be turned into an index in that list. Binding stores section and position as view
 * tags, and the click handler reads them back from the tapped view. The context must be a
 * BaseFragmentActivity for image loading, and praise taps act only when it is a
 * WeekRecipeActivity.
 */
package com.fentedor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.WeekRecipeActivity;
import com.fentedor.android.entity.object.CommonImageEntity;
import com.fentedor.android.entity.resbody.MenuListRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.utils.EduUtils;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.roundedimage.RoundedImageView;

import java.util.ArrayList;

public class RecipeAdapter extends SectionedRecyclerViewAdapter<RecipeAdapter.RecipeHeadHolder, RecipeAdapter.RecipeViewHolder, RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<MenuListRes.MenuGroup> mMenuList;
    /**
     * Image entries handed to the viewer, built once in the constructor, so later changes to
     * mMenuList do not reach this list.
     */
    private ArrayList<CommonImageEntity> mImageList = new ArrayList<CommonImageEntity>();
    private BaseFragmentActivity mActivity;

    public RecipeAdapter(Context context, ArrayList<MenuListRes.MenuGroup> contents) {
        mContext = context;
        mMenuList = contents;
        mImageList.clear();
        // The list is iterated with no null check, so the constructor needs a non-null list even
        // though getSectionCount accepts null.
        for (MenuListRes.MenuGroup object : mMenuList) {
            if (object != null && !EduUtils.isListEmpty(object.dayMenuList)) {
                for (MenuListRes.DayMenu menu : object.dayMenuList) {
                    // A null dish gets no image entry.
                    if (menu != null) {
                        CommonImageEntity entity = new CommonImageEntity();
                        entity.title = menu.name;
                        entity.content = menu.introduce;
                        entity.imageUrl = menu.imageUrl;
                        mImageList.add(entity);
                    }
                }
            }
        }
    }

    /**
     * mActivity serves only as the context of the analytics event on image taps and stays null
     * until this is called.
     */
    public void setActivity(BaseFragmentActivity activity) {
        this.mActivity = activity;
    }

    @Override
    protected int getSectionCount() {
        return mMenuList == null ? 0 : mMenuList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A null group counts as an empty section; a non-null group must have a non-null
        // dayMenuList.
        return mMenuList.get(section) == null ? 0 : mMenuList.get(section).dayMenuList.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecipeViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View mRecipeItem = LayoutInflater.from(mContext).inflate(R.layout.rl_recipe_item, parent, false);

        return new RecipeViewHolder(mRecipeItem);
    }

    @Override
    protected void onBindItemViewHolder(RecipeViewHolder holder, int section, int position) {
        // Looks up the dish by its group and its index within that group.
        MenuListRes.DayMenu dayMenu = mMenuList.get(section).dayMenuList.get(position);
        ((BaseFragmentActivity) mContext).imageLoader.displayImage(dayMenu.imageUrlSmall, holder.ivDish);
        holder.tvWeekday.setText(dayMenu.dateDesc);
        holder.tvDishName.setText(dayMenu.name);
        holder.tvPraiseCount.setText(dayMenu.likeCount);

        // The praise view and the whole row both carry section and position tags because they
        // share one click listener that reads the tags from whichever view was tapped; rewriting
        // them on every bind keeps a recycled holder pointing at its current dish.
        holder.tvPraiseCount.setTag(R.id.SECTION, section);
        holder.tvPraiseCount.setTag(R.id.POSITION, position);
        // The praise view is selected when the dish is already liked, which is when isLike is
        // exactly "1".
        holder.tvPraiseCount.setSelected(TextUtils.equals(dayMenu.isLike, "1"));

        holder.itemView.setTag(R.id.SECTION, section);
        holder.itemView.setTag(R.id.POSITION, position);
    }

    public class RecipeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView ivDish;
        private TextView tvWeekday;
        private TextView tvDishName;
        private TextView tvPraiseCount;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            ivDish = (RoundedImageView) itemView.findViewById(R.id.iv_dish);
            tvWeekday = (TextView) itemView.findViewById(R.id.tv_weekday);
            tvDishName = (TextView) itemView.findViewById(R.id.tv_dish_name);
            tvPraiseCount = (TextView) itemView.findViewById(R.id.tv_praise_count);
            // The holder listens to both views and tells them apart by view id in onClick.
            tvPraiseCount.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads back the group and dish index stored at bind time, passing 0 as the default to
            // parseInt.
            int section = StringConversionUtil.parseInt(v.getTag(R.id.SECTION).toString(), 0);
            int pos = StringConversionUtil.parseInt(v.getTag(R.id.POSITION).toString(), 0);

            MenuListRes.DayMenu dayMenu = mMenuList.get(section).dayMenuList.get(pos);
            switch (v.getId()) {
                case R.id.tv_praise_count:
                    // Praise is handled by the hosting WeekRecipeActivity, which receives the dish
                    // and the tapped TextView; in any other host the tap does nothing.
                    if (mContext != null && mContext instanceof WeekRecipeActivity) {
                        ((WeekRecipeActivity) mContext).requestUpdatePraise(dayMenu, (TextView) v);
                    }
                    break;
                default:
                    // Turns group and index into an index into mImageList by adding the sizes of
                    // all earlier groups; with groups of 3 and 4 dishes, the second dish of group
                    // 1 gives 1 + 3 = 4.
                    int imageIndex = pos;
                    for (int i = 0; i < section; i++) {
                        imageIndex += EduUtils.getListSize(mMenuList.get(i).dayMenuList);
                    }
                    Intent intent = new Intent(mContext, CommonImageShowActivity.class);
                    // The whole image list goes to the viewer as JSON under imageUris, with the
                    // start index sent as a string; the Gson TypeToken supplies the list's generic
                    // element type for serialising.
                    String imagesJson = JsonHelper.getInstance().toJson(mImageList, new TypeToken<ArrayList<CommonImageEntity>>() {
                    }.getType());
                    intent.putExtra("imageUris", imagesJson);
                    intent.putExtra("imageIndex", String.valueOf(imageIndex));
                    intent.putExtra("umeng_id", "AQ_1006");
                    intent.putExtra("value", "Food_pic_save");
                    // Started from mContext, which the bind code already requires to be an
                    // activity.
                    mContext.startActivity(intent);
                    // The analytics event is sent after the viewer starts, using the activity
                    // given to setActivity.
                    UmengUtil.takeEvent("10056", mActivity, "Food_pic");
                    break;
            }
        }
    }

    @Override
    protected RecipeHeadHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // The header layout's root is the TextView itself, so the holder keeps the inflated view
        // as its title.
        TextView headerView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_title, parent, false);
        return new RecipeHeadHolder(headerView);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecipeHeadHolder holder, int section) {
        // The header text is the group's description.
        String header = mMenuList.get(section).groupDesc;
        holder.tvTitle.setText(header);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Returns null because hasFooterInSection is false for every section.
        return null;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    public class RecipeHeadHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public RecipeHeadHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView;
        }
    }
}
