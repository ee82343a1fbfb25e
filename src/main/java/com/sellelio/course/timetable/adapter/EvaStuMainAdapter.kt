/*
 * Lists evaluation records, one row each, with the teacher name, the formatted creation time, the
 * comment text and up to five dimension scores with their names. Every row's ll_dots view shares
 * the single click listener passed in. That listener receives only the clicked view, so this
 * adapter does not tell it which row was clicked. Binding first blanks all five score and name
 * slots and then fills only as many slots as the record has dimensions. As a result, recycled rows
 * show no leftover values and any dimension after the fifth is not shown.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.EvaStuMainModel

import java.text.SimpleDateFormat

class EvaStuMainAdapter(var appriseList: List<EvaStuMainModel.AppriseRecord>,var listener: View.OnClickListener) :
    RecyclerView.Adapter<EvaStuMainAdapter.ViewHolder>() {

    /**
     * One formatter instance is reused for every bind; it uses the default locale and time zone.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_teacher_name:TextView = itemView.findViewById(R.id.tv_teacher_name)
        var tv_date:TextView = itemView.findViewById(R.id.tv_date)
        var tv_score1:TextView = itemView.findViewById(R.id.tv_score1)
        var tv_score2:TextView = itemView.findViewById(R.id.tv_score2)
        var tv_score3:TextView = itemView.findViewById(R.id.tv_score3)
        var tv_score4:TextView = itemView.findViewById(R.id.tv_score4)
        var tv_score5:TextView = itemView.findViewById(R.id.tv_score5)
        var name1: TextView = itemView.findViewById(R.id.name1)
        var name2: TextView = itemView.findViewById(R.id.name2)
        var name3: TextView = itemView.findViewById(R.id.name3)
        var name4: TextView = itemView.findViewById(R.id.name4)
        var name5: TextView = itemView.findViewById(R.id.name5)
        var tv_comment:TextView = itemView.findViewById(R.id.tv_comment)
        var ll_dots: LinearLayout = itemView.findViewById(R.id.ll_dots)

        init {
            // Set once when the holder is created, so the shared listener serves every row
            // regardless of which record is bound later.
            ll_dots.setOnClickListener(listener)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_eva_stu_main, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = appriseList.size


    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {

        val appriseRecord = appriseList[pos]

        holder.tv_teacher_name.text = appriseRecord.teacherName
        // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds and throws
        // IllegalArgumentException for any other type.
        holder.tv_date.text = simpleDateFormat.format(appriseRecord.createTime)
        holder.tv_comment.text = appriseRecord.text
        // All slots are reset first because a recycled holder may still show the values of a
        // record that had more dimensions.
        holder.tv_score1.text = ""
        holder.tv_score2.text = ""
        holder.tv_score3.text = ""
        holder.tv_score4.text = ""
        holder.tv_score5.text = ""
        holder.name1.text = ""
        holder.name2.text = ""
        holder.name3.text = ""
        holder.name4.text = ""
        holder.name5.text = ""

        // Each check guards one fixed slot; a record with three dimensions fills slots one to
        // three and leaves four and five blank. Scores are shown with a 分 suffix, so a score of 4
        // reads as 4分.
        if (appriseRecord.studentDimensions.size>0){
            holder.tv_score1.text = appriseRecord.studentDimensions[0].score.toString()+"分"
            holder.name1.text = appriseRecord.studentDimensions[0].name
        }
        if (appriseRecord.studentDimensions.size>1){
            holder.tv_score2.text = appriseRecord.studentDimensions[1].score.toString()+"分"
            holder.name2.text = appriseRecord.studentDimensions[1].name
        }
        if (appriseRecord.studentDimensions.size>2){
            holder.tv_score3.text = appriseRecord.studentDimensions[2].score.toString()+"分"
            holder.name3.text = appriseRecord.studentDimensions[2].name
        }
        if (appriseRecord.studentDimensions.size>3){
            holder.name4.text = appriseRecord.studentDimensions[3].name
            holder.tv_score4.text = appriseRecord.studentDimensions[3].score.toString()+"分"
        }
        if (appriseRecord.studentDimensions.size>4){
            holder.name5.text = appriseRecord.studentDimensions[4].name
            holder.tv_score5.text = appriseRecord.studentDimensions[4].score.toString()+"分"
        }

    }
}
