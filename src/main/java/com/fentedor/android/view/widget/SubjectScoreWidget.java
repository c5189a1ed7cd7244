/*
 * Shows one subject's homework record (name, icon, total questions, correct answers, accuracy)
 * and, unless mType is true per StringBoolean, lets the user pick the two counts from wheel
 * dialogs. The constructor builds the wheel texts, initView binds the views and builds both
 * wheels, and setData binds a ProcessSubject and a callback. Confirming a dialog goes through
 * setState, which refuses a correct count above the total, writes both counts back into the shared
 * ProcessSubject, redraws the accuracy and passes the object to the callback. When mType is true
 * the arrows are hidden and tapping a count row does nothing.
 */
package com.fentedor.android.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.callback.CommonCallback;
import com.fentedor.android.entity.object.ProcessSubject;
import com.qualerel.utils.string.StringBoolean;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.wheelview.WheelView;
import com.fentedor.android.view.wheelview.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * 成就单录入分值控件
 *
 */
public class SubjectScoreWidget implements View.OnClickListener {

    private LinearLayout mLlTrueCount = null;
    private TextView mTvSubjectName = null;
    private TextView mTvAccuracy = null;
    private TextView mTvTotalCount = null;
    private ImageView mIvChooseTotal = null;
    private LinearLayout mLlTotalCount = null;
    private TextView mTvTrueCount = null;
    private ImageView mIvChooseTrue = null;
    private ImageView mSubjectIcon = null;

    private Activity mActivity;
    private View mView = null;
    private ProcessSubject mSubjectObject = null;
    /**
     * Icons are picked by subjectId; setData maps ids above 2 to the first icon.
     */
    private int[] mSubjectIcons = {R.mipmap.icon_achievements_recorded_mathematics, R.mipmap.icon_achievements_recorded_chinese, R.mipmap.icon_achievements_recorded_english};
    /**
     * Total wheel texts: index 0 is the placeholder and index i reads "i题" for 1 to 100, so an
     * index equals its count.
     */
    private ArrayList<String> mTotalSubjectTextList = new ArrayList<String>();
    /**
     * Correct wheel texts: index 0 is the placeholder, index 1 is "0题" and index i+1 reads "i题",
     * so an index is one more than its count.
     */
    private ArrayList<String> mTrueTextList = new ArrayList<String>();
    private CommonCallback<ProcessSubject> mCallback;

    private AlertDialog mTotalDialog = null;
    private AlertDialog mTrueDialog = null;
    private String mType;
    private WheelView mTotalView = null;
    private WheelView mTrueView = null;

    public SubjectScoreWidget(Activity activity, String type) {
        mActivity = activity;
        mType = type;
        /*设置总数和做对题数量列表*/
        for (int i = 0; i <= 100; i++) {
            // The loop runs 0 to 100 inclusive, so the total list gets 101 entries and the correct
            // list gets 102, because zero is allowed only as a correct count.
            String add = i + "题";
            if (i == 0) {
                mTotalSubjectTextList.add("请选择");
                mTrueTextList.add("请选择");
                mTrueTextList.add(add);
            } else {
                mTotalSubjectTextList.add(add);
                mTrueTextList.add(add);
            }
        }
    }

    public void initView(View view) {
        mView = view == null ? View.inflate(mActivity, R.layout.subject_score_widget_layout, null) : view;
        mLlTrueCount = (LinearLayout) mView.findViewById(R.id.ll_true_count);
        mLlTotalCount = (LinearLayout) mView.findViewById(R.id.ll_total_count);
        mLlTotalCount.setOnClickListener(this);
        mLlTrueCount.setOnClickListener(this);

        mIvChooseTrue = (ImageView) mView.findViewById(R.id.iv_choose_true);
        mIvChooseTotal = (ImageView) mView.findViewById(R.id.iv_choose_total);
        // The choose arrows are hidden in the mode where the counts cannot be edited.
        mIvChooseTotal.setVisibility(StringBoolean.isTrue(mType) ? View.GONE : View.VISIBLE);
        mIvChooseTrue.setVisibility(StringBoolean.isTrue(mType) ? View.GONE : View.VISIBLE);

        mTvTrueCount = (TextView) mView.findViewById(R.id.tv_true_count);
        mTvTotalCount = (TextView) mView.findViewById(R.id.tv_total_count);
        mTvAccuracy = (TextView) mView.findViewById(R.id.tv_accuracy);
        mTvSubjectName = (TextView) mView.findViewById(R.id.tv_subject_name);
        mSubjectIcon = (ImageView) mView.findViewById(R.id.iv_subject_icon);

        // Each wheel is built once here and reused by its dialog on every later tap.
        setTotalWheelView();
        setTrueWheelView();
    }

