// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): NumberPicker columns for the fields setType shows (year, month, day, hour, minute, second) in a dialog, kept within setRangDate; submit hands the Date to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        super(builder);
        listener = builder.listener;
        type = builder.type;
        labels = builder.labels;
        date = (Calendar) builder.date.clone();
        start = builder.start;
        end = builder.end;
    }

    @Override
    View createContent() {
        LinearLayout columns = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            pickers[i] = null;
            if (!type[i]) {
                continue;
            }
            final int index = i;
            final NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (FIELDS[index] == Calendar.MONTH ? value + 1 : value) + labels[index];
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    if (FIELDS[index] >= Calendar.DAY_OF_MONTH) {
                        date.set(FIELDS[index], newVal);
                    } else {
                        int day = date.get(Calendar.DAY_OF_MONTH);
                        date.set(Calendar.DAY_OF_MONTH, 1);
                        date.set(FIELDS[index], newVal);
                        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    refresh();
                }
            });
            columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
        refresh();
        return columns;
    }

    @Override
    void onSubmit(View submit) {
        listener.onTimeSelect(date.getTime(), submit);
    }

    /** Keeps the date within the range and shows each field with its bounds for the date's month. */
    private void refresh() {
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? (start != null ? start.get(Calendar.YEAR) : 1900) : date.getActualMinimum(field);
            int max = field == Calendar.YEAR ? (end != null ? end.get(Calendar.YEAR) : 2100) : date.getActualMaximum(field);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(date.get(field));
        }
    }

    public static class Builder extends BaseBuilder<Builder> {
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, false, false, false};
        /**
         * With no setLabel call every unit label is empty here, whereas the library falls back to
         * its own year, month, day, hour, minute and second labels.
         */
        private String[] labels = {"", "", "", "", "", ""};
        private Calendar date = Calendar.getInstance();
        private Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute and second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** NumberPicker keeps the platform's text size. */
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
