package com.lansadex.lib_dialog.dialog.style

import android.graphics.Color

data class DialogTextStyle(
    val text: String = "",
    val textSize: Float = 16f,
    val textColor: Int = Color.rgb(39, 39, 39),
    val isBold: Boolean = false,
) {
    companion object {
        /** The look of a menu row; copy it with the row's text. */
        val menuTextStyle = DialogTextStyle()
    }
}
