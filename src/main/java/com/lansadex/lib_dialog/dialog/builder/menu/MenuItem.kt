/*
 * A menu row, known only by its text style, whose text is the label.
 */
package com.lansadex.lib_dialog.dialog.builder.menu

import com.lansadex.lib_dialog.dialog.style.DialogTextStyle

data class MenuItem(val textStyle: DialogTextStyle)
