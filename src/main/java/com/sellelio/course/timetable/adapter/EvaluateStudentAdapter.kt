/*
 * Binds a list of students to RecyclerView rows showing the name with the student number in gray,
 * the score followed by 分, and an avatar picked by gender. Each ViewHolder looks up its three
 * views once and attaches a click listener in its init block. A click passes the clicked view and
 * the row's current layout position to onItemClickListener. That listener is lateinit, so it has
 * to be assigned before any row is clicked, or reading it throws an
 * UninitializedPropertyAccessException.
 */
package com.sellelio.course.timetable.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.EvaluateStudentModel

class EvaluateStudentAdapter(var dataList:List<EvaluateStudentModel.EvaStudent>): RecyclerView.Adapter<EvaluateStudentAdapter.ViewHolder>() {


    lateinit var onItemClickListener: OnItemClickListener


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_eva_student, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For example, a name "Ann" with number 7 gives "Ann(7)"; the span below starts at index
        // 3, the name's length, and ends at 6, so only "(7)" turns gray.
        val string = SpannableString(dataList[position].studentName+"("+dataList[position].studentNum+")")
        //姓名之后的"(学号)"部分显示为灰色
        //第4个参数是 flag，SPAN_EXCLUSIVE_EXCLUSIVE：在两端插入的新字符不沿用该样式
        string.setSpan(
            ForegroundColorSpan(Color.parseColor("#999999")),
            dataList[position].studentName.length,
            string.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        holder.tv_name?.text = string
        val score = dataList[position].score
        // The score is shown as its toString form with 分 appended, for example 90 becomes "90分".
        holder.tv_score?.text = score.toString()+"分"
        //1为女，其余显示男生头像
        val gender = dataList[position].gender
       if(gender==1){
           holder.iv_head.setImageResource(R.mipmap.skin_girl)
       }else{
           holder.iv_head.setImageResource(R.mipmap.skin_boy)
       }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var tv_name: TextView
        lateinit var tv_score: TextView
        lateinit var iv_head: ImageView


        init {
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_score = itemView.findViewById(R.id.tv_score)
            iv_head = itemView.findViewById(R.id.iv_gender)
            // layoutPosition is read when the click happens, not when the row was bound, so it
            // follows the row after items move.
            itemView.setOnClickListener { view ->
                onItemClickListener.onItemClick(view,layoutPosition)
            }
        }
    }

}
