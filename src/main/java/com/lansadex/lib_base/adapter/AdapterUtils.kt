/*
 * Builds a BindingRvAdapter from a row lambda alone, finding the binding class's static inflater
 * by reflection so callers only name the types.
 */
package com.lansadex.lib_base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lansadex.lib_base.adapter.binding.BaseBindingHolder
import com.lansadex.lib_base.adapter.binding.BindingHolder
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter

object AdapterUtils {
    /** An adapter whose rows are VB, inflated through VB's static inflate(inflater, parent, attach). */
    @Suppress("UNCHECKED_CAST")
    inline fun <T, reified VB : ViewBinding> createBindingAdapter(
        crossinline bind: (holder: BindingHolder<VB>, item: T) -> Unit
    ): BindingRvAdapter<T, VB> = object : BindingRvAdapter<T, VB>() {
        // The cast holds because BindingRvAdapter calls onBind only for data rows, and it makes
        // those holders as BindingHolder from getItemBinding.
        override fun onBind(holder: BaseBindingHolder, item: T) = bind(holder as BindingHolder<VB>, item)

        // attach is false because RecyclerView adds the row itself.
        override fun getItemBinding(parent: ViewGroup): VB = VB::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
    }
}
