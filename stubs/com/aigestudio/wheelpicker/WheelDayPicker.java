// Stand-in for a wheel picker library (not served): a wheel of the days of one month of one year.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import java.util.Calendar;

public class WheelDayPicker extends WheelPicker {
    /**
     * Starts at January 1970 here (31 days); the library starts at the current year and month.
     */
    private int year = 1970;
    private int month = 1;

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setYearAndMonth(year, month);
    }

    public void setYearAndMonth(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        setData(range(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public void setYear(int year) {
        setYearAndMonth(year, month);
    }

    public void setMonth(int month) {
        setYearAndMonth(year, month);
    }

    public void setSelectedDay(int day) {
        setDefaultValue(day);
    }

    public int getCurrentDay() {
        return (Integer) getCurrentItem();
    }
}
