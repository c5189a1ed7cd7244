package com.fentedor.android.bridge.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentedor.android.activity.parents.StudentArtFeedbackActivity;
import com.fentedor.android.activity.teacher.ArtStudentDetailInfoActivity;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.qualerel.utils.string.StringBoolean;

/**
 * Opens art feedback details: the teacher screen when fromTeacher is true, otherwise the parent
 * screen.
 */
public class ArtFeedbackAction implements IAction {
    private static final String DATE = "date";
    private static final String CHILDREN_ID = "childrenId";
    private static final String CHILD_ID = "childId";
    private static final String MESSAGE_ID = "messageId";
    private static final String FROM_TEACHER = "fromTeacher";
    @Override
    public void actEvent(Context context, BridgeData data) {
        // A null context does nothing.
        if (context != null) {
            String fromTeacher = data.get(FROM_TEACHER);
            Bundle bundle = new Bundle();
            bundle.putString(DATE, data.get(DATE));
            bundle.putString(CHILDREN_ID, data.get(CHILDREN_ID));
            bundle.putString(CHILD_ID, data.get(CHILDREN_ID));
            bundle.putString(MESSAGE_ID, data.get(MESSAGE_ID));
            Intent intent = new Intent();
            // Both screens receive the same date, childrenId, childId and messageId extras.
            intent.putExtras(bundle);
            if (StringBoolean.isTrue(fromTeacher)) {
                intent.setClass(context, ArtStudentDetailInfoActivity.class);
                // NEW_TASK lets a non-Activity context start this; CLEAR_TOP removes activities
                // above an existing instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, StudentArtFeedbackActivity.class);
            }

            context.startActivity(intent);
        }
    }
}
