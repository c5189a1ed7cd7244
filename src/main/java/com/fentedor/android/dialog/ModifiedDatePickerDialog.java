package com.fentedor.android.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * 日期选择对话框：打开时停在给定日期上
 */
public class ModifiedDatePickerDialog extends DatePickerDialog {

    public ModifiedDatePickerDialog(Context context, OnDateSetListener listener, Calendar calendar) {
        super(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
