// Stand-in for a wheel picker library (not served): a wheel of years.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;

public class WheelYearPicker extends WheelPicker {
    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setYearFrame(int start, int end) {
        setData(range(start, end));
    }

    public int getCurrentYear() {
        return (Integer) getCurrentItem();
    }
}
