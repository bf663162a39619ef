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
    private int titleSize;
    private int submitColor;
    private int cancelColor;
    private Calendar date;
    private Calendar startDate;
    private Calendar endDate;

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
     * The picker keeps the framework DatePicker's own column text size.
     */
    public TimePickerBuilder setContentTextSize(int contentTextSize) {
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
     * The picker keeps the framework DatePicker's own column wrapping.
     */
    public TimePickerBuilder isCyclic(boolean cyclic) {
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
     * The framework DatePicker's columns show no labels.
     */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, cancelText, submitText, titleSize, submitColor, cancelColor,
                date, startDate, endDate);
    }
}
