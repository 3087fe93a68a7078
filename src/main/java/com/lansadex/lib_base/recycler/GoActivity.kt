/*
 * Starts an activity by class; the Fragment form uses the fragment's context and passes no extras.
 */
package com.lansadex.lib_base.recycler

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

fun Context.goActivity(cls: Class<*>, extras: Bundle = Bundle()) = startActivity(Intent(this, cls).putExtras(extras))

fun Fragment.goActivity(cls: Class<*>) = requireContext().goActivity(cls)
