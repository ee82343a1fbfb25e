/*
 * Renders one tile per student, showing an avatar, the student's name and a result badge for a
 * topic. Each bind picks the avatar resource from studentGender. It then chooses one of four badge
 * and background styles from committed, correctionStatus and correctionResult. The adapter keeps
 * no selection state and registers no click listener.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.activity.TopicDetailSituationActivity
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class SituationStudentAdapter(var studentList: List<TopicDetailSituationActivity.SituationStu>) : RecyclerView.Adapter<SituationStudentAdapter.SituationHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.sellelio.course.home.adapter.SituationStudentAdapter.SituationHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_situation_stu, parent, false)
        return SituationHolder(view)
    }

    override fun getItemCount(): Int {
        return studentList.size
    }

    override fun onBindViewHolder(holder: SituationHolder, position: Int) {
        val stu = studentList[position]
        // A studentGender of 1 passes the skin_girl resource, and every other value, including 0,
        // passes skin_boy.
        if (stu.studentGender == 1) {
            GlideEngine.loadCornerImage(holder.iv_head, "", null, 30f, R.mipmap.skin_girl)
        } else {
            GlideEngine.loadCornerImage(holder.iv_head, "", null, 30f, R.mipmap.skin_boy)
        }
        holder.tv_name.text = stu.studentName
        // A student who has not committed, or whose correctionStatus is 0, gets the uncommitted
        // style with a "?" badge whatever the correctionResult. For example, committed true with
        // correctionStatus 0 and correctionResult 1 still shows "?".
        if (!stu.committed || stu.correctionStatus == 0) {
            holder.itemView.setBackgroundResource(R.drawable.ll_uncommitted)
            holder.tv_score.text = "?"
            holder.tv_score.setBackgroundResource(R.drawable.tv_conner_grade_gravy_back)
            holder.tv_score.setTextColor(holder.tv_score.context.getColor(R.color.black333))
        } else {
            // For committed students with a nonzero correctionStatus, result 0 shows optionName
            // with the error styling and result 1 shows optionName with the right styling.
            if (stu.correctionResult == 0) {
                holder.itemView.setBackgroundResource(R.drawable.ll_situation_error)
                holder.tv_score.text = stu.optionName
                holder.tv_score.setBackgroundResource(R.drawable.tv_conner_error)
                holder.tv_score.setTextColor(holder.tv_score.context.getColor(R.color.white))
            } else if (stu.correctionResult == 1) {
                holder.itemView.setBackgroundResource(R.drawable.ll_situation_stu)
                holder.tv_score.text = stu.optionName
                holder.tv_score.setBackgroundResource(R.drawable.tv_conner_right)
                holder.tv_score.setTextColor(holder.tv_score.context.getColor(R.color.white))
            } else if (stu.correctionResult == 2) {
                holder.itemView.setBackgroundResource(R.drawable.ll_situation_deducted)
                // Result 2 shows the student's score, converted with toString, instead of
                // optionName.
                holder.tv_score.text = stu.score.toString()
                holder.tv_score.setBackgroundResource(R.drawable.tv_conner_deducted)
                holder.tv_score.setTextColor(holder.tv_score.context.getColor(R.color.white))
            }
        }
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    inner class SituationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var iv_head: ImageView
        lateinit var tv_name: TextView
        lateinit var tv_score: TextView

        init {
            iv_head = itemView.findViewById(R.id.iv_head)
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_score = itemView.findViewById(R.id.tv_score)
        }
    }
}
