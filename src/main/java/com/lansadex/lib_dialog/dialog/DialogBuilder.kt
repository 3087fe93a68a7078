/*
 * Hands its context to a new MenuDialogBuilder on each call.
 */
package com.lansadex.lib_dialog.dialog

import android.content.Context
import com.lansadex.lib_dialog.dialog.builder.menu.MenuDialogBuilder

class DialogBuilder(private val context: Context) {
    fun createMenuDialogBuilder() = MenuDialogBuilder(context)
}
