// Stand-in for a wheel picker library (not served): a wheel of the months 1 to 12.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;

public class WheelMonthPicker extends WheelPicker {
    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData(range(1, 12));
    }

    public void setSelectedMonth(int month) {
        setDefaultValue(month);
    }

    public int getCurrentMonth() {
        return (Integer) getCurrentItem();
    }
}
