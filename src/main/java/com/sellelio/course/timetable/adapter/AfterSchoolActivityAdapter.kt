/*
 * Binds a list of after-school activity records to RecyclerView rows; each row shows a type icon,
 * the title, submission counts, start and end times, the class it was released to and a status
 * badge. Rows are inflated from item_misson in onCreateViewHolder and filled in onBindViewHolder.
 * The bind step picks the icon, colours and count labels from activityType (1, 2 or 3) and the
 * badge from activityStatus (1, 2 or 3). Each MissionHolder wires its own touch handling: a long
 * press reveals the delete button, and tapping that button reports the row to onDeleteListener and
 * hides it. Ordinary taps go to onItemClickListener only while the delete button is hidden.
 * dataList is read on every count and bind, so changes to it show only after a notify call on the
 * adapter.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.fragment.AfterSchoolFragment

import java.text.SimpleDateFormat

class AfterSchoolActivityAdapter(
    var dataList: MutableList<AfterSchoolFragment.AfterBean>,
    var onItemClickListener: OnItemClickListener,
    var onDeleteListener:AttendanceListAdapter.OnDeleteListener
) :
    RecyclerView.Adapter<AfterSchoolActivityAdapter.MissionHolder>() {
    /**
     * One formatter is shared by every bound row; it renders both start and end times as date
     * followed by time to the minute.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Finds each child view once per inflated row. The listeners read layoutPosition when the
     * event fires, so they report the row's current position rather than the one the holder was
     * created for.
     */
    inner class MissionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var iv_activity_type: ImageView
        lateinit var tv_hide_delete: TextView
        lateinit var tv_activity_name: TextView
        lateinit var tv_delete: TextView
        lateinit var tv_start_time: TextView
        lateinit var tv_end_time: TextView
        lateinit var tv_release_class: TextView
        lateinit var tv_un_submit: TextView
        lateinit var tv_state: TextView
        lateinit var tv_submitted: TextView
        lateinit var tv_commented: TextView
        lateinit var ll_content: LinearLayout

        init {

            // The row click listener uses this button's visibility to decide whether to forward a
            // tap.
            tv_delete = itemView.findViewById(R.id.tv_delete)
            // While the delete button is shown, a click on the item does nothing
            itemView.setOnClickListener {
                if (tv_delete.visibility != View.VISIBLE) {
                    onItemClickListener.onItemClick(it, layoutPosition)
                } else {
                    tv_delete.visibility
                }
            }
            tv_hide_delete = itemView.findViewById(R.id.tv_hide_delete)
            tv_activity_name = itemView.findViewById(R.id.tv_activity_name)
            iv_activity_type = itemView.findViewById(R.id.iv_activity_type)
            tv_start_time = itemView.findViewById(R.id.tv_start_time)
            tv_end_time = itemView.findViewById(R.id.tv_end_time)
            tv_release_class = itemView.findViewById(R.id.tv_release_class)
            tv_un_submit = itemView.findViewById(R.id.tv_un_submit)
            tv_submitted = itemView.findViewById(R.id.tv_submitted)
            tv_state = itemView.findViewById(R.id.tv_state)
            tv_commented = itemView.findViewById(R.id.tv_commented)

            // Hiding the button after reporting lets the row accept ordinary taps again; this
            // adapter does not remove anything from dataList itself.
            tv_delete.setOnClickListener {
                onDeleteListener.onDelete(it, layoutPosition)
                tv_delete.visibility=View.GONE
            }
            ll_content=itemView.findViewById(R.id.ll_content)
            // Returning true consumes the long press, so it is not also delivered as a click.
            itemView.setOnLongClickListener {
                tv_delete.visibility = View.VISIBLE
                return@setOnLongClickListener true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MissionHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_misson, parent, false)

        return MissionHolder(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MissionHolder, position: Int) {
        val bean = dataList[position]

        //作业
        if (bean.activityType==1) {
            holder.iv_activity_type.setImageResource(R.mipmap.icon_home_work)

            holder.tv_activity_name.setTextColor(holder.tv_activity_name.context.getColor(R.color.title_mission))
            holder.tv_un_submit.text = "未交：${bean.notCommitCount}"
            holder.tv_submitted.text = "已交：${bean.commitCount}"
            holder.tv_commented.visibility = View.VISIBLE
            holder.tv_commented.text = "已评：${bean.correctionCount}"

            //投票
        } else if (bean.activityType==2) {
            holder.iv_activity_type.setImageResource(R.mipmap.icon_vote)
            holder.tv_activity_name.setTextColor(holder.tv_activity_name.context.getColor(R.color.title_mission))
            holder.tv_un_submit.text = "未投：${bean.notCommitCount}"
            holder.tv_submitted.text = "已投：${bean.commitCount}"
            holder.tv_commented.visibility = View.GONE
            //任务
        } else if (bean.activityType==3) {
            holder.iv_activity_type.setImageResource(R.mipmap.icon_mission)

            holder.tv_activity_name.setTextColor(holder.tv_activity_name.context.getColor(R.color.colorConfident2))
            holder.tv_un_submit.text = "未交：${bean.notCommitCount}"
            holder.tv_submitted.text = "已交：${bean.commitCount}"
            holder.tv_commented.visibility = View.VISIBLE
            holder.tv_commented.text = "已评：${bean.correctionCount}"

        }

        holder.tv_activity_name.text = bean.title

        holder.tv_start_time.text = "开始时间：${simpleDateFormat.format(bean.startTime)}"

        holder.tv_end_time.text = "截止时间：${simpleDateFormat.format(bean.endTime)}"
        holder.tv_release_class.text = "发布班级：${bean.gradeClass}"

        //        1开始为未开始2进行中3已结束


        if (bean.activityStatus==1) {
            holder.tv_state.setBackgroundResource(R.drawable.btn_item_unrelease)
            holder.tv_state.setTextColor(holder.tv_activity_name.context.getColor(R.color.common_colorAccent))

            holder.tv_state.text = "未开始"
        } else if (bean.activityStatus==2) {
            holder.tv_state.setBackgroundResource(R.drawable.btn_item_release)
            holder.tv_state.setTextColor(holder.tv_activity_name.context.getColor(R.color.white))

            holder.tv_state.text = "进行中"
        } else if (bean.activityStatus==3) {
            holder.tv_state.setBackgroundResource(R.drawable.tv_state_end)
            holder.tv_state.setTextColor(holder.tv_activity_name.context.getColor(R.color.gravyDEDE))

            holder.tv_state.text = "已结束"
        }
    }


}
