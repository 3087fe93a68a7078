/*
 * Collects a title style, menu items and a listener, then shows them in a MenuDialog. show gives
 * the dialog this builder before showing it. The dialog's onCreateView then asks the builder for a
 * vertical column of TextView rows. Tapping a row dismisses the dialog and then calls the listener
 * with that row's MenuItem.
 */
package com.lansadex.lib_dialog.dialog.builder.menu

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lansadex.lib_dialog.dialog.listener.DialogMenuSelectedListener
import com.lansadex.lib_dialog.dialog.style.DialogTextStyle

/** A menu dialog: a title over one row per item; choosing a row calls the listener and closes it. */
class MenuDialogBuilder(private val context: Context) {
    private var title = DialogTextStyle(isBold = true)
    private var items: List<MenuItem> = emptyList()
    private var listener: DialogMenuSelectedListener? = null

    /**
     * Each setter replaces the immutable style with a copy and returns the builder for chaining.
     */
    fun setTitleText(text: String) = apply { title = title.copy(text = text) }
    fun setTitleIsBold(bold: Boolean) = apply { title = title.copy(isBold = bold) }
    fun setTitleTextSize(size: Float) = apply { title = title.copy(textSize = size) }
    fun setTitleTextColor(color: Int) = apply { title = title.copy(textColor = color) }
    fun setItems(list: List<MenuItem>) = apply { items = list }
    fun setItemSelectedListener(l: DialogMenuSelectedListener) = apply { listener = l }

    /**
     * builder is assigned before show commits, so onCreateView finds it.
     */
    fun show(fragmentManager: FragmentManager): DialogFragment =
        MenuDialog().also { it.builder = this; it.show(fragmentManager, "MenuDialog") }

    internal fun createView(dialog: DialogFragment): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(row(title))
        items.forEach { item ->
            addView(row(item.textStyle).apply {
                setOnClickListener {
                    // The dialog is dismissed first and the listener called after, if there is
                    // one; with no listener set, a tap only closes the menu.
                    dialog.dismiss()
                    listener?.onSelected(item)
                }
            })
        }
    }

    private fun row(style: DialogTextStyle) = TextView(context).apply {
        text = style.text
        textSize = style.textSize
        setTextColor(style.textColor)
        typeface = if (style.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        gravity = Gravity.CENTER
        // This is 14dp in pixels: at density 2 a row gets 28px above and below and 84px at each
        // side.
        val pad = (14 * resources.displayMetrics.density).toInt()
        setPadding(pad * 3, pad, pad * 3, pad)
    }
}

class MenuDialog : DialogFragment() {
    internal var builder: MenuDialogBuilder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A menu restored after the process died has lost its items and listener: close it.
        val menu = builder ?: return null.also { dismissAllowingStateLoss() }
        return menu.createView(this)
    }
}
