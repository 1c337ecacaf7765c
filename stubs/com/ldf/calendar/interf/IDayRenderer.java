// Stand-in for the calendar library's IDayRenderer (com.ldf.calendar, not served): draws one day cell of a month page.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.view.Day;

public interface IDayRenderer {

    /** Draws the day into its cell; the canvas is already moved to the cell, which is width by height. */
    void drawDay(Canvas canvas, Day day, int width, int height);
}
