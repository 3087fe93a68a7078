// Stand-in for a wheel picker library (not served), carried by android.widget.NumberPicker:
// a wheel over a list of items. Called members only.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends NumberPicker {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (listener != null) listener.onItemSelected(this, getCurrentItem(), newValue);
        });
    }

    public List<?> getData() {
        return data;
    }

    /** Keeps the selected position where the new list allows. */
    public void setData(List<?> list) {
        data = list;
        String[] labels = new String[Math.max(list.size(), 1)];
        for (int i = 0; i < labels.length; i++) labels[i] = i < list.size() ? String.valueOf(list.get(i)) : "";
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
    }

    public void setDefaultValue(Object value) {
        int position = data.indexOf(value);
        if (position >= 0) setValue(position);
    }

    /**
     * The animated flag is ignored here; the library scrolls to the position with animation when
     * it is true.
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        setValue(position);
    }

    public Object getCurrentItem() {
        return data.get(getValue());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }
}
