// Stand-in for the calendar library's OnSelectDateListener (com.ldf.calendar, not served): a tapped day, and a tap on another month's day.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {

    void onSelectDate(CalendarDate date);

    /** -1 for the month before, 1 for the month after. */
    void onSelectOtherMonth(int offset);
}
