/*
 * Subclasses supply the row binding and the bind step, while the adapter owns the list, the click
 * listener and the empty layout. The empty layout's resource id doubles as its view type and 0
 * marks data rows, so the two kinds of row never share holders.
 */
package com.lansadex.lib_base.adapter.binding

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A RecyclerView adapter over a list of T, one VB per row. While the list is empty it shows the
 * layout given to setEmptyView, if any.
 */
abstract class BindingRvAdapter<T, VB : ViewBinding> : RecyclerView.Adapter<BaseBindingHolder>() {
    private var data: List<T> = emptyList()
    private var onClick: ((T) -> Unit)? = null
    private var emptyLayout = 0

    abstract fun onBind(holder: BaseBindingHolder, item: T)

    abstract fun getItemBinding(parent: ViewGroup): VB

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(list: List<T>) {
        data = list
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (T) -> Unit) {
        onClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEmptyView(layoutId: Int) {
        emptyLayout = layoutId
        notifyDataSetChanged()
    }

    private fun showsEmpty() = data.isEmpty() && emptyLayout != 0

    /**
     * With an empty list and an empty layout set, the count is 1 and that row is the empty layout;
     * with an empty list and no layout, the count is 0.
     */
    override fun getItemCount() = if (showsEmpty()) 1 else data.size

    override fun getItemViewType(position: Int) = if (showsEmpty()) emptyLayout else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingHolder {
        if (viewType == 0) return BindingHolder(getItemBinding(parent))
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // ViewBinding has a single abstract method, so this lambda is a binding whose root is the
        // inflated view.
        return BaseBindingHolder { view }
    }

    override fun onBindViewHolder(holder: BaseBindingHolder, position: Int) {
        // The empty row has no item, so it gets no click listener and no onBind call.
        if (showsEmpty()) return
        val item = data[position]
        onClick?.let { click -> holder.itemView.setOnClickListener { click(item) } }
        onBind(holder, item)
    }
}
