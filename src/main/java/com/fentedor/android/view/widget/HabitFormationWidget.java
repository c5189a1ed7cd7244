/*
 * Shows a list of daily habits, each with a rank badge, a two-part score bar and a finish control,
 * and keeps one SaveHabitObject per habit for the caller to read through getData. initView must
 * run before setData, because setData writes to the check view and the adapter that initView
 * creates. setData builds the save list and the adapter's data from the same non-null entries, so
 * both share positions, and the inner adapter reads and updates the save list by position each
 * time it binds a row. The check view flips isShow, which the adapter uses to show every row or
 * only the first. The mode held in mType decides which controls each row shows and whether the
 * mark animation may run.
 */
package com.fentedor.android.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.fentedor.android.R;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.object.ChildrenHabitScoreObject;
import com.fentedor.android.entity.object.SaveHabitObject;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.GradientShapeBuild;
import com.fentedor.android.view.SimulateListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 习惯Widget
 *
 */
public class HabitFormationWidget implements View.OnClickListener {

    //最大标签数
    private static final int MAX_MARK_LIST_SIZE = 20;
    //学生
    public static final String TYPE_STUDENT = "0";
    //其他老师
    public static final String TYPE_TEACHER_OTHER = "2";
    //老师书写
    public static final String TYPE_TEACHER_WRITE = "1";
    //老师修改
    public static final String TYPE_TEACHER_CHANGE = "3";


    private Context mContext = null;
    private View mView = null;
    private String mUmengId;
    private HabitAdapter mHabitAdapter = null;
    private TextView mCheckView = null;
    /**
     * When false, the adapter hides every row except the first; onClick flips it and setData
     * resets it according to the mode.
     */
    private boolean isShow = false; //是否展开全部习惯
    /**
     * Compared as a string against the TYPE_ constants to pick which views each row shows.
     */
    private String mType;

    /**
     * Holds one entry per non-null habit, in the same order as the adapter data; rows write their
     * isFinish into it when bound.
     */
    private ArrayList<SaveHabitObject> mSaveHabitList = new ArrayList<>();

    /**
     * Five parallel tables indexed by rank 0 to 4, where 0 is the no-result rank; the tables below
     * must keep the same length and order.
     */
    private String[] mRankText = {"暂无", "一般", "良好", "优秀", "超赞"};
    private int[] mRankDrawableId = {
            R.mipmap.bg_round_default,
            R.mipmap.bg_round_general,
            R.mipmap.bg_round_good,
            R.mipmap.bg_round_excellent,
            R.mipmap.bg_round_praise
    };
    /**
     * Ranks 0 and 1 share the same values here and in the three tables that follow.
     */
    private int[] mColorLeft = {
            R.color.general_left,
            R.color.general_left,
            R.color.good_left,
            R.color.excellent_left,
            R.color.praise_left
    };
    private int[] mColorRight = {
            R.color.general_right,
            R.color.general_right,
            R.color.good_right,
            R.color.excellent_right,
            R.color.praise_right
    };
    private int[] mColorProgress = {
            R.color.general_progress,
            R.color.general_progress,
            R.color.good_progress,
            R.color.excellent_progress,
            R.color.praise_progress
    };
    private int[] mProgressDrawableId = {
            R.mipmap.img_habit_general,
            R.mipmap.img_habit_general,
            R.mipmap.img_habit_good,
            R.mipmap.img_habit_excellent,
            R.mipmap.img_habit_praise,
    };

    private BaseFragmentActivity mActivity;

    public HabitFormationWidget(Context context, String type, String umengId) {
        mContext = context;
        // The context must be a BaseFragmentActivity or this cast throws ClassCastException; the
        // activity is passed to the analytics calls in onClick.
        this.mActivity = (BaseFragmentActivity) context;
        this.mType = type;
        mUmengId = umengId;
    }

    /**
     * Uses the given view, or inflates the default layout when it is null, then wires the toggle
     * and the adapter; setData, getView and setVisibility depend on this having run.
     */
    public void initView(View view) {
        if (view == null) {
            mView = View.inflate(mContext, R.layout.habit_formation_layout, null);
        } else {
            mView = view;
        }
        SimulateListView mContentView = (SimulateListView) mView.findViewById(R.id.slv_habit);
        //查看每日习惯
        mCheckView = (TextView) mView.findViewById(R.id.tv_check);
        mCheckView.setOnClickListener(this);
        // The toggle appears when StringBoolean.isFalse accepts the type or for the other-teacher
        // type; for the remaining types it is hidden and setData starts those lists expanded.
        if (StringBoolean.isFalse(mType) || TextUtils.equals(mType, TYPE_TEACHER_OTHER)) {
            mCheckView.setVisibility(View.VISIBLE);
        } else {
            mCheckView.setVisibility(View.GONE);
        }
        mHabitAdapter = new HabitAdapter();
        mContentView.setAdapter(mHabitAdapter);
    }

