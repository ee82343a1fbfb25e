/*
 * Shows attendance records as a swipe-to-delete list, each row giving the week and class-hours
 * name, a normal/amount count and the creation time. The view holder is also WeSwipeHelper's
 * callback, so the helper slides the row content sideways by the width of the hidden delete
 * button. Taps on the row content go to onItemClickListener, which must be assigned before any row
 * is tapped. Taps on the delete button go to deleteListener, but only when the record's id differs
 * from lastId.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.we.swipe.helper.WeSwipeHelper

import com.sellelio.course.R
import com.sellelio.course.timetable.model.AttendanceModel.AttendanceListBean

import java.text.SimpleDateFormat
import java.util.Date

class AttendanceListAdapter(
    var dataList: MutableList<AttendanceListBean>,
    var deleteListener: OnDeleteListener
) : RecyclerView.Adapter<AttendanceListAdapter.AttendViewHolder>() {

    /**
     * Id of the record last passed to deleteListener; a delete tap on a record with this same id
     * is ignored, so repeated taps report it once.
     */
    var lastId: Int = 0
    lateinit var onItemClickListener: OnItemClickListener

    /**
     * Each holder supplies the swipe helper with the view to move and how far to move it.
     */
    inner class AttendViewHolder constructor(item_view: View) :
        RecyclerView.ViewHolder(item_view), WeSwipeHelper.SwipeLayoutTypeCallBack {
        var rll_content: RelativeLayout = item_view.findViewById(R.id.rll_content)
        var tv_hide_delete: TextView = item_view.findViewById(R.id.tv_hide_delete)
        var tv_week_class: TextView = item_view.findViewById(R.id.tv_week_class)
        var atten_percent: TextView = item_view.findViewById(R.id.atten_percent)
        var tv_date: TextView = item_view.findViewById(R.id.tv_date)

        init {
            rll_content.setOnClickListener {
                // layoutPosition is read at tap time, so a recycled holder reports the row it
                // shows now.
                if (onItemClickListener != null) onItemClickListener.onItemClick(it, layoutPosition)
            }
        }

        /**
         * Uses the measured width, which is 0 until the button has been laid out.
         */
        override fun getSwipeWidth(): Float {
            return tv_hide_delete.getWidth().toFloat()
        }

        override fun onScreenView(): View {
            return rll_content
        }

        override fun needSwipeLayout(): View {
            return rll_content
        }

    }

    /**
     * 删除按钮自定义回调
     */
    interface OnDeleteListener {
        fun onDelete(v: View, position: Int)
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendViewHolder {
        return AttendViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_attendance, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AttendViewHolder, position: Int) {
        // Rebound on every bind, using the position captured at that bind.
        holder.tv_hide_delete.setOnClickListener { v ->
            if (lastId != dataList[position].id) {
                lastId = dataList[position].id
                val pos = position
                deleteListener.onDelete(v, pos)
            }
        }

        holder.tv_week_class.text = dataList[position].week + "/" + dataList[position].classHoursName
        // For example, normal 28 and amount 30 show "28/30".
        holder.atten_percent.text =
            dataList[position].normal.toString() + "/" + dataList[position].amount.toString()
        // createTime is read as epoch milliseconds and shown in the default time zone, such as
        // "03-07 14:05".
        val sdf = SimpleDateFormat("MM-dd HH:mm")
        var date = Date(dataList[position].createTime.toLong())
        holder.tv_date.text = sdf.format(date)

    }

}
