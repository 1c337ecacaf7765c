// Stand-in for the calendar library's day State (com.ldf.calendar, not served): where a drawn day stands against the shown month.
package com.ldf.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
