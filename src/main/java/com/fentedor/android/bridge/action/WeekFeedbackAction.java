/*
 * Opens a weekly feedback screen from bridge data. When fromTeacher reads as true it opens the
 * teacher's writing screen, and otherwise the parent's viewing screen. Both get the shared date,
 * child and message extras, and the teacher path adds duplicates under current_week and child_id.
 * A null context starts nothing.
 */
package com.fentedor.android.bridge.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentedor.android.activity.parents.WeekFeedbackActivity;
import com.fentedor.android.activity.teacher.WeekWriteFeedbackActivity;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.qualerel.utils.string.StringBoolean;

/**
 * 控制跳转到 周反馈 详情界面Action
 * @see IAction
 */
public class WeekFeedbackAction implements IAction{
    /**
     * The same names serve as BridgeData keys and as extra names; childId copies the childrenId
     * value.
     */
    private static final String DATE = "date";
    private static final String CHILDREN_ID = "childrenId";
    private static final String CHILD_ID = "childId";
    private static final String MESSAGE_ID = "messageId";
    private static final String FROM_TEACHER = "fromTeacher";
    @Override
    public void actEvent(Context context, BridgeData data) {
        if (context != null) {
            String fromTeacher = data.get(FROM_TEACHER);
            Bundle bundle = new Bundle();
            bundle.putString(DATE, data.get(DATE));
            bundle.putString(CHILDREN_ID, data.get(CHILDREN_ID));
            bundle.putString(CHILD_ID, data.get(CHILDREN_ID));
            bundle.putString(MESSAGE_ID, data.get(MESSAGE_ID));
            Intent intent = new Intent();
            // Both screens receive the same date, childrenId (also as childId) and messageId extras.
            intent.putExtras(bundle);
            // Any value that StringBoolean.isTrue rejects routes to the parent screen.
            if (StringBoolean.isTrue(fromTeacher)) {
                intent.setClass(context, WeekWriteFeedbackActivity.class);
                // The writer reads the week and the child under its own keys.
                intent.putExtra("current_week", data.get(DATE));
                intent.putExtra("child_id", data.get(CHILDREN_ID));
                // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP finishes
                // activities above an existing instance of the target.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // The flags are the same as the teacher branch, so the parent screen behaves the
                // same way from any context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, WeekFeedbackActivity.class);
            }

            context.startActivity(intent);
        }
    }
}
