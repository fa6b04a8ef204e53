package com.garvabex.parents.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** RecyclerView adapter over a list with one row type; subclasses build the holder and bind a row. */
abstract class BaseRecAdapter<T, VH : BaseRecViewHolder>(private val list: List<T>) : RecyclerView.Adapter<VH>() {

    private var parent: ViewGroup? = null

    abstract fun onCreateHolder(): VH

    abstract fun onHolder(holder: VH, bean: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        this.parent = parent
        return onCreateHolder()
    }

    override fun onBindViewHolder(holder: VH, position: Int) = onHolder(holder, list[position], position)

    override fun getItemCount(): Int = list.size

    /** Inflates [layoutRes] for a row of the list being built (only valid inside [onCreateHolder]). */
    fun getViewByRes(layoutRes: Int): View {
        val p = parent!!
        return LayoutInflater.from(p.context).inflate(layoutRes, p, false)
    }
}

open class BaseRecViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView)
