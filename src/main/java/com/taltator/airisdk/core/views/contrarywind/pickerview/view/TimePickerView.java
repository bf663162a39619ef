package com.taltator.airisdk.core.views.contrarywind.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.taltator.airisdk.core.R;
import com.taltator.airisdk.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with the framework's DatePicker (year, month and day spinners) and a cancel and a
 * submit button. Submit hands the picked date (at 00:00) to the listener and closes the dialog.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final String cancelText;
    private final String submitText;
    private final int contentTextSize;
    private final int titleSize;
    private final boolean cyclic;
    private final int submitColor;
    private final int cancelColor;
    private final Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;
    private final String yearLabel;
    private final String dayLabel;

    public TimePickerView(Context context, OnTimeSelectListener listener, String cancelText, String submitText,
                          int contentTextSize, int titleSize, boolean cyclic, int submitColor, int cancelColor,
                          Calendar date, Calendar startDate, Calendar endDate, String yearLabel, String dayLabel) {
        this.context = context;
        this.listener = listener;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.contentTextSize = contentTextSize;
        this.titleSize = titleSize;
        this.cyclic = cyclic;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        this.yearLabel = yearLabel;
        this.dayLabel = dayLabel;
    }

    public void show() {
        View root = LayoutInflater.from(context).inflate(R.layout.picker_date, null);
        final DatePicker picker = root.findViewById(R.id.picker_date);
        if (startDate != null) {
            picker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            picker.setMaxDate(endDate.getTimeInMillis());
        }
        Calendar open = date != null ? date : Calendar.getInstance();
        picker.init(open.get(Calendar.YEAR), open.get(Calendar.MONTH), open.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The DatePicker resets its columns' wrapping on every change.
                styleColumns(picker);
            }
        });
        styleColumns(picker);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, null)
                .create();
        dialog.show();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cancel.setTextColor(cancelColor);
        submit.setTextColor(submitColor);
        if (titleSize > 0) {
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.clearFocus();
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                dialog.dismiss();
                if (listener != null) {
                    listener.onTimeSelect(picked.getTime(), v);
                }
            }
        });
    }

    private void styleColumns(DatePicker picker) {
        NumberPicker year = column(picker, "year");
        NumberPicker month = column(picker, "month");
        NumberPicker day = column(picker, "day");
        for (NumberPicker numberPicker : new NumberPicker[]{year, month, day}) {
            if (numberPicker == null) {
                continue;
            }
            numberPicker.setWrapSelectorWheel(cyclic);
            if (contentTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                numberPicker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize, context.getResources().getDisplayMetrics()));
            }
        }
        if (year != null && !TextUtils.isEmpty(yearLabel)) {
            year.setFormatter(labelled("%d", yearLabel));
        }
        if (day != null && !TextUtils.isEmpty(dayLabel)) {
            day.setFormatter(labelled("%02d", dayLabel));
        }
    }

    private static NumberPicker.Formatter labelled(final String format, final String label) {
        return new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), format, value) + label;
            }
        };
    }

    /**
     * One of the DatePicker's spinner columns, found by the framework's id for it.
     */
    private static NumberPicker column(DatePicker picker, String name) {
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View view = id == 0 ? null : picker.findViewById(id);
        return view instanceof NumberPicker ? (NumberPicker) view : null;
    }
}
