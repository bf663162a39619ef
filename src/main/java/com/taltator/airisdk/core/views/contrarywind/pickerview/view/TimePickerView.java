/*
 * Keeps the options gathered by TimePickerBuilder and turns them into a framework date-spinner
 * dialog each time show is called. The range bounds go onto the picker before the opening date is
 * set. The buttons are styled only after the dialog is shown, because AlertDialog creates them
 * then. The submit button's handler is replaced so that it reads the date before it closes the
 * dialog.
 */
package com.taltator.airisdk.core.views.contrarywind.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A dialog with the framework's DatePicker (year, month and day spinners) and a cancel and a
 * submit button. Submit hands the picked date (at 00:00) to the listener and closes the dialog.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final String cancelText;
    private final String submitText;
    private final int titleSize;
    private final int submitColor;
    private final int cancelColor;
    /**
     * Null makes the picker open on today.
     */
    private final Calendar date;
    /**
     * Either bound may be null, which leaves that side of the range open.
     */
    private final Calendar startDate;
    private final Calendar endDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, String cancelText, String submitText,
                          int titleSize, int submitColor, int cancelColor, Calendar date, Calendar startDate,
                          Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.titleSize = titleSize;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Each call inflates a new layout and creates a new dialog, and nothing is kept between calls,
     * so calling show twice opens two dialogs.
     */
    public void show() {
        View root = LayoutInflater.from(context).inflate(R.layout.picker_date, null);
        final DatePicker picker = root.findViewById(R.id.picker_date);
        if (startDate != null) {
            picker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            picker.setMaxDate(endDate.getTimeInMillis());
        }
        // For example, a date of 15 March 2000 opens on year 2000, month index 2 (Calendar months
        // count from 0, as DatePicker's do) and day 15.
        Calendar open = date != null ? date : Calendar.getInstance();
        // The null listener means date changes are not reported; the date is read only when submit
        // is pressed.
        picker.init(open.get(Calendar.YEAR), open.get(Calendar.MONTH), open.get(Calendar.DAY_OF_MONTH), null);

        // Both buttons get null listeners here. Cancel closes the dialog by AlertDialog's default,
        // and submit's handler is replaced after show.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, null)
                .create();
        dialog.show();
        // getButton only returns the buttons once the dialog has been shown.
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The colours are applied as given, so the builder's unset default of 0 is a fully
        // transparent ARGB colour.
        cancel.setTextColor(cancelColor);
        submit.setTextColor(submitColor);
        // A size of 0 or less keeps the theme's button text size.
        if (titleSize > 0) {
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus makes a spinner whose value is being typed commit that value
                // before it is read.
                picker.clearFocus();
                Calendar picked = Calendar.getInstance();
                // clear() drops the current time of day, and set then fills in only the year,
                // month and day, so the date is at 00:00:00.000 local time.
                picked.clear();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                // The dialog closes before the listener runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onTimeSelect(picked.getTime(), v);
                }
            }
        });
    }
}
