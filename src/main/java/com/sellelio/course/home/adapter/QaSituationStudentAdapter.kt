/*
 * Shows each student's answer status for a question as a row with an avatar, a name and a colored
 * score badge. onBindViewHolder picks the row and badge backgrounds from whether the answer was
 * committed and corrected. For graded answers it also compares the score with the bands in
 * scoreSubList. scoreSubList is assigned apart from the constructor's studentList and must be set
 * before any committed, corrected student is bound.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.QaTopicDetailSituationActivity
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class QaSituationStudentAdapter(var studentList:List<QaTopicDetailSituationActivity.SituationStu>):RecyclerView.Adapter<QaSituationStudentAdapter.SituationHolder>() {
    /**
     * The number of bands in this list selects the grading rule below. As a lateinit property it
     * throws UninitializedPropertyAccessException if a graded row binds before it is set. Rows
     * shown as ungraded never read it.
     */
    lateinit var scoreSubList: List<QaTopicDetailSituationActivity.ScoreSubBean>
    inner class SituationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_head: ImageView
        var tv_name: TextView
        var tv_score: TextView

        init {
            iv_head = itemView.findViewById(R.id.iv_head)
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_score = itemView.findViewById(R.id.tv_score)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SituationHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_situation_stu,parent,false)
        return SituationHolder(inflate)
    }

    override fun onBindViewHolder(holder: SituationHolder, position: Int) {
        val studentBean = studentList[position]
        //头像
        if (studentBean.studentGender == 1) {
            GlideEngine.loadCornerImage(holder.iv_head, "", null,30f,R.mipmap.skin_girl)
        } else {
            GlideEngine.loadCornerImage(holder.iv_head, "", null,30f,R.mipmap.skin_boy)
        }
        holder.tv_name!!.text = studentBean.studentName
        // Either condition alone marks the answer as pending. So a committed but uncorrected
        // answer (correctionStatus 0) shows the same gray "?" badge as one never handed in.
        if (!studentBean.committed || studentBean.correctionStatus == 0) {
            //未提交或未批改
            holder.itemView.setBackgroundResource(R.drawable.ll_uncommitted)
            holder.tv_score!!.text = "?"
            holder.tv_score!!.setBackgroundResource(R.drawable.tv_conner_grade_gravy_back)
            holder.tv_score!!.setTextColor(holder.tv_score!!.context.getColor(R.color.black333))
        } else {
            // The branches test the band count in order, so each case holds one size: fewer than
            // 2, exactly 2, or exactly 3. With four or more bands no branch matches and the score
            // views are not restyled.
            when {
                scoreSubList.size < 2 -> {
                    // With at most one band, the only rule is whether the score exceeds 0.5. A
                    // score of 1.0 gets the deducted style and 0.0 gets the plain gray style, and
                    // both still show the number.
                    if (studentBean.score > 0.5) {
                        holder.itemView
                            .setBackgroundResource(R.drawable.ll_situation_deducted)
                        holder.tv_score!!.text = studentBean.score.toString()
                        holder.tv_score!!.setBackgroundResource(R.drawable.tv_conner_deducted)
                        holder.tv_score!!.setTextColor(holder.tv_score!!.context.getColor(R.color.white))
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.ll_uncommitted)
                        holder.tv_score!!.text = studentBean.score.toString()
                        holder.tv_score!!.setBackgroundResource(R.drawable.tv_conner_grade_gravy_back)
                        holder.tv_score!!.setTextColor(holder.tv_score!!.context.getColor(R.color.black333))
                    }
                }
                scoreSubList.size < 3 -> {
                    // With two bands, only the first band's maxScore is used. A score above it
                    // takes the deducted style, and one at or below it takes the error style.
                    if (studentBean.score > scoreSubList[0].maxScore) {
                        holder.itemView
                            .setBackgroundResource(R.drawable.ll_situation_deducted)
                        holder.tv_score!!.text = studentBean.score.toString()
                        holder.tv_score!!.setBackgroundResource(R.drawable.tv_conner_deducted)
                        holder.tv_score!!.setTextColor(holder.tv_score!!.context.getColor(R.color.white))
                    } else {
                        holder.itemView
                            .setBackgroundResource(R.drawable.ll_situation_error)
                        holder.tv_score!!.text = studentBean.score.toString()
                        holder.tv_score!!.setBackgroundResource(R.drawable.tv_conner_error)
                        holder.tv_score!!.setTextColor(holder.tv_score!!.context.getColor(R.color.white))
                    }
                }
                scoreSubList.size < 4 -> {
                    when {
                        // Bands are tested from index 2 down to index 1, so the highest band whose
                        // minScore is reached wins, and scoreSubList[0] is not read. For example,
                        // with minScore 8 at index 2 and 5 at index 1, a score of 9 gets the
                        // deducted style, 6 the right style and 3 the error style.
                        studentBean.score >= scoreSubList[2].minScore -> {
                            holder.itemView
                                .setBackgroundResource(R.drawable.ll_situation_deducted)
                            holder.tv_score!!.text = studentBean.score.toString()
                            holder.tv_score!!.setBackgroundResource(R.drawable.tv_conner_deducted)
                            holder.tv_score!!.setTextColor(holder.tv_score!!.context.getColor(R.color.white))
                        }
                        studentBean.score >= scoreSubList[1].minScore -> {
                            holder.itemView
                                .setBackgroundResource(R.drawable.ll_situation_stu)
                            holder.tv_score!!.text = studentBean.score.toString()
                            holder.tv_score!!.setBackgroundResource(R.drawable.tv_conner_right)
                            holder.tv_score!!.setTextColor(holder.tv_score!!.context.getColor(R.color.white))
                        }
                        else -> {
                            holder.itemView
                                .setBackgroundResource(R.drawable.ll_situation_error)
                            holder.tv_score!!.text = studentBean.score.toString()
                            holder.tv_score!!.setBackgroundResource(R.drawable.tv_conner_error)
                            holder.tv_score!!.setTextColor(holder.tv_score!!.context.getColor(R.color.white))
                        }
                    }
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return studentList.size
    }
}
