/*
 * Renders a course detail screen as a RecyclerView with exactly five fixed rows: a banner row, a
 * tab row of radio buttons, a course-features row, a teacher row and a cost-explanation row.
 * `setData` must run before any binding. It stores the response body that every row reads and
 * builds the padded image list for the carousel. `getItemViewType` maps positions 0 to 4
 * one-to-one onto the five type constants. `onCreateViewHolder` inflates the matching layout and
 * holder for each type, and `onBindViewHolder` fills that holder from the shared `resBody`.
 */
package com.fentedor.android.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualerel.utils.ui.DimenUtils;
import com.fentedor.android.R;
import com.fentedor.android.cycleviewpager.CycleViewPager;
import com.fentedor.android.cycleviewpager.ViewFactory;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater = null;
    private Context context;
    /**
     * These type constants equal the positions they occupy in `getItemViewType`, so each row type
     * appears exactly once in the list.
     */
    private static final int BANNER = 0;
    private static final int TABLAY = 1;
    private static final int TABCOURSESPECIAL = 2;
    private static final int TABBESTTEACHER = 3;
    private static final int TABEXPENCEEXPLANATION = 4;
    /**
     * `setData` replaces this object wholesale, and every branch of `onBindViewHolder` reads from
     * whichever instance is current.
     */
    private GetCourseDetailResBody resBody = new GetCourseDetailResBody();
    /**
     * Carousel pages padded for wraparound: the last photo, then every photo in order, then the
     * first photo. For photos A, B, C this holds C, A, B, C, A, five views for three photos.
     */
    private List<SimpleDraweeView> views = new ArrayList<>();

    public LessonDetailAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Requires a non-empty `photoList`: with zero photos, `get(length - 1)` becomes `get(-1)` and
     * throws IndexOutOfBoundsException. Each call appends to `views` and never clears it.
     */
    public void setData(GetCourseDetailResBody resBody) {
        this.resBody = resBody;
        int length = resBody.photoList.size();
        // Leading copy of the last photo, so swiping backwards from the first real page lands on
        // an image of the last one.
        views.add(ViewFactory.getImageView(context, resBody.photoList.get(length - 1).largePic));
        for (int i = 0; i < length; i++) {
            views.add(ViewFactory.getImageView(context, resBody.photoList.get(i).largePic));
        }
        // Trailing copy of the first photo, the mirror of the leading copy above.
        views.add(ViewFactory.getImageView(context, resBody.photoList.get(0).largePic));

    }

    /**
     * Any view type outside the five constants falls through to `default` and returns a null
     * holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case BANNER:
                view = mLayoutInflater.inflate(R.layout.item_lesson_banner, parent, false);
                holder = new BannerHolder(view);
                break;
            case TABLAY:
                view = mLayoutInflater.inflate(R.layout.item_course_detail_tab, parent, false);
                holder = new TabLayHolder(view);
                break;
            case TABCOURSESPECIAL:
                view = mLayoutInflater.inflate(R.layout.item_course_special, parent, false);
                holder = new CourseSpecialHolder(view);
                break;
            case TABBESTTEACHER:
                view = mLayoutInflater.inflate(R.layout.item_best_teacher, parent, false);
                holder = new BestTeacherHolder(view);
                break;
            case TABEXPENCEEXPLANATION:
                view = mLayoutInflater.inflate(R.layout.item_expence_explanation, parent, false);
                holder = new ExpenceExplanationHolder(view);
                break;

            default:
                break;
        }
        return holder;
    }

    /**
     * Each branch tests the holder's runtime class, and a holder belongs to exactly one class, so
     * at most one branch runs per call.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            //循环展示
            // 设置一组照片地址来获得图片、设置ImageCycleViewListener来定义点击处理、设置是否自动轮播
            bannerHolder.cycleViewPager.setData(views, resBody.photoList,
                    new CycleViewPager.ImageCycleViewListener() {
                        @Override
                        public void onImageClick(GetCourseDetailResBody.PhotoObj info, int position, View imageView) {
                        }
                    });
            bannerHolder.cycleViewPager.setWheel(true);
            GetCourseDetailResBody.CourseInfoObj courseInfoObj = resBody.courseInfo;
            // `courseInfo` and its `priceInfo` are dereferenced here, before the null checks
            // further down, so both must be non-null when the banner binds.
            bannerHolder.tv_courseTitle.setText(courseInfoObj.title);
            // This plain unit text is temporary: the styled price below replaces it, or the view
            // is hidden.
            bannerHolder.tv_coursePrice.setText(courseInfoObj.priceInfo.unit);
            String unit = resBody.courseInfo.priceInfo.unit;
            String money = resBody.courseInfo.priceInfo.price;
            // With both parts present the text reads as currency string, price, then "/unit 起".
            // For price "199" and unit "课时" this gives the currency string followed by "199/课时 起",
            // and each part gets its own text appearance.
            if (!TextUtils.isEmpty(unit) && !TextUtils.isEmpty(money)) {
                SpannableStringBuilder build = new SpannableStringBuilder();
                SpannableString spaStr = new SpannableString("/" + unit + " " + "起");

                SpannableString spb = new SpannableString(money);

                SpannableString spc = new SpannableString(context.getString(R.string.str_rmb));


                // The span covers only index 0 to 1, so only the first character of the currency
                // string is styled, and the string must have at least one character.
                spc.setSpan(new TextAppearanceSpan(context,
                                R.style.tv_detail_rmb_style), 0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spaStr.setSpan(new TextAppearanceSpan(context, R.style.tv_xsmall_hint_style), 0,
                        spaStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spb.setSpan(new TextAppearanceSpan(context, R.style.tv_detail_price_style), 0,
                        spb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The append order fixes the display order: currency string, then amount, then the
                // unit suffix.
                build.append(spc);
                build.append(spb);
                build.append(spaStr);
                bannerHolder.tv_coursePrice.setText(build);
            } else {
                // Visibility is only ever set to GONE in this method, never back to VISIBLE, so a
                // hidden view stays hidden on later binds.
                bannerHolder.tv_coursePrice.setVisibility(View.GONE);
            }

            // `&&` binds tighter than `||`. The whole tag container hides when `courseInfo` is
            // null, or when age range and class size are both empty.
            if (resBody.courseInfo == null || TextUtils.isEmpty(resBody.courseInfo.ageRange) && TextUtils.isEmpty(resBody.courseInfo.classSize)) {
                bannerHolder.ll_tag_container.setVisibility(View.GONE);
            }
            // Each tag is also hidden on its own, so a course with only a class size shows just
            // that one tag.
            if (resBody.courseInfo != null && TextUtils.isEmpty(courseInfoObj.ageRange)) {
                bannerHolder.tv_ageRange.setVisibility(View.GONE);
            }
            if (resBody.courseInfo != null && TextUtils.isEmpty(resBody.courseInfo.classSize)) {
                bannerHolder.tv_classRange.setVisibility(View.GONE);
            }
            bannerHolder.tv_ageRange.setText(courseInfoObj.ageRange);
            bannerHolder.tv_classRange.setText(courseInfoObj.classSize);
            // `storeList` must be non-null. Only the first store's address is shown, and an empty
            // list leaves the address view as laid out.
            if (resBody.storeList.size() != 0)
                if (resBody.storeList.get(0) != null) {
                    bannerHolder.tv_address.setText(resBody.storeList.get(0).address);

                }
            // The discount row hides when there is no discount object or its content is empty; an
            // empty title does not matter here.
            GetCourseDetailResBody.DiscountInfoObj discountInfoObj = resBody.discount;
            if (discountInfoObj != null && !TextUtils.isEmpty(discountInfoObj.content)) {
                bannerHolder.tv_discount.setText(discountInfoObj.content);
            } else {
                bannerHolder.rl_discount.setVisibility(View.GONE);

            }
            GetCourseDetailResBody.CostDescObj costDescObj = resBody.recommendation;
            // The recommendation block shows when at least one of title or content is non-empty;
            // it hides only when both are empty or the object is null.
            if (costDescObj != null && !(TextUtils.isEmpty(costDescObj.content) && TextUtils.isEmpty(costDescObj.title))) {
                bannerHolder.tv_recommend_title.setText(costDescObj.title);
                bannerHolder.tv_recommend_content.setText(costDescObj.content);
            } else {
                bannerHolder.ll_recommend_container.setVisibility(View.GONE);
            }
            //更新价格列表
            if (resBody.priceList != null && resBody.priceList.size() > 1) {
                // The price list renders only with two or more entries and shows at most three
                // cells. With 5 prices, nSize is 3, so 3 cells and 2 dividers appear. With 1
                // price, the else branch hides the container.
                int nSize = 0;
                if (resBody.priceList.size() > 3) {
                    nSize = 3;
                } else {
                    nSize = resBody.priceList.size();
                }
                // Clearing first keeps a rebind of the banner from stacking a second set of cells
                // and dividers onto the first.
                bannerHolder.ll_price_list_container.removeAllViews();
                // The weight sum equals the cell count and each cell gets weight 1, so the cells
                // share the width equally. Dividers carry no weight and take their fixed 0.5dp.
                bannerHolder.ll_price_list_container.setWeightSum(nSize);
                int lineHeight = DimenUtils.dip2px(context, 31);
                int lineWidth = DimenUtils.dip2px(context, 0.5f);
                for (int i = 0; i < nSize; i++) {
                    // The item is inflated with no parent, so it has no layout params until
                    // `addView`. `addView` gives it LinearLayout default params, which is what
                    // makes the cast below valid.
                    View item = LayoutInflater.from(context).inflate(R.layout.item_detail_price, null);
                    TextView tv_lesson_price = (TextView) item.findViewById(R.id.tv_lesson_price);
                    TextView tv_lesson_unit = (TextView) item.findViewById(R.id.tv_lesson_unit);
                    GetCourseDetailResBody.PriceInfo priceInfo = resBody.priceList.get(i);
                    if (priceInfo != null) {
                        tv_lesson_price.setText(priceInfo.price);
                        tv_lesson_unit.setText(priceInfo.unit);
                    }
                    bannerHolder.ll_price_list_container.addView(item);
                    //权重
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) item.getLayoutParams();
                    // Setting the weight only after `addView` matters because the params object
                    // exists only once the item has been added to the LinearLayout.
                    params2.weight = 1;
                    item.setLayoutParams(params2);
                    //分割线
                    if (i != nSize - 1) {
                        // Dividers go only between cells, never after the last one: 3 cells give 2
                        // dividers, each 0.5dp wide by 31dp tall with a 5dp top margin.
                        View line = new View(context);
                        line.setBackgroundResource(R.color.main_line);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lineWidth, lineHeight);
                        params.topMargin = DimenUtils.dip2px(context, 5);
                        bannerHolder.ll_price_list_container.addView(line, params);
                    }
                    
                }
            }else{
                // Reached when `priceList` is null or holds zero or one entry.
                bannerHolder.ll_price_list_container.setVisibility(View.GONE);
                bannerHolder.ll_price_list_container.setVisibility(View.GONE);
            }
        }
        if (holder instanceof TabLayHolder) {
            TabLayHolder tabLayHolder = (TabLayHolder) holder;
            // A new listener replaces the previous one on every bind of this row.
            tabLayHolder.tab_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    switch (checkedId) {
                        case R.id.course_special_radioButton:
                            break;
                        case R.id.best_teacher_radioButton:
                            break;
                        case R.id.expence_explanation_radioButton:

                            break;
                    }
                }
            });
        }
        if (holder instanceof CourseSpecialHolder) {
            CourseSpecialHolder courseSpecialHolder = (CourseSpecialHolder) holder;
            // Training and course introduction are each optional. When one is null, its two text
            // views keep whatever text the layout gave them.
            if (resBody.training != null) {
                courseSpecialHolder.tv_cultivate_title.setText(resBody.training.title);
                courseSpecialHolder.tv_cultivate.setText(resBody.training.content);
            }

            if (resBody.courseIntroduction != null) {
                courseSpecialHolder.tv_lesson_title.setText(resBody.courseIntroduction.title);
                courseSpecialHolder.tv_lesson_desc.setText(resBody.courseIntroduction.content);
            }
        }
        if (holder instanceof BestTeacherHolder) {
            BestTeacherHolder bestTeacherHolder = (BestTeacherHolder) holder;
            GetCourseDetailResBody.TeacherIntroductionObj teacherIntroductionObj = resBody.tearchIntroduction;
            if (teacherIntroductionObj != null) {
                bestTeacherHolder.tv_best_teacher_name.setText(teacherIntroductionObj.teacherName);
                bestTeacherHolder.sdv_best_teacher_head.setImageURI(teacherIntroductionObj.imgUrl);
                bestTeacherHolder.tv_teacher_desc.setText(teacherIntroductionObj.title);
                // The rating is fixed at five stars out of five whatever the teacher data holds.
                bestTeacherHolder.rb_star_level.setNumStars(5);
                bestTeacherHolder.rb_star_level.setRating(5);
            }
        }
        // `costDescription` is dereferenced without a null check, so it must be present whenever
        // this row binds.
        if (holder instanceof ExpenceExplanationHolder) {
            ((ExpenceExplanationHolder) holder).tv_cost_desc.setText(resBody.costDescription.content);
        }
    }

    /**
     * The row count is constant and matches positions 0 to 4 in `getItemViewType`.
     */
    @Override
    public int getItemCount() {
        return 5;
    }

    /**
     * Looks up every banner sub-view once when the holder is created, so binding only sets content
     * and visibility.
     */
    class BannerHolder extends RecyclerView.ViewHolder {
        private CycleViewPager cycleViewPager;
        private TextView tv_courseTitle;
        private TextView tv_coursePrice;
        private LinearLayout priceContainer;
        private TextView tv_ageRange;
        private TextView tv_classRange;
        private LinearLayout ll_tag_container;
        private TextView tv_address;
        private LinearLayout ll_poi;
        private TextView tv_discount;
        private RelativeLayout rl_discount;
        private LinearLayout ll_recommend_container;
        private TextView tv_recommend_title;
        private TextView tv_recommend_content;
        private LinearLayout ll_price_list_container;

        public BannerHolder(View itemView) {
            super(itemView);
            cycleViewPager = (CycleViewPager) itemView.findViewById(R.id.fragment_cycle_viewpager_content);
            tv_courseTitle = ViewUtils.getView(itemView, R.id.tv_course_title);
            tv_coursePrice = ViewUtils.getView(itemView, R.id.tv_course_price);
            priceContainer = ViewUtils.getView(itemView, R.id.ll_price_tag_container);
            tv_ageRange = ViewUtils.getView(itemView, R.id.tv_age_range);
            tv_classRange = ViewUtils.getView(itemView, R.id.tv_class_range);
            ll_tag_container = ViewUtils.getView(itemView, R.id.ll_tag_container);
            tv_address = ViewUtils.getView(itemView, R.id.tv_address);
            ll_poi = ViewUtils.getView(itemView, R.id.ll_poi);
            tv_discount = ViewUtils.getView(itemView, R.id.tv_discount);
            rl_discount = ViewUtils.getView(itemView, R.id.rl_discount);
            ll_recommend_container = ViewUtils.getView(itemView, R.id.ll_recommend_container);
            tv_recommend_title = ViewUtils.getView(itemView, R.id.tv_recommend_title);
            tv_recommend_content = ViewUtils.getView(itemView, R.id.tv_recommend_content);
            ll_price_list_container = ViewUtils.getView(itemView, R.id.ll_price_list_container);
        }
    }

    /**
     * Holds the tab row's radio group, whose checked-change listener is attached in
     * `onBindViewHolder`.
     */
    class TabLayHolder extends RecyclerView.ViewHolder {
        private RadioGroup tab_radiogroup;
        private RadioButton course_special_radioButton;
        private RadioButton best_teacher_radioButton;
        private RadioButton expence_explanation_radioButton;

        public TabLayHolder(View itemView) {
            super(itemView);
            course_special_radioButton = ViewUtils.getView(itemView, R.id.course_special_radioButton);
            tab_radiogroup = ViewUtils.getView(itemView, R.id.tab_radiogroup);
            best_teacher_radioButton = ViewUtils.getView(itemView, R.id.best_teacher_radioButton);
            expence_explanation_radioButton = ViewUtils.getView(itemView, R.id.expence_explanation_radioButton);
        }
    }

    class CourseSpecialHolder extends RecyclerView.ViewHolder {
        private TextView tv_lesson_desc;
        private TextView tv_cultivate;
        private TextView tv_lesson_title;
        private TextView tv_cultivate_title;
        private TextView tv_table_link;

        public CourseSpecialHolder(View itemView) {
            super(itemView);
            tv_lesson_desc = ViewUtils.getView(itemView, R.id.tv_lesson_desc);
            tv_cultivate = ViewUtils.getView(itemView, R.id.tv_cultivate);
            tv_lesson_title = ViewUtils.getView(itemView, R.id.tv_lesson_title);
            tv_cultivate_title = ViewUtils.getView(itemView, R.id.tv_cultivate_title);
            tv_table_link = ViewUtils.getView(itemView, R.id.tv_table_link);
        }
    }

    class BestTeacherHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdv_best_teacher_head;
        private TextView tv_best_teacher_name;
        private RatingBar rb_star_level;
        private TextView tv_teacher_introduction;
        private TextView tv_teacher_desc;

        public BestTeacherHolder(View itemView) {
            super(itemView);
            sdv_best_teacher_head = ViewUtils.getView(itemView, R.id.sdv_best_teacher_head);
            tv_best_teacher_name = ViewUtils.getView(itemView, R.id.tv_best_teacher_name);
            rb_star_level = ViewUtils.getView(itemView, R.id.rb_star_level);
            tv_teacher_introduction = ViewUtils.getView(itemView, R.id.tv_teacher_introduction);
            tv_teacher_desc = ViewUtils.getView(itemView, R.id.tv_teacher_desc);
        }
    }

    //评论
    class CommentInfoHolder extends RecyclerView.ViewHolder {

        public CommentInfoHolder(View itemView) {
            super(itemView);
        }
    }

    //费用说明
    class ExpenceExplanationHolder extends RecyclerView.ViewHolder {
        private TextView tv_cost_desc;

        public ExpenceExplanationHolder(View itemView) {
            super(itemView);
            tv_cost_desc = ViewUtils.getView(itemView, R.id.tv_cost_desc);
        }
    }

    /**
     * Maps each position to its row type one-to-one. Any position outside 0 to 4 keeps the initial
     * 0, which is BANNER.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        switch (position) {
            case 0:
                type = BANNER;
                break;
            case 1:
                type = TABLAY;
                break;
            case 2:
                type = TABCOURSESPECIAL;
                break;
            case 3:
                type = TABBESTTEACHER;
                break;
            case 4:
                type = TABEXPENCEEXPLANATION;
                break;
        }
        return type;
    }
}
