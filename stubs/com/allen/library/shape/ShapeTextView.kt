// Stand-in for com.allen.library's ShapeTextView (not served): a plain TextView; the layouts give its look.
package com.allen.library.shape

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ShapeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
