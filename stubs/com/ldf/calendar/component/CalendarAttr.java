// Stand-in for the calendar library's CalendarAttr (com.ldf.calendar, not served): the calendar type and the weekday a row starts on.
package com.ldf.calendar.component;

public class CalendarAttr {

    public enum CalendarType {
        WEEK, MONTH
    }

    public enum WeekArrayType {
        Sunday, Monday
    }
}
