package com.lansadex.lib_base.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.TimeZone

/** Events in the device's calendar, through CalendarContract. The caller holds the calendar permissions. */
object CalendarUtils {
    private const val ACCOUNT = "lansadex"

    /**
     * Updates the event eventId when it still exists, else inserts a new one with a reminder
     * remindMinutes before its start (remindMethod is a Reminders.METHOD_*, 4 being METHOD_ALARM).
     * Returns the event's id, or null when the calendar cannot be written.
     */
    fun addEventToCalendar(
        context: Context, title: String, description: String, begin: Long, end: Long,
        remindMinutes: Int, remindMethod: Int, eventId: Long?,
    ): Long? = runCatching {
        val resolver = context.contentResolver
        val event = ContentValues().apply {
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, begin)
            put(CalendarContract.Events.DTEND, end)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        if (eventId != null) {
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            if (resolver.update(uri, event, null, null) > 0) return@runCatching eventId
        }
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId(context))
        val id = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event)!!)
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, id)
            put(CalendarContract.Reminders.MINUTES, remindMinutes)
            put(CalendarContract.Reminders.METHOD, remindMethod)
        })
        id
    }.getOrNull()

    /** The first calendar on the device, or a local one made for the app when there is none. */
    private fun calendarId(context: Context): Long {
        val resolver = context.contentResolver
        resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
            ?.use { if (it.moveToFirst()) return it.getLong(0) }
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        return ContentUris.parseId(resolver.insert(uri, ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.NAME, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        })!!)
    }
}
