/*
 * Converts between epoch millis, formatted strings and calendar fields, building a new
 * SimpleDateFormat or Calendar on each call so no instance is shared.
 */
package com.lansadex.lib_base.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates in the device's time zone. Months run 1..12. */
object DateTimeUtils {
    fun toDate(millis: Long): String = toDateTime(millis, "yyyy-MM-dd")

    /**
     * Parses to local midnight, so toTimestamp(toDate(t)) gives the start of t's day.
     */
    fun toTimestamp(date: String): Long = toTimestamp(date, "yyyy-MM-dd")

    fun toTimestamp(text: String, pattern: String): Long =
        SimpleDateFormat(pattern, Locale.getDefault()).parse(text)?.time ?: 0L

    fun toDateTime(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    fun toYear(millis: Long) = field(millis, Calendar.YEAR)

    /**
     * Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
     */
    fun toMonth(millis: Long) = field(millis, Calendar.MONTH) + 1

    fun toDay(millis: Long) = field(millis, Calendar.DAY_OF_MONTH)

    /** For example 3725 gives "01:02:05". */
    fun secondsToTime(seconds: Long): String =
        String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    private fun field(millis: Long, field: Int) =
        Calendar.getInstance().apply { timeInMillis = millis }.get(field)
}
