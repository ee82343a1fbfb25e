/*
 * Lists a student's homework assignments, one row per HomeworkBean in dataList. Each
 * HomeworkHolder looks up its seven text views once in its constructor and sends taps with the
 * row's layoutPosition to onItemClickListener; onBindViewHolder then only writes text into those
 * cached views. Rows show title, start and end times, topic count, subject, a submission or
 * correction label, and a status label.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.fragment.StuHomeworkFragment

import java.text.SimpleDateFormat

class StuHomeworkAdapter(
    var dataList: MutableList<StuHomeworkFragment.HomeworkBean>,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<StuHomeworkAdapter.HomeworkHolder>() {
    /**
     * The start format drops the year and the end format keeps it; both instances are held by the
     * adapter and reused for every row.
     */
    var startFormat = SimpleDateFormat("MM-dd HH:mm")
    var endFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeworkHolder {
        return HomeworkHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_stu_homework, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: HomeworkHolder, position: Int) {


        val bean = dataList[position]

        holder.tv_work_name.text = bean.title
        holder.tv_time.text = startFormat.format(bean.startTime)
        holder.tv_qus_count.text = "题目数量:${bean.topicCount}"
        holder.tv_subject.text = "所属学科:${bean.subjectName}"
        holder.tv_end_time.text = "结束时间:${endFormat.format(bean.endTime)}"


        //是否已提交(true:是/false:否)
        if (bean.committed) {
            //是否已批改(true:是/false:否)
            if (bean.correction) {
                holder.tv_correct.text = "已批改"
            } else {
                holder.tv_correct.text = "待批改"
            }
        } else {
            // Uncommitted homework gets this label regardless of correction, which is only read
            // for committed entries.
            holder.tv_correct.text = "未提交"
        }


        // status maps 0, 1 and 2 to three state labels; only these three values set tv_state here.
        when (bean.status) {
            0 -> {
                holder.tv_state.text = "未开始"
            }
            1 -> {
                holder.tv_state.text = "进行中"
            }
            2 -> {
                holder.tv_state.text = "已结束"
            }
        }
    }

    inner class HomeworkHolder : RecyclerView.ViewHolder {
        var tv_work_name: TextView;
        var tv_state: TextView;
        var tv_time: TextView;
        var tv_qus_count: TextView;
        var tv_subject: TextView;
        var tv_end_time: TextView;
        var tv_correct: TextView;

        /**
         * The click listener is set before the findViewById calls; it reads layoutPosition when
         * tapped, not when the holder is built, so this order does not affect the index passed.
         */
        constructor(itemView: View) : super(itemView) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.onItemClick(v!!, layoutPosition)
                }

            })

            tv_work_name = itemView.findViewById<TextView>(R.id.tv_work_name)
            tv_state = itemView.findViewById<TextView>(R.id.tv_state)
            tv_time = itemView.findViewById<TextView>(R.id.tv_time)
            tv_qus_count = itemView.findViewById<TextView>(R.id.tv_qus_count)
            tv_subject = itemView.findViewById<TextView>(R.id.tv_subject)
            tv_end_time = itemView.findViewById<TextView>(R.id.tv_end_time)
            tv_correct = itemView.findViewById<TextView>(R.id.tv_correct)
        }
    }
}
