/*
 * Shows an array of page strings as TextView rows and reports the tapped string to an optional
 * listener; rows are only clicked after binding.
 */
package com.veltavo.luna.presentation.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.R

class PageListAdapter(
        val pageList: Array<String>
) : RecyclerView.Adapter<PageListAdapter.PageViewHolder>() {

    var listener: OnPageClickListener? = null

    interface OnPageClickListener {
        fun onPageSelected(pageLink: String)
    }

    override fun getItemCount(): Int {
        return pageList.size
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bind(pageList[position])
        // The listener is looked up at click time, so setting it after binding still works. A null
        // listener means taps are ignored.
        holder.itemView.setOnClickListener {
            listener?.onPageSelected(pageList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // The item layout's root must be a TextView, because bind casts itemView to one.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_luna_debug_page, parent, false)
        return PageViewHolder(view)
    }

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(page: String) {
            (itemView as TextView).text = page
        }
    }
}
