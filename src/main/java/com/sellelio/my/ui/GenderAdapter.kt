/*
 * Binds GenderActivity's gender options to list rows, showing one label for code 1 and another for
 * every other code, with a check mark only on checked items. Row taps go back through
 * OnItemClickListener with the row's position, and the listener decides which item is checked.
 */
package com.sellelio.my.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.my.R

class GenderAdapter(
    var dataList: List<GenderActivity.GenderBean>,
    var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<GenderAdapter.SchoolHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchoolHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_school, parent, false)
        return SchoolHolder(itemView)
    }

    override fun onBindViewHolder(holder: SchoolHolder, position: Int) {
        val genderBean = dataList[position]
        // Every code other than 1, including 0, shows the second label.
        if (genderBean.genderName == 1) {
            holder.tv_school_name.text = "男"
        } else {
            holder.tv_school_name.text = "女"
        }
        if (genderBean.isChecked) {
            holder.iv_check.visibility = View.VISIBLE
        } else {
            holder.iv_check.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class SchoolHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_school_name: TextView
        var iv_check: ImageView

        init {
            itemView.setOnClickListener {
                // The position is read at tap time, so it matches the row's current layout.
                onItemClickListener.onItemClick(it, layoutPosition)
            }
            tv_school_name = itemView.findViewById(R.id.tv_school_name)
            iv_check = itemView.findViewById(R.id.iv_check)
        }
    }

    interface OnItemClickListener {

        fun onItemClick(view: View, position: Int)
    }
}
