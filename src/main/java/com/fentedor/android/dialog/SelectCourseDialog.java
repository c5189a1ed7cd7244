/*
 * Shows a title-less DialogFragment whose view is inflated from the teacher selection layout;
 * onCreateView gets the dialog, removes its title and inflates the view before returning it.
 */
package com.fentedor.android.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fentedor.android.R;

public class SelectCourseDialog extends DialogFragment {
    private Dialog mDialog;
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mDialog = getDialog();
        // This must come before the dialog receives its content view, which the fragment sets from
        // the view returned here.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除标题
        view = inflater.inflate(R.layout.item_comment_teacher_select_layout,null);

        initView(view);
        return view;
    }

    private void initView(View view){

    }
}