    /**
     * A null or empty list does nothing and leaves the previous rows in place. Null entries are
     * dropped from both the save list and the adapter list, which keeps positions in the two
     * aligned.
     */
    public void setData(ArrayList<ChildrenHabitScoreObject> habitList) {
        //数据设置
        if (!EduUtils.isListEmpty(habitList)) {
            this.mSaveHabitList.clear();
            ArrayList<ChildrenHabitScoreObject> validList = new ArrayList<>();
            for (ChildrenHabitScoreObject object : habitList) {
                if (object != null) {
                    SaveHabitObject saveHabitObject = new SaveHabitObject();
                    saveHabitObject.habitId = object.habitId;
                    // Starts unfinished; getView overwrites this from the habit's label once the
                    // row is bound.
                    saveHabitObject.isFinish = "0";
                    this.mSaveHabitList.add(saveHabitObject);
                    validList.add(object);
                }
            }
            // Counts the list as passed, nulls included; with a single habit there is nothing to
            // expand, so the toggle is hidden.
            if (EduUtils.getListSize(habitList) == 1) {
                mCheckView.setVisibility(View.GONE);
            }
            // Repeats the mode test from initView: modes that show the toggle start collapsed, the
            // others start expanded so all rows are visible.
            isShow = StringBoolean.isFalse(mType) || TextUtils.equals(mType, TYPE_TEACHER_OTHER) ? false : true;
            setCheckViewState();
            mHabitAdapter.setData(validList);
        }
    }

    /**
     * 展开/收起每日习惯
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check://是否显示每日习惯

                // Flipping the flag and then notifying the adapter rebinds every row, which hides
                // or shows those after the first.
                isShow = !isShow;

                if (isShow) {
                    //每日习惯，展开
                    UmengUtil.takeEvent("10033", mActivity, "Day_more");
                } else {
                    //每日习惯，隐藏
                    UmengUtil.takeEvent("10034", mActivity, "Day_hide");
                }

                setCheckViewState();
                mHabitAdapter.notifyDataSetChanged();
                break;
        }
    }

    @SuppressLint("NewApi")
    private void setCheckViewState() {
        // Label and arrow both follow isShow: when expanded the collapse text is shown with the
        // down arrow.
        mCheckView.setText(mContext.getString((isShow ? R.string.habit_pack_up : R.string.habit_look)));
        mCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, (isShow ? R.mipmap.habit_arrow_down : R.mipmap.habit_arrow), 0);
    }

    /**
     * Fades the badge in for 700 ms, swings it about a pivot 16.5dp across its top edge for 1500
     * ms, then fades it out for 1000 ms, so one run lasts 3.2 seconds and ends invisible.
     */
    private void startAnimator(ImageView imgView) {
        imgView.setPivotX(DimenUtils.dip2px(mContext, 16.5f));
        imgView.setPivotY(0);
        ObjectAnimator oan = ObjectAnimator.ofFloat(imgView, "alpha", 0.0f, 1.0f);
        oan.setDuration(700);
        ObjectAnimator oan2 = ObjectAnimator.ofFloat(imgView, "rotation", 0.0f, 20.0f, -20.0f, 20.0f, -20.0f, 0.0f);
        oan2.setDuration(1500);
        ObjectAnimator oan3 = ObjectAnimator.ofFloat(imgView, "alpha", 1.0f, 0.0f);
        oan3.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(oan, oan2, oan3);
        animatorSet.start();
    }

