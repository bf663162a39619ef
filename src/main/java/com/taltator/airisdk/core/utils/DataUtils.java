/*
 * Formats a date as text with a SimpleDateFormat the caller supplies.
 */
package com.taltator.airisdk.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {

    public static String dateToString(SimpleDateFormat format, Date date) {
        return format.format(date);
    }
}
