package com.taltator.airisdk.core.views.contrarywind.pickerview.builder;

import android.content.Context;

import com.taltator.airisdk.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;
import com.taltator.airisdk.core.views.contrarywind.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Builds a year/month/day picker dialog. Sizes are in sp; colours are ARGB ints.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private String cancelText;
    private String submitText;
    private int contentTextSize;
    private int titleSize;
    private boolean cyclic;
    private int submitColor;
    private int cancelColor;
    private Calendar date;
    private Calendar startDate;
    private Calendar endDate;
    private String yearLabel = "";
    private String dayLabel = "";

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    /**
     * Text size of the year, month and day columns.
     */
    public TimePickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    /**
     * Text size of the cancel and submit buttons.
     */
    public TimePickerBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    /**
     * Whether the columns wrap around at their ends.
     */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    /**
     * The date the picker opens on.
     */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * The first and last date that can be picked.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /**
     * Labels shown after the values of each column. The picker has year, month and day columns:
     * the year and day labels follow their numbers; the month column shows month names, and there
     * are no hour, minute or second columns, so those labels have no place.
     */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.yearLabel = year;
        this.dayLabel = day;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, cancelText, submitText, contentTextSize, titleSize, cyclic,
                submitColor, cancelColor, date, startDate, endDate, yearLabel, dayLabel);
    }
}
