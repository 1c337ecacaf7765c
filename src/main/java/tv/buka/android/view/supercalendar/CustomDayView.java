/*
 * On every refresh, sets the cell's text from the inherited day and picks colors by the day's
 * State. SELECT, CURRENT_MONTH and every other state each get their own colors.
 */
package tv.buka.android.view.supercalendar;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ldf.calendar.component.State;
import com.ldf.calendar.view.DayView;

import tv.buka.android.R;

/**
 * One day cell of the room calendar (layout custom_day): the day number, grey outside the shown
 * month and white on red when selected.
 */
public class CustomDayView extends DayView {
    private final TextView mDateTv;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must contain a TextView with id date.
        mDateTv = (TextView) findViewById(R.id.date);
    }

    @Override
    public void refreshContent() {
        mDateTv.setText(String.valueOf(day.getDate().getDay()));
        State state = day.getState();
        if (state == State.SELECT) {
            mDateTv.setTextColor(Color.WHITE);
            mDateTv.setBackgroundColor(Color.parseColor("#CD3131"));
        } else {
            mDateTv.setTextColor(state == State.CURRENT_MONTH ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
            // Both branches set the text color and the background, so a cell that was selected
            // loses its red when it is refreshed in another state.
            mDateTv.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
