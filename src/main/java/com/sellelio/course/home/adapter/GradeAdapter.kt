/*
 * Lists grade names as selectable chips whose look follows each entry's isCheck flag, and forwards
 * taps to an OnItemClickListener with the tapped position. The adapter only reads isCheck, so
 * whoever changes it must rebind the rows, for example through a notify call, before the new look
 * appears.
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

class GradeAdapter(
    var dataList: List<ShareCourseModel.ShareGrade>,
    var onItemClickListener: OnItemClickListener
): RecyclerView.Adapter<GradeAdapter.SubHolder>() {
    inner class SubHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tv_sub_name: TextView

        init {
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // The view passed here is the itemView the listener was set on, and
                    // layoutPosition is read at tap time.
                    onItemClickListener.onItemClick(view,layoutPosition)
                }
            })
            tv_sub_name = (itemView.findViewById<View>(R.id.tv_sub_name) as TextView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_sub, parent, false)
        return SubHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: SubHolder, position: Int) {
        holder.tv_sub_name.setText(dataList[position].gradeName)
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the look of the row it showed before.
        if (dataList[position].isCheck) {
            holder.tv_sub_name.setBackgroundResource(R.drawable.rbtn_screen_price_checked)
            holder.tv_sub_name.setTextColor(holder.tv_sub_name.context.resources.getColor(R.color.common_blue))
        } else {
            holder.tv_sub_name.setTextColor(holder.tv_sub_name.context.resources.getColor(R.color.black333))
            holder.tv_sub_name.setBackgroundResource(R.drawable.rbtn_screen_price_unchecked)
        }
    }
}
