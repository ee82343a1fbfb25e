/*
 * Shows one row per score band in scoreSubList, each with a band label and a student count. The
 * counts come from countList, matched by position. countList must be assigned before the first
 * bind and must hold at least as many entries as scoreSubList, because getItemCount follows
 * scoreSubList alone.
 */
package com.sellelio.course.home.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.QaTopicDetailSituationActivity

class ScoreLevelAdapter(var scoreSubList: MutableList<QaTopicDetailSituationActivity.ScoreSubBean>) :
    RecyclerView.Adapter<ScoreLevelAdapter.LevelHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelHolder {
        return LevelHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_score_leve, parent, false)
        )
    }

    /**
     * A single RelativeSizeSpan instance is reused for every bound row and draws its text at 70%
     * of normal size.
     */
    var sizeSpan07 = RelativeSizeSpan(0.7f)
    lateinit var countList: MutableList<Int>

    override fun onBindViewHolder(holder: LevelHolder, position: Int) {
        val scoreSubBean = scoreSubList[position]
        val countStr = "${countList[position]}人"
        val ts = SpannableString(countStr)
        // Only the last character, the unit after the number, is shrunk. For a count of 12 the
        // string has length 3 and the span covers 2..3.
        ts.setSpan(sizeSpan07, ts.length - 1, ts.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.tv_stu_count.text = ts
        // A minScore of 0 switches to the form that shows maxScore alone with a suffix. Otherwise
        // both ends are shown, so 60 and 80 give "60-80分".
        val strScore = if (scoreSubBean.minScore==0){
            "${scoreSubBean.maxScore}分以下"
        }else{
            "${scoreSubBean.minScore}-${scoreSubBean.maxScore}分"
        }
        holder.tv_score_level.text = strScore
    }

    override fun getItemCount(): Int {
        return scoreSubList.size
    }

    inner class LevelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tv_stu_count: TextView
        lateinit var tv_score_level: TextView

        init {
            tv_stu_count = itemView.findViewById(R.id.tv_stu_count)
            tv_score_level = itemView.findViewById(R.id.tv_score_level)
        }
    }

}
