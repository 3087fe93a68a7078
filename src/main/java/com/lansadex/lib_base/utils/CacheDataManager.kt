/*
 * Sizes and empties the app's cache folders, skipping an absent external one.
 */
package com.lansadex.lib_base.utils

import android.content.Context
import android.text.format.Formatter
import java.io.File

/** The app's cache: its internal and external cache folders. */
object CacheDataManager {
    fun getTotalCacheSize(context: Context): Result<String> = runCatching {
        val size = dirs(context).sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } }
        Formatter.formatFileSize(context, size)
    }

    fun clearAllCache(context: Context) {
        // Deletes each folder's contents but keeps the folders themselves; an unreadable folder
        // yields null and is skipped.
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun dirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)
}