    /**
     * 设置选择总数时的滚轮
     */
    private void setTotalWheelView() {
        mTotalView = new WheelView(mActivity);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mActivity, mTotalSubjectTextList) {
            @Override
            public String setItemTitle(String item) {
                return item;
            }
        };
        mTotalView.setViewAdapter(adapter);
        mTotalView.setVisibleItems(6);
    }

    /**
     * 设置选择正确数的滚轮
     */
    private void setTrueWheelView() {
        mTrueView = new WheelView(mActivity);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mActivity, mTrueTextList) {
            @Override
            public String setItemTitle(String item) {
                return item;
            }
        };
        mTrueView.setViewAdapter(adapter);
        mTrueView.setVisibleItems(6);
    }

    public void setData(ProcessSubject s, CommonCallback<ProcessSubject> callback) {
        if (s == null) {
            mSubjectObject = new ProcessSubject();
        } else {
            mSubjectObject = s;
        }
        // In entry mode the correct count and percentage are cleared on the passed object itself,
        // while the total is kept.
        if (StringBoolean.isFalse(mType)) {
            mSubjectObject.subjectPercent = "";
            mSubjectObject.subjectRight = "";
        }
        mCallback = callback;
        mTvSubjectName.setText(String.format("%s作业", mSubjectObject.subjectName));
        // subjectId is parsed with a default of 0 and anything above 2 falls back to 0, e.g. "3"
        // gives index 0 and "1" gives index 1.
        int index = StringConversionUtil.parseInt(mSubjectObject.subjectId, 0) > 2 ? 0 : StringConversionUtil.parseInt(mSubjectObject.subjectId, 0);
        int res = mSubjectIcons[index];
        mSubjectIcon.setImageResource(res);
        mTvAccuracy.setText(getAccuracy(StringConversionUtil.parseDouble(mSubjectObject.subjectPercent, 0.0)));
        // The correct count is shown only when a usable total exists; otherwise both count labels
        // are cleared.
        if (!TextUtils.isEmpty(mSubjectObject.subjectTotal) && !StringBoolean.isFalse(mSubjectObject.subjectTotal)) {
            mTvTotalCount.setText(String.format("%s题", mSubjectObject.subjectTotal));
            mTvTrueCount.setText(TextUtils.isEmpty(mSubjectObject.subjectRight) ? "" : String.format("%s题", mSubjectObject.subjectRight));
        } else {
            mTvTotalCount.setText("");
            mTvTrueCount.setText("");
        }
        // In read-only mode with both counts empty, "无作业" is shown and the count labels get a
        // single space instead of being left empty.
        if (StringBoolean.isTrue(mType) && TextUtils.isEmpty(mSubjectObject.subjectTotal) && TextUtils.isEmpty(mSubjectObject.subjectRight)) {
            mTvAccuracy.setText("无作业");
            mTvTotalCount.setText(" ");
            mTvTrueCount.setText(" ");
            mTvAccuracy.setVisibility(View.VISIBLE);
        } else {
            // For every other case, accuracy stays visible only if both counts are present.
            setAccuracyState();
        }
    }

    /**
     * 设置可见性
     *
     * @param hide 可见性取值
     */
    public void setVisibility(int hide) {
        mView.setVisibility(hide);
    }

    /**
     * get the view
     *
     * @return the root view of this widget
     */
    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_total_count:
                if (!StringBoolean.isTrue(mType)) {
                    // Total wheel index equals the count, so passing the stored total preselects
                    // it.
                    showTotalDialog(StringConversionUtil.parseInt(mSubjectObject.subjectTotal));
                }
                break;
            case R.id.ll_true_count:
                if (!StringBoolean.isTrue(mType)) {
                    // Correct wheel index is the count plus one, e.g. a stored "3" selects index 4
                    // ("3题"); an empty count selects the placeholder at index 0.
                    int id = 0;
                    if (!TextUtils.isEmpty(mSubjectObject.subjectRight)) {
                        id = StringConversionUtil.parseInt(mSubjectObject.subjectRight) + 1;
                    }
                    showTrueDialog(id);
                }
                break;
        }
    }

    private void showTotalDialog(int currentItem) {
        mTotalView.setCurrentItem(currentItem);
        // The dialog is created once and reused; its listener reads mSubjectObject when clicked,
        // so it always acts on the object from the latest setData.
        if (mTotalDialog == null) {
            mTotalDialog = new AlertDialog.Builder(mActivity).setCancelable(true).setView(mTotalView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int select = mTotalView.getCurrentItem();
                    String content;
                    // Choosing the placeholder clears both the label and the stored value.
                    if (select == 0) {
                        content = "";
                    } else {
                        content = mTotalSubjectTextList.get(select);
                    }
                    String value = select == 0 ? "" : select + "";
                    // The new total is checked against the correct count already stored.
                    setState(mTvTotalCount, value, mSubjectObject.subjectRight, content);
                }
            }).create();
            mTotalDialog.setCanceledOnTouchOutside(true);
        }
        mTotalDialog.show();
    }

    private void showTrueDialog(int currentItem) {
        mTrueView.setCurrentItem(currentItem);
        if (mTrueDialog == null) {
            mTrueDialog = new AlertDialog.Builder(mActivity).setCancelable(true).setView(mTrueView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int select = mTrueView.getCurrentItem();
                    String content;
                    if (select == 0) {
                        content = "";
                    } else {
                        content = mTrueTextList.get(select);
                    }
                    // Subtracting one undoes the placeholder offset, e.g. index 1 gives "0" and
                    // index 5 gives "4".
                    String value = select == 0 ? "" : (select - 1) + "";
                    // The new correct count is checked against the total already stored.
                    setState(mTvTrueCount, mSubjectObject.subjectTotal, value, content);
                }
            }).create();
            mTrueDialog.setCanceledOnTouchOutside(true);
        }
        mTrueDialog.show();
    }

    private void setState(TextView textView, String subjectTotal, String subjectRight, String content) {
        // The change is accepted when either count is empty or total ≥ correct; with total "10"
        // and correct "12" only the toast appears and nothing is written.
        if (TextUtils.isEmpty(subjectTotal) || TextUtils.isEmpty(subjectRight) || StringConversionUtil.parseInt(subjectTotal, 0) >= StringConversionUtil.parseInt(subjectRight)) {
            textView.setText(content);
            // Both counts are written back even though only one of them changed, because the
            // unchanged one was read from the same object.
            setTotalOrTrue(subjectTotal, subjectRight);
            setAccuracy();
            setAccuracyState();
        } else {
            UiKit.showToast("正确作业数不能大于作业总数哦~", mActivity);
        }
    }

    private void setTotalOrTrue(String subjectTotal, String subjectRight) {
        mSubjectObject.subjectTotal = subjectTotal;
        mSubjectObject.subjectRight = subjectRight;
    }

    private void setAccuracy() {
        double total = StringConversionUtil.parseDouble(mSubjectObject.subjectTotal, 0.0);
        double right = StringConversionUtil.parseDouble(mSubjectObject.subjectRight, 0.0);
        // An empty or zero total leaves the text blank; otherwise 7 right out of 9 gives 77.78,
        // which rounds to "答题正确率：78%".
        mTvAccuracy.setText(total == 0 ? "" : getAccuracy(right / total * 100));
        if (mCallback != null) {
            // The callback receives the same mutated object after every accepted change.
            mCallback.execute(mSubjectObject);
        }
    }

    /**
     * 获得正确率
     *
     * @param totalScore 正确率百分比数值
     * @return 正确率显示文本
     */
    private String getAccuracy(double totalScore) {
        // The percent sign is passed as an argument because a bare % in the format string would be
        // read as a conversion.
        return String.format("答题正确率：%1$s%2$s", String.valueOf(Math.round(totalScore)), "%");
    }

    private void setAccuracyState() {
        // Accuracy is visible only when both counts are non-empty, so clearing either one hides
        // it.
        if (!TextUtils.isEmpty(mSubjectObject.subjectTotal) && !TextUtils.isEmpty(mSubjectObject.subjectRight)) {
            mTvAccuracy.setVisibility(View.VISIBLE);
        } else {
            mTvAccuracy.setVisibility(View.GONE);
        }
    }
}
