/*
 * Wraps a fixed, non-cancelable upload progress dialog built from one layout. It exposes methods
 * to show and close it, update its hint text and attach a stop-button handler. The caller decides
 * what stopping means.
 */
package com.fentedor.android.photoup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentedor.android.R;

public class PhotoUpDialogWrapper {
    Dialog mUploadDialog;
    TextView mUploadingHint;
    Button mUploadingStop;

    public PhotoUpDialogWrapper(Activity cxt) {
        mUploadDialog = new Dialog(cxt, R.style.flightHintDialogStyle);
        View uploadingView = cxt.getLayoutInflater().inflate(R.layout.uploading_image_dialog_view, null);
        mUploadingHint = (TextView) uploadingView.findViewById(R.id.uploading_progress_tv);
        mUploadingStop = (Button) uploadingView.findViewById(R.id.uploading_stop_btn);
        mUploadDialog.setContentView(uploadingView);
        // The back key cannot dismiss the dialog, so it closes only through cancelDialog.
        mUploadDialog.setCancelable(false);
    }

    public void showDialog() {
        mUploadDialog.show();
    }

    ;

    public void cancelDialog() {
        // The isShowing check makes repeat calls, or calls before showDialog, do nothing.
        if (mUploadDialog.isShowing())
            mUploadDialog.cancel();
    }

    ;

    public void setText(String text) {
        mUploadingHint.setText(text);
    }

    ;

    public void setStopBtnListener(View.OnClickListener clickListener) {
        mUploadingStop.setOnClickListener(clickListener);
    }
}
