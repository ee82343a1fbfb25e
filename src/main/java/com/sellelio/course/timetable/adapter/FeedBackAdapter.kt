/*
 * Binds one attendance entry per row of a BaseQuickAdapter list, showing a gender icon, the
 * student name, the score and, for the top three ranks, a rank badge.
 */
package com.sellelio.course.timetable.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.timetable.model.FeedBackListModel

class FeedBackAdapter (layoutId: Int, dataList: MutableList<FeedBackListModel.Attendance>) : BaseQuickAdapter<FeedBackListModel.Attendance, BaseViewHolder>(layoutId, dataList) {

    override fun convert(holder: BaseViewHolder, item: FeedBackListModel.Attendance) {
        // gender 1 shows the girl icon; any other value, including null, shows the boy icon.
        if (item?.gender == 1){
            holder.getView<ImageView>(R.id.iv_gender).setImageResource(R.mipmap.skin_girl)
        } else {
            holder.getView<ImageView>(R.id.iv_gender).setImageResource(R.mipmap.skin_boy)
        }
        holder.getView<TextView>(R.id.tv_student_name).text = item?.studentName
        holder.getView<ImageView>(R.id.iv_ranking).visibility = View.VISIBLE
        // A badge appears only when score is above 0 and ranking is 1 to 3; e.g. score 0 with
        // ranking 1 shows none. INVISIBLE keeps the badge's space so rows stay aligned. A null
        // score throws at the !!.
        if (item?.score!! > 0) {
            holder.getView<ImageView>(R.id.iv_ranking).visibility = View.VISIBLE
            when (item?.ranking) {
                1 -> holder.getView<ImageView>(R.id.iv_ranking).setImageResource(R.mipmap.ranking1)
                2 -> holder.getView<ImageView>(R.id.iv_ranking).setImageResource(R.mipmap.ranking2)
                3 -> holder.getView<ImageView>(R.id.iv_ranking).setImageResource(R.mipmap.ranking3)
                else -> holder.getView<ImageView>(R.id.iv_ranking).visibility = View.INVISIBLE
            }
        } else {
            holder.getView<ImageView>(R.id.iv_ranking).visibility = View.INVISIBLE
        }

        // The score is shown as a raw number with no suffix.
        holder.getView<TextView>(R.id.tv_score).text = item?.score.toString()
    }
}
