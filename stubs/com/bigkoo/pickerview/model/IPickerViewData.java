// Stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview, not served): an option that names its own text in a picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
