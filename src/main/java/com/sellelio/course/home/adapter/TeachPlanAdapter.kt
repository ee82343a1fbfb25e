/*
 * Shows shared teaching plans in a RecyclerView. Each row gets a cover image, the plan name and a
 * grade-plus-subject line. Row taps go to the supplied OnItemClickListener, and setData swaps the
 * whole list.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class TeachPlanAdapter(
    var dataList: List<ShareCourseModel.ShareTeachPlan>,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<TeachPlanAdapter.TeachPlanHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeachPlanHolder {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_teach_plan, parent, false)
        return TeachPlanHolder(view)
    }
    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * with no diffing.
     */
    fun setData(dataList: List<ShareCourseModel.ShareTeachPlan>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: TeachPlanHolder, position: Int) {
        val data = dataList[position]
        // Loads the cover from coverFullPath through GlideEngine with a 5f corner value and the
        // default mipmap resource.
        GlideEngine.loadCornerImage(holder.iv_cover, data.coverFullPath, null, 5f, R.mipmap.skin_livelist_default)
        holder.tv_title.text = data.planName
        // Joins with one space, e.g. "Grade 3" and "Math" give "Grade 3 Math".
        holder.tv_grade_sub.text = data.gradeName+" "+data.subjectName
    }


    /**
     * Inner so that the click handler can reach the adapter's onItemClickListener.
     */
    inner class TeachPlanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_cover: ImageView
        var tv_title: TextView
        var tv_grade_sub: TextView


        init {
            // Set once per holder, and reads layoutPosition at tap time, so a reused holder
            // reports its current row.
            itemView.setOnClickListener { v ->  onItemClickListener.onItemClick(v, layoutPosition) }
            iv_cover = itemView.findViewById(R.id.iv_cover)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_grade_sub = itemView.findViewById(R.id.tv_grade_sub)
        }
    }
}
