// Stand-in for the calendar library's CalendarViewAdapter (com.ldf.calendar, not served): the MonthPager's pages, three month Calendars reused round the pager's positions, the selected day shared by all of them, and the day marks.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final int[] positions = new int[3];
    private OnCalendarTypeChanged onCalendarTypeChanged;
    /** The month shown at MonthPager.CURRENT_DAY_INDEX. */
    private CalendarDate baseDate = new CalendarDate();
    private CalendarDate selectedDate = baseDate;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;

    /**
     * The calendarType argument is ignored here, so every page starts as a whole month, whereas
     * the library's adapter builds its pages in the type it is given.
     */
    public CalendarViewAdapter(Context context, final OnSelectDateListener listener, CalendarAttr.CalendarType calendarType,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayRenderer) {
        OnSelectDateListener selecting = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                selectedDate = date;
                refreshPages();
                listener.onSelectDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                listener.onSelectOtherMonth(offset);
            }
        };
        for (int i = 0; i < positions.length; i++) {
            calendars.add(new Calendar(context, weekArrayType, dayRenderer, selecting));
            positions[i] = -1;
        }
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        onCalendarTypeChanged = listener;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
        refreshPages();
    }

    /** Selects the date and shows its month on the page now shown. */
    public void notifyDataChanged(CalendarDate date) {
        selectedDate = date;
        baseDate = date.modifyMonth(MonthPager.CURRENT_DAY_INDEX - currentPosition);
        refreshPages();
    }

    /** The pages keep showing whole months here; the listener still hears of the change to the week type. */
    public void switchToWeek(int rowIndex) {
        if (onCalendarTypeChanged != null) {
            onCalendarTypeChanged.onCalendarTypeChanged(CalendarAttr.CalendarType.WEEK);
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int slot = position % calendars.size();
        Calendar calendar = calendars.get(slot);
        positions[slot] = position;
        calendar.showDate(monthAt(position), selectedDate);
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's Calendar may already serve a newer position.
        if (positions[position % calendars.size()] == position) {
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    private CalendarDate monthAt(int position) {
        return baseDate.modifyMonth(position - MonthPager.CURRENT_DAY_INDEX);
    }

    private void refreshPages() {
        for (int i = 0; i < calendars.size(); i++) {
            if (positions[i] >= 0) {
                calendars.get(i).showDate(monthAt(positions[i]), selectedDate);
            }
        }
    }
}
