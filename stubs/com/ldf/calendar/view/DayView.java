// Stand-in for the calendar library's DayView (com.ldf.calendar, not served): a day renderer drawn from a layout; a subclass fills the layout's views from the protected day in refreshContent().
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ldf.calendar.interf.IDayRenderer;

public abstract class DayView extends RelativeLayout implements IDayRenderer {

    protected Day day;

    public DayView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Shows the day now held in {@link #day}. */
    public abstract void refreshContent();

    @Override
    public void drawDay(Canvas canvas, Day day, int width, int height) {
        this.day = day;
        refreshContent();
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        draw(canvas);
    }
}
