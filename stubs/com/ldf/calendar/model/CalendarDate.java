// Stand-in for the calendar library's CalendarDate (com.ldf.calendar, not served): a day as year, month (1-12) and day; toString is "yyyy-M-d".
package com.ldf.calendar.model;

import java.util.Calendar;

/**
 * Immutable in this stub, unlike the library's CalendarDate, whose setters change a date in place.
 */
public class CalendarDate {

    private final int year;
    private final int month;
    private final int day;

    /** Today. */
    public CalendarDate() {
        this(Calendar.getInstance());
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    private CalendarDate(Calendar c) {
        this(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public CalendarDate modifyDay(int days) {
        Calendar c = toCalendar();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new CalendarDate(c);
    }

    /** The same day that many months away, clamped to the month's last day. */
    public CalendarDate modifyMonth(int months) {
        Calendar c = toCalendar();
        c.add(Calendar.MONTH, months);
        return new CalendarDate(c);
    }

    /** 1 for Sunday to 7 for Saturday. */
    public int getDayOfWeek() {
        return toCalendar().get(Calendar.DAY_OF_WEEK);
    }

    public int getMonthDays() {
        return toCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
