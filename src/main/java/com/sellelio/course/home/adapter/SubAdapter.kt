/*
 * Lists subjects as selectable tags whose look follows each ShareSubject's isCheck flag. Taps pass
 * only the position to onItemClickListener. This adapter never changes isCheck, so a tap changes a
 * tag's look only after isCheck is updated in dataList and the adapter is notified.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener

class SubAdapter(var dataList: MutableList<ShareCourseModel.ShareSubject>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<SubAdapter.SubHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.sellelio.course.home.adapter.SubAdapter.SubHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sub, parent, false)
        return SubHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: SubHolder, position: Int) {
        holder.tv_sub_name.text = dataList[position].subjectName
        // Each branch sets both the text colour and the background, so a recycled holder never
        // keeps the other state.
        if (dataList[position].isCheck) {
            holder.tv_sub_name.setBackgroundResource(R.drawable.rbtn_screen_price_checked)
            holder.tv_sub_name.setTextColor(holder.tv_sub_name.context.resources.getColor(R.color.common_blue))
        } else {
            holder.tv_sub_name.setTextColor(holder.tv_sub_name.context.resources.getColor(R.color.black333))
            holder.tv_sub_name.setBackgroundResource(R.drawable.rbtn_screen_price_unchecked)
        }
    }


    inner class SubHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tv_sub_name: TextView

        init {
            // layoutPosition is read when the tap happens, so the position matches the holder's
            // current place in the list.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
            tv_sub_name = itemView.findViewById(R.id.tv_sub_name)
        }
    }
}
