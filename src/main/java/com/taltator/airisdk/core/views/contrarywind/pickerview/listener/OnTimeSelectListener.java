package com.taltator.airisdk.core.views.contrarywind.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called with the picked date when the picker's submit button is pressed; v is that button.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
