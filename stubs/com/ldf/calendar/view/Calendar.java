// Stand-in for the calendar library's Calendar (com.ldf.calendar, not served): one month page, six rows of seven days drawn by the day renderer; a tap selects the day.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

public class Calendar extends View {

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final CalendarAttr.WeekArrayType weekArrayType;
    private final IDayRenderer renderer;
    private final OnSelectDateListener listener;
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate;

    public Calendar(Context context, CalendarAttr.WeekArrayType weekArrayType, IDayRenderer renderer,
                    OnSelectDateListener listener) {
        super(context);
        this.weekArrayType = weekArrayType;
        this.renderer = renderer;
        this.listener = listener;
    }

    /** A day of the month this page shows. */
    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void showDate(CalendarDate seed, CalendarDate selected) {
        seedDate = seed;
        selectedDate = selected;
        invalidate();
    }

    /** The row of the selected day on this page, or 0 when it is not on it. */
    public int getSelectedRowIndex() {
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            if (dateAt(i).equals(selectedDate)) {
                return i / COLUMNS;
            }
        }
        return 0;
    }

    /**
     * Always six full rows, while the library's Calendar in week mode draws a single week row.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() / COLUMNS;
        int height = getHeight() / ROWS;
        if (renderer == null || width == 0 || height == 0) {
            return;
        }
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            CalendarDate date = dateAt(i);
            canvas.save();
            canvas.translate(i % COLUMNS * width, i / COLUMNS * height);
            renderer.drawDay(canvas, new Day(stateOf(date), date), width, height);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min((int) (event.getX() * COLUMNS / getWidth()), COLUMNS - 1);
            int row = Math.min((int) (event.getY() * ROWS / getHeight()), ROWS - 1);
            CalendarDate date = dateAt(row * COLUMNS + column);
            State state = stateOf(date);
            if (state == State.PAST_MONTH) {
                listener.onSelectOtherMonth(-1);
            } else if (state == State.NEXT_MONTH) {
                listener.onSelectOtherMonth(1);
            }
            listener.onSelectDate(date);
            performClick();
        }
        return true;
    }

    /** The date in cell index (row by row) of this page. */
    private CalendarDate dateAt(int index) {
        CalendarDate first = new CalendarDate(seedDate.getYear(), seedDate.getMonth(), 1);
        int lead = first.getDayOfWeek() - 1;
        if (weekArrayType == CalendarAttr.WeekArrayType.Monday) {
            lead = (lead + 6) % 7;
        }
        return first.modifyDay(index - lead);
    }

    private State stateOf(CalendarDate date) {
        int months = (date.getYear() - seedDate.getYear()) * 12 + date.getMonth() - seedDate.getMonth();
        if (months < 0) {
            return State.PAST_MONTH;
        }
        if (months > 0) {
            return State.NEXT_MONTH;
        }
        return date.equals(selectedDate) ? State.SELECT : State.CURRENT_MONTH;
    }
}