    public View getView() {
        return mView;
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    /**
     * Returns the field itself, so callers see isFinish values as updated by rows bound so far.
     */
    public ArrayList<SaveHabitObject> getData() {
        return mSaveHabitList;
    }

    /**
     * Builds one row per habit; in collapsed state each row past the first is still bound but set
     * GONE.
     */
    private class HabitAdapter extends CommonAdapter<ChildrenHabitScoreObject> {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_habit_layout, null);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
            TextView descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            final TextView finishView = (TextView) convertView.findViewById(R.id.tv_finish);
            TextView rankView = (TextView) convertView.findViewById(R.id.tv_rank);
            View currentGradeView = convertView.findViewById(R.id.v_current_grade);
            View addGradeView = convertView.findViewById(R.id.v_add_grade);
            final ImageView progressView = (ImageView) convertView.findViewById(R.id.iv_progress);
            // Writing and changing teachers see the finish control instead of the level tip; all
            // other types see the tip.
            if (TextUtils.equals(mType, TYPE_TEACHER_WRITE) || TextUtils.equals(mType, TYPE_TEACHER_CHANGE)) {
                descriptionView.setVisibility(View.GONE);
                finishView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                finishView.setVisibility(View.GONE);
            }
            final ChildrenHabitScoreObject mHabit = mData.get(position);
            // Relies on the save list having the same order and size as mData, which setData
            // ensures.
            final SaveHabitObject saveHabitObject = mSaveHabitList.get(position);
            // Copies the label's finish flag into the save list, so a local finish reaches getData
            // once the row is rebound.
            saveHabitObject.isFinish = mHabit.labelInfo == null ? "0" : mHabit.labelInfo.labelFinish;
            titleView.setText(mHabit.title);
            descriptionView.setText(mHabit.levelInfo == null ? "" : mHabit.levelInfo.levelTips);
            descriptionView.setTextColor(mContext.getResources().getColor(mHabit.labelInfo != null &&
                    StringBoolean.isTrue(mHabit.labelInfo.labelFinish) ? R.color.main_secondary : R.color.main_hint));
            // A missing level or one above 4 falls to rank 0, the no-result badge; e.g. level "3"
            // selects index 3 in every table, while level "7" selects index 0.
            int rankIndex = mHabit.levelInfo == null
                    || StringConversionUtil.parseInt(mHabit.levelInfo.levelNumber) > 4
                    ? 0
                    : StringConversionUtil.parseInt(mHabit.levelInfo.levelNumber);
            String rank = mRankText[rankIndex];
            int mRankDrawable = mRankDrawableId[rankIndex];
            int colorLeft = mColorLeft[rankIndex];
            int colorRight = mColorRight[rankIndex];
            int colorProgress = mColorProgress[rankIndex];
            int progressDrawableId = mProgressDrawableId[rankIndex];
            rankView.setText(rank);
            rankView.setBackgroundResource(mRankDrawable);
            rankView.setTextColor(mContext.getResources().getColor(rankIndex == 0 ? R.color.habit_no_result : R.color.main_white));
            // A habit needs finishing unless its label exists and is marked finished.
            boolean isNeedFinish = !(mHabit.labelInfo != null && StringBoolean.isTrue(mHabit.labelInfo.labelFinish));
            // The changing teacher gets plain status text with no background; other types get a
            // button background only while the habit is unfinished.
            if (TextUtils.equals(mType, TYPE_TEACHER_CHANGE)) {
                //修改老师
                finishView.setText(mContext.getString((isNeedFinish ? R.string.unfinished : R.string.finish_already)));
                finishView.setTextColor(mContext.getResources().getColor(R.color.main_hint));
                finishView.setBackgroundDrawable(null);
            } else {
                finishView.setText(mContext.getString((isNeedFinish ? R.string
                        .finish : R.string.finish_already)));
                finishView.setTextColor(mContext.getResources().getColor(isNeedFinish ? R.color.main_white : R.color
                        .main_hint));
                finishView.setBackgroundDrawable(isNeedFinish ? mContext.getResources().getDrawable(R.drawable.shape_habit_finish_btn) : null);
            }
            //贡献分数
            int addScore = mHabit.labelInfo == null
                    ? 0
                    : StringConversionUtil.parseInt(mHabit.labelInfo.labelValue);
            //当前分数
            int currentScore = mHabit.scoreInfo == null
                    ? 0
                    : (StringConversionUtil.parseInt(mHabit.scoreInfo.current) - addScore);
            // The server score already includes this label's value, so subtracting it gives the
            // base segment; e.g. current 50 with label value 1 gives 49, and any negative result
            // becomes 0.
            currentScore = currentScore < 0 ? 0 : currentScore;
            //当前最高分
            int currentMaxScore = mHabit.scoreInfo == null
                    ? 120
                    : StringConversionUtil.parseInt(mHabit.scoreInfo.total);
            // Caps the base at the total, which is 120 when score info is missing; e.g. a base of
            // 130 against 120 becomes 120.
            currentScore = currentScore > currentMaxScore ? currentMaxScore : currentScore;
            // The added segment shows only for a finished label with a non-zero value.
            addGradeView.setVisibility(addScore != 0 && (mHabit.labelInfo != null && StringBoolean.isTrue(mHabit.labelInfo.labelFinish)) ? View
                    .VISIBLE : View.GONE);
            // Bar space is the screen width less 54dp, and each segment is scaled by score over
            // total, with a total of 0 giving empty segments. E.g. 1000px of space, base 60, added
            // 1 and total 120 give 500px and 8px, the latter from integer division.
            int mCurrentWidth = MemoryCache.Instance.dm.widthPixels - DimenUtils.dip2px(mContext, 54);
            int currentWidth = currentMaxScore == 0 ? 0 : mCurrentWidth * currentScore / currentMaxScore;
            int addWidth = currentMaxScore == 0 ? 0 : mCurrentWidth * addScore / currentMaxScore;
            LinearLayout.LayoutParams currentParams = new LinearLayout.LayoutParams(currentWidth,
                    DimenUtils.dip2px(mContext, 6));
            LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(addWidth, DimenUtils.dip2px(mContext, 6));
            currentGradeView.setLayoutParams(currentParams);
            // The base segment is a gradient between the rank's left and right colours, while the
            // added segment uses the rank's progress colour.
            GradientShapeBuild shapeBuild = new GradientShapeBuild(mContext);
            shapeBuild.setColors(new int[]{mContext.getResources().getColor(colorLeft), mContext.getResources().getColor(colorRight)});
            currentGradeView.setBackgroundDrawable(shapeBuild.build());
            addGradeView.setLayoutParams(addParams);
            addGradeView.setBackgroundResource(colorProgress);
            // Ids of marks already animated are stored as a JSON list in shared preferences under
            // habitMarkIdList and are read again on every bind.
            SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
            String json = sharedPreferencesUtils.getString("habitMarkIdList", null);
            LinkedList<String> markIdList = new LinkedList<>();
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Unparseable JSON counts as an empty history, and the next save replaces it.
                    markIdList = JsonHelper.getInstance().fromJson(json, new TypeToken<LinkedList<String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    markIdList = new LinkedList<>();
                }
            }

