// Stand-in for the device's calendar provider (authority com.android.calendar), which the JVM host
// lacks: the calendars, events and reminders tables kept in memory. A path id (events/7) picks one
// row; other selections are not read. The Robolectric start and the tests register it; it is not in
// the manifest.
package com.android.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class CalendarProvider : ContentProvider() {
    private val tables = HashMap<String, MutableMap<Long, ContentValues>>()
    private var nextId = 1L

    override fun onCreate() = true

    private fun rows(uri: Uri): MutableMap<Long, ContentValues> {
        val table = tables.getOrPut(uri.pathSegments[0]) { LinkedHashMap() }
        val id = uri.pathSegments.getOrNull(1)?.toLong() ?: return table
        return table.filterKeys { it == id }.toMutableMap()
    }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = nextId++
        rows(uri)[id] = ContentValues(values)
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id)
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val rows = rows(uri)
        val columns = projection ?: (setOf("_id") + rows.values.flatMap { it.keySet() }).toTypedArray()
        return MatrixCursor(columns).apply {
            rows.forEach { (id, values) -> addRow(columns.map { if (it == "_id") id else values.get(it) }) }
        }
    }

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        val rows = rows(uri)
        rows.values.forEach { it.putAll(values) }
        return rows.size
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val table = tables[uri.pathSegments[0]] ?: return 0
        val ids = rows(uri).keys
        table.keys.removeAll(ids)
        return ids.size
    }

    override fun getType(uri: Uri): String? = null
}
