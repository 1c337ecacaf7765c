// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): up to three linked NumberPicker columns in a dialog; submit hands the chosen positions to OnOptionsSelectListener. An item shows getPickerViewText() or else String.valueOf(item).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final boolean[] cyclic;
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private int selected1;
    private NumberPicker picker1, picker2, picker3;

    private OptionsPickerView(Builder builder) {
        super(builder);
        listener = builder.listener;
        cyclic = builder.cyclic;
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    /** The first column's position when the dialog next opens. */
    public void setSelectOptions(int option1) {
        selected1 = option1;
    }

    @Override
    View createContent() {
        LinearLayout columns = new LinearLayout(context);
        picker1 = column(columns);
        picker2 = items2 != null ? column(columns) : null;
        picker3 = items3 != null ? column(columns) : null;
        fill(picker1, items1, selected1, cyclic[0]);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLinked();
            }
        });
        if (picker2 != null) {
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillLinked();
                }
            });
        }
        fillLinked();
        return columns;
    }

    @Override
    void onSubmit(View submit) {
        // Only the first column's position carries over to the next opening; the other columns
        // start again at their first row, whereas the library's wheels stay where they were left.
        selected1 = picker1.getValue();
        listener.onOptionsSelect(picker1.getValue(),
                picker2 != null ? picker2.getValue() : 0,
                picker3 != null ? picker3.getValue() : 0, submit);
    }

    /** Refills the second and third columns from the positions chosen before them. */
    private void fillLinked() {
        int o1 = picker1.getValue();
        if (picker2 != null) {
            fill(picker2, o1 < items2.size() ? items2.get(o1) : null, picker2.getValue(), cyclic[1]);
        }
        if (picker3 != null) {
            List<? extends List<?>> third = o1 < items3.size() ? items3.get(o1) : null;
            int o2 = picker2 != null ? picker2.getValue() : 0;
            fill(picker3, third != null && o2 < third.size() ? third.get(o2) : null, picker3.getValue(), cyclic[2]);
        }
    }

    private NumberPicker column(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void fill(NumberPicker picker, List<?> items, int selected, boolean wrap) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.min(Math.max(selected, 0), texts.length - 1));
        picker.setWrapSelectorWheel(wrap);
    }

    public static class Builder extends BaseBuilder<Builder> {
        private final OnOptionsSelectListener listener;
        private boolean[] cyclic = {false, false, false};

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
