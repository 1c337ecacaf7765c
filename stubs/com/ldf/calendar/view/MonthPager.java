// Stand-in for the calendar library's MonthPager (com.ldf.calendar, not served): a ViewPager of month pages with a set height.
package com.ldf.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.ldf.calendar.component.CalendarViewAdapter;

/**
 * No CoordinatorLayout behaviour is attached here, so it never folds to one week row as the
 * library's MonthPager does.
 */
public class MonthPager extends ViewPager {

    /** The page that shows the current month; pages before and after it are the months before and after. */
    public static final int CURRENT_DAY_INDEX = 1000;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private int viewHeight;

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHeight(int height) {
        viewHeight = height;
        requestLayout();
    }

    public int getCellHeight() {
        return viewHeight / 6;
    }

    /** -1 shows the month before, 1 the month after. */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    /** The row of the selected day on the page shown. */
    public int getRowIndex() {
        CalendarViewAdapter adapter = (CalendarViewAdapter) getAdapter();
        return adapter.getPagers().get(getCurrentItem() % adapter.getPagers().size()).getSelectedRowIndex();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
