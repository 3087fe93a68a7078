/*
 * A fun interface, so a lambda can be the selection callback.
 */
package com.lansadex.lib_dialog.dialog.listener

import com.lansadex.lib_dialog.dialog.builder.menu.MenuItem

fun interface DialogMenuSelectedListener {
    fun onSelected(menuItem: MenuItem)
}
