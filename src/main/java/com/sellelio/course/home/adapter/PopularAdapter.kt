/*
 * Binds popular-recommendation entries into item_popular cells, choosing which fields to fill from
 * each entry's popularType. Type "1" reads the nested course and type "2" reads the nested
 * teachingPlan. Each label is a SpannableString whose three-character prefix keeps its default
 * colour while the value after it is grey. A tap anywhere on a cell goes to the shared
 * OnItemClickListener with the cell's layout position, which matches the dataList index.
 */
package com.sellelio.course.home.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.home.model.HomeModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class PopularAdapter(var dataList: MutableList<HomeModel.PopularRecommendBean>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<PopularAdapter.PopularHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_popular, parent, false)
        return PopularHolder(view)
    }

    override fun getItemCount(): Int {
        // Caps the count at three: 5 entries give 3 cells, 2 give 2 and an empty list gives 0, so
        // only indices 0 to 2 are ever bound.
        return if (dataList.size <= 3) {
            dataList.size
        } else {
            3
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PopularHolder, position: Int) {
        // Only "1" fills every field; "2" clears class time, grade and price and "3"
        // sets nothing, so recycled "3" holders keep text from a previously bound course.
        when(dataList[position].popularType){
            "1"->{
                GlideEngine.loadCornerImage(holder.iv_cover,dataList[position].course.titlePageFullPath,null,10F,R.mipmap.skin_livelist_default)
                holder.tv_title.text = dataList[position].course.courseName
                val textColor2 = ForegroundColorSpan(Color.parseColor( "#666666"))
                val text2 = SpannableString("学科：" + dataList[position].course.subjectName)
                // The span starts at index 3, just after the three-character label, so only the
                // value part turns grey.
                text2.setSpan(textColor2, 3, text2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_subject.text = text2
                val text3 = SpannableString("课时：" + dataList[position].course.classHours + "节")
                text3.setSpan(textColor2, 3, text3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_class_time.text = text3
                val grade = StringBuilder("年级：" + dataList[position].course.applicableGrade)
                val text4 = SpannableString(grade)
                text4.setSpan(textColor2, 3, text4.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_grade.text = text4


                // Strips a trailing ".0" or ".00" from the text form of the price: 25.0 becomes
                // "25" and "25.00" becomes "25", while "25.5" is left as it is.
                var price = dataList[position].course.tollPrice.toString()
                if (price.endsWith(".0")) {
                    price = price.substring(0, price.length - 2)
                }
                if (price.endsWith(".00")) {
                    price = price.substring(0, price.length - 3)
                }
                // Only a price that reduces to exactly "0" shows the free label; "0.5" or "0.50"
                // still shows with the currency sign.
                if (price == "0") {
                    holder.tv_price.text = "免费"
                } else {

                    holder.tv_price.text = "￥$price"
                }
            }
            "2"->{
                GlideEngine.loadCornerImage(holder.iv_cover,dataList[position].teachingPlan.coverFullPath,null,10F,R.mipmap.skin_livelist_default)
                holder.tv_title.text = dataList[position].teachingPlan.planName

                val textColor2 = ForegroundColorSpan(Color.parseColor( "#666666"))
                val text2 = SpannableString("学科：" + dataList[position].teachingPlan.subjectName)
                text2.setSpan(textColor2, 3, text2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_subject.text = text2
                // Plans have no hours, grade or price, and blanking these fields stops a recycled
                // holder from showing values left by a course.
                holder.tv_class_time.text = ""
                holder.tv_grade.text = ""
                holder.tv_price.text = ""
            }
            "3"->{

            }
        }

    }

    inner class PopularHolder(item_view: View) : RecyclerView.ViewHolder(item_view) {
        var iv_cover: ImageView
        var tv_title: TextView
        var tv_subject: TextView
        var tv_class_time: TextView
        var tv_grade: TextView
        var tv_price: TextView


        init {
            // The listener reads layoutPosition when the tap happens, not when the holder is
            // bound, so the reported index follows the holder through recycling.
            item_view.setOnClickListener { v -> onItemClickListener.onItemClick(v, layoutPosition) }
            iv_cover = item_view.findViewById(R.id.iv_cover)
            tv_title = item_view.findViewById(R.id.tv_title)
            tv_subject = item_view.findViewById(R.id.tv_subject)
            tv_class_time = item_view.findViewById(R.id.tv_class_time)
            tv_grade = item_view.findViewById(R.id.tv_grade)
            tv_price = item_view.findViewById(R.id.tv_price)
        }
    }
}
