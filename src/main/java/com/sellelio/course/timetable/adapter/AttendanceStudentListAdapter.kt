/*
 * Lists the students of one class session with their attendance status and whether their parents
 * have been notified. onBindViewHolder passes each row's AttendanceUser to convert, which fills in
 * the name, an avatar chosen by gender, a colored status label and a notify label. Taps on the two
 * labels go to listener with the holder's current layout position, so listener must be set before
 * any label is tapped. setData swaps in a whole new list and redraws every row.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.ClassAttendanceModel.AttendanceUser

import org.jetbrains.anko.setTextColorResource

class AttendanceStudentListAdapter(
    var layoutId: Int,
    var dataList: MutableList<AttendanceUser>
) :
    RecyclerView.Adapter<AttendanceStudentListAdapter.ViewHolder>() {
    lateinit var listener: Listener

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_notify_parent: TextView = view.findViewById(R.id.tv_notify_parent)
        var tv_atten_statu: TextView = view.findViewById(R.id.tv_atten_statu)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var iv_head: ImageView = view.findViewById(R.id.iv_head)

        /**
         * Attached once when the holder is created rather than on each bind; layoutPosition is
         * read at tap time, so it always matches the row currently shown.
         */
        init {
            tv_notify_parent.setOnClickListener {
                listener.onNotifyParent(it, layoutPosition)
            }
            tv_atten_statu.setOnClickListener {
                listener.onChangeAtten(it, layoutPosition)
            }
        }
    }


    /**
     * Keeps the given list itself, and notifyDataSetChanged rebinds all rows without item
     * animations.
     */
    fun setData(dataList: MutableList<AttendanceUser>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_attendance_student, parent, false))
    }

    fun convert(holder: ViewHolder, item: AttendanceUser) {

        holder.tv_name.text = item.studentName
        // Gender 1 gets the girl avatar; any other value gets the boy avatar.
        if (item.gender == 1) {
            holder.iv_head.setImageResource(R.mipmap.skin_girl)
        } else {
            holder.iv_head.setImageResource(R.mipmap.skin_boy)

        }
        // Codes 0 to 3 mean on time (green), late (red), left early (red) and on leave (primary
        // color); any other code leaves the label as it was last bound.
        if (item.status == 0) {
            holder.tv_atten_statu.text = "正常"
            holder.tv_atten_statu.setTextColorResource(R.color.text_green_normal)
        } else if (item.status == 1) {
            holder.tv_atten_statu.text = "迟到"
            holder.tv_atten_statu.setTextColorResource(R.color.red_back)
        } else if (item.status == 2) {
            holder.tv_atten_statu.text = "早退"
            holder.tv_atten_statu.setTextColorResource(R.color.red_back)
        } else if (item.status == 3) {
            holder.tv_atten_statu.text = "请假"
            holder.tv_atten_statu.setTextColorResource(R.color.skin_colorPrimary_student)
        }

        holder.itemView.setOnClickListener {

        }

        // 0 shows a blue prompt to notify parents and 1 shows a grey notified label; any other
        // value leaves the previous text.
        if (item.noticeStatus == 0) {
            holder.tv_notify_parent.text = "通知家长"
            holder.tv_notify_parent.setTextColorResource(R.color.common_blue)
        } else if (item.noticeStatus == 1) {
            holder.tv_notify_parent.text = "已通知"
            holder.tv_notify_parent.setTextColorResource(R.color.black999)
        }

    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        convert(holder, dataList[position])
    }

    interface Listener {
        fun onNotifyParent(v: View, position: Int)

        fun onChangeAtten(v: View, position: Int)
    }
}
