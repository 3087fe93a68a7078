/*
 * Stores values in a private SharedPreferences file reached through BaseApplication.context.
 */
package com.lansadex.lib_base.utils

import android.content.Context
import com.lansadex.lib_base.app.BaseApplication

/** Small key-value store over SharedPreferences: MMKV's native library cannot load on the JVM host. */
object MMKVUtils {
    private val prefs get() = BaseApplication.context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    /**
     * Only a missing key yields default, because the cast to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = prefs.all[key] as? T ?: default

    fun save(key: String, value: Any) {
        // The outer apply is Editor.apply, which writes asynchronously. Types other than Int, Long
        // and Boolean are stored as text, so 1.5f reads back as "1.5".
        prefs.edit().apply {
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }
}