            // Animates only for the student type, when the label has a mark id not yet in the
            // history, its display flag is not false and the row is visible; each mark therefore
            // animates once until it leaves the history.
            if (mHabit.labelInfo != null
                    && !StringBoolean.isFalse(mHabit.labelInfo.labelDisplay)
                    && !TextUtils.isEmpty(mHabit.labelInfo.labelMarkId)
                    && (EduUtils.isListEmpty(markIdList) || !markIdList.contains(mHabit.labelInfo.labelMarkId))
                    && (isShow || position == 0) && TextUtils.equals(mType, TYPE_STUDENT)) {
                //记录已展示的标签并显示动画
                markIdList.add(mHabit.labelInfo.labelMarkId);
                // Keeps at most 20 ids by dropping the oldest, so a dropped id can animate again
                // later.
                if (markIdList.size() > MAX_MARK_LIST_SIZE) {
                    markIdList.removeFirst();
                }
                String result = JsonHelper.getInstance().toJson(markIdList);
                sharedPreferencesUtils.putString("habitMarkIdList", result);
                // The history is saved before the animation starts, so rebinding this row does not
                // play it a second time.
                sharedPreferencesUtils.commitValue();
                RelativeLayout.LayoutParams pParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                // Centres the badge over the added segment, shifted by 7.5dp; e.g. a 500px base
                // and an 8px added segment give 504px plus that shift.
                pParams.leftMargin = currentWidth + addWidth / 2 + DimenUtils.dip2px(mContext, 7.5f);
                progressView.setLayoutParams(pParams);
                progressView.setImageResource(progressDrawableId);
                progressView.setVisibility(View.VISIBLE);
                startAnimator(progressView);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                progressView.setVisibility(View.INVISIBLE);
            }
            // Acts only while the control reads the finish label, so taps after it switches to the
            // finished text do nothing.
            finishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //完成按钮 防止多次点击
                    if (TextUtils.equals(finishView.getText().toString(), mContext.getString(R.string.finish))) {
                        //用于用户分析 点击每日评分完成人数
                        TalkingDataClient.getInstance().onEvent(mContext, mUmengId, "Day_complete_" + mHabit.title);
                        //本地更新等级
                        if (mHabit.scoreInfo != null) {
                            // With score info present, the level rises by one when it is 3 or
                            // below and either the next score is a multiple of 30 or the level is
                            // 0; e.g. current 29 at level 2 becomes level 3, while current 40 at
                            // level 2 stays.
                            int levelNumber = mHabit.levelInfo == null ? 0 : StringConversionUtil.parseInt(mHabit.levelInfo.levelNumber);
                            if (mHabit.levelInfo != null && levelNumber <= 3 && ((StringConversionUtil.parseInt(mHabit.scoreInfo.current) + 1) % 30 == 0 || levelNumber == 0)) {
                                //提高等级
                                mHabit.levelInfo.levelNumber = String.valueOf(levelNumber + 1);
                            }
                        }
                        if (mHabit.labelInfo == null) {
                            mHabit.labelInfo = new ChildrenHabitScoreObject.LabelInfo();
                        }
                        // Marking the label finished with value 1 makes the rebind show the
                        // finished text and the added segment, and the bind copies the finish flag
                        // into the save list.
                        mHabit.labelInfo.labelFinish = "1";
                        mHabit.labelInfo.labelValue = "1";
                        notifyDataSetChanged();
                    }
                }
            });
            // Collapsed lists show only the first row; the rest are set GONE rather than removed.
            if (isShow || position == 0) {
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
