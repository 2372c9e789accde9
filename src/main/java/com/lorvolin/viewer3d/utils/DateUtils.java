/*
 * Builds a localized "created" text from a timestamp or Calendar, using the view's context to load
 * the string resources. The output holds the day of month as digits and a month name looked up
 * from twelve string resources; the year and time are not used.
 */
package com.lorvolin.viewer3d.utils;

import android.content.Context;
import android.view.View;

import com.lorvolin.viewer3d.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    /**
     * Formatting with SimpleDateFormat sets its internal Calendar to this instant in the default
     * time zone; the formatted text is discarded and only that Calendar is passed on.
     */
    public static String getDate(View view, long longDate) {
        SimpleDateFormat format = new SimpleDateFormat();
        format.format(longDate);
        return getDate(view, format.getCalendar());
    }

    public static String getDate(View view, Calendar calendar) {
        Context context = view.getContext();
        // Day
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // Month
        int month = calendar.get(Calendar.MONTH);

        return context.getString(R.string.text_created, String.valueOf(date), getMonth(context, month));
    }

    /**
     * Maps 0 to 11 onto month name resources, for example 2 gives March; any other value gives an
     * empty string.
     */
    private static String getMonth(Context context, int month) {
        if (month == 0) {
            return context.getString(R.string.text_month_january);
        } else if (month == 1) {
            return context.getString(R.string.text_month_february);
        } else if (month == 2) {
            return context.getString(R.string.text_month_march);
        } else if (month == 3) {
            return context.getString(R.string.text_month_april);
        } else if (month == 4) {
            return context.getString(R.string.text_month_may);
        } else if (month == 5) {
            return context.getString(R.string.text_month_june);
        } else if (month == 6) {
            return context.getString(R.string.text_month_july);
        } else if (month == 7) {
            return context.getString(R.string.text_month_august);
        } else if (month == 8) {
            return context.getString(R.string.text_month_september);
        } else if (month == 9) {
            return context.getString(R.string.text_month_october);
        } else if (month == 10) {
            return context.getString(R.string.text_month_november);
        } else if (month == 11) {
            return context.getString(R.string.text_month_december);
        }
        return "";
    }
}
