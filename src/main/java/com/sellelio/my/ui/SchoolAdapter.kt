/*
 * Lists schools in a RecyclerView, showing each name, and shows a check mark only on entries whose
 * isChecked is true. Row taps are reported through OnItemClickListener with the tapped position.
 * The adapter only reads isChecked, so moving the mark means changing the beans and rebinding.
 */
package com.sellelio.my.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.my.R

class SchoolAdapter : RecyclerView.Adapter<SchoolAdapter.SchoolHolder> {
    var dataList: List<SchoolListActivity.SchoolBean>
    var onItemClickListener: OnItemClickListener

    constructor(dataList: List<SchoolListActivity.SchoolBean>, onItemClickListener: OnItemClickListener) {
        this.dataList = dataList
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchoolHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_school, parent, false)
        return SchoolHolder(view)
    }

    override fun onBindViewHolder(holder: SchoolHolder, position: Int) {
        // Both visibilities are set on every bind because holders are reused. Without the GONE
        // branch, a recycled row could keep a check from an earlier school.
        holder.iv_check.visibility = if (dataList[position].isChecked) View.VISIBLE else View.GONE
        holder.tv_school_name.text = dataList[position].schoolName
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class SchoolHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_school_name : TextView
        var iv_check : ImageView

        init {
            tv_school_name = itemView.findViewById(R.id.tv_school_name)
            iv_check = itemView.findViewById(R.id.iv_check)
            // layoutPosition is read at click time, so the index matches the row the holder
            // currently shows, not the one it was first bound to.
            itemView.setOnClickListener { onItemClickListener.onItemClick(it, layoutPosition) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
