// Stand-in for the calendar library's Utils (com.ldf.calendar, not served): dp to px and the day marks a renderer reads.
package com.ldf.calendar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

public final class Utils {

    private static HashMap<String, String> markData = new HashMap<>();

    private Utils() {
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The marks by CalendarDate.toString() ("yyyy-M-d"), as last given to CalendarViewAdapter.setMarkData. */
    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
    }

    /** The list has no behaviour here that folds the month into one row under it, so nothing moves. */
    public static void scrollTo(CoordinatorLayout parent, RecyclerView child, int y, int duration) {
    }
}
