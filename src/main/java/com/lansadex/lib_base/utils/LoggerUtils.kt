/*
 * Logs any value's text at debug level under one fixed tag, with null written as "null".
 */
package com.lansadex.lib_base.utils

import android.util.Log

object LoggerUtils {
    fun d(message: Any?) {
        Log.d("LoggerUtils", message.toString())
    }
}
