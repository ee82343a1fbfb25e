/*
 * Fills a RecyclerView with popular recommendations and picks what to show from each item's
 * popularType string. onCreateViewHolder inflates item_popular, and PopularHolder looks up its six
 * views once. onBindViewHolder then writes the cover, title and labelled details from either the
 * item's course or its teachingPlan object. Taps on a row go to the shared OnItemClickListener
 * with the row's layout position, so the listener must index into the same dataList the adapter is
 * showing.
 */
package com.sellelio.course.home.adapter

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

/**
 * dataList is a var that every getItemCount and bind reads, so a newly assigned list shows only
 * after the adapter is notified of the change.
 */
class PopularAllAdapter(var dataList:List<HomeModel.PopularRecommendBean>,var onItemClickListener: OnItemClickListener):RecyclerView.Adapter<PopularAllAdapter.PopularHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_popular,parent,false)
        return PopularHolder(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: PopularHolder, position: Int) {
        val popularBean = dataList[position]
        // Type "1" binds the course fields and all four labels. Type "2" binds only cover, title
        // and subject from teachingPlan. Type "3" or any other value sets nothing and leaves the
        // holder's views unchanged.
        when(popularBean.popularType){
            "1" -> {
                //数据对象
                GlideEngine.loadCornerImage(holder.iv_cover,popularBean.course.titlePageFullPath,null,10f,R.mipmap.skin_livelist_default)
                holder.tv_title!!.text  = popularBean.course.courseName
                val colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
                val spannableString = SpannableString("学科：" + popularBean.course.subjectName)
                // Index 3 is the length of the three-character label prefix, so the gray #666666
                // span covers only the value, such as the subject name, while the label keeps the
                // TextView's own color.
                spannableString.setSpan(colorSpan, 3, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_subject!!.text = spannableString;
                //课时
                val spannableClassTime = SpannableString("课时：" + popularBean.course.classHours + "节")
                spannableClassTime.setSpan(colorSpan, 3, spannableClassTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_class_time!!.text = spannableClassTime;
                //适用年级
                val spannableGrade = SpannableString("年级：" + popularBean.course.applicableGrade)
                spannableGrade.setSpan(colorSpan, 3, spannableGrade.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_grade!!.text = spannableGrade;
                //费用
                var price  = "${popularBean.course.tollPrice}"
                if (price.endsWith(".0")){
                    price = price.substring(0, price.length - 2);
                }
                if (price.endsWith(".00")){
                    price = price.substring(0, price.length - 3);
                }
                // After trimming, 0, 0.0 and 0.00 all arrive here as "0" and are shown as the free
                // label instead of an amount.
                if (price == "0"){
                    holder.tv_price!!.text = "免费"
                }else{
                    // Any other price gets the fullwidth currency sign U+FFE5 in front, so 25
                    // shows as ￥25.
                    holder.tv_price!!.text = "\uffe5$price"
                }
            }
            "2" -> {
                //数据对象
                GlideEngine.loadCornerImage(holder.iv_cover,popularBean.teachingPlan.coverFullPath,null,10f,R.mipmap.skin_livelist_default)
                holder.tv_title!!.text  = popularBean.teachingPlan.planName
                val colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
                val spannableString = SpannableString("学科：" + popularBean.teachingPlan.subjectName)
                spannableString.setSpan(colorSpan, 3, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_subject!!.text = spannableString;
            }
            "3" -> {
            }
        }

    }

    /**
     * Views are looked up once per holder so that binding needs no findViewById calls.
     * item_popular must hold all six ids.
     */
    inner class PopularHolder(item_view:View):RecyclerView.ViewHolder(item_view){
        var iv_cover:ImageView
        var tv_title:TextView
        var tv_subject:TextView
        var tv_class_time:TextView
        var tv_grade:TextView
        var tv_price:TextView

        init {
            iv_cover = item_view!!.findViewById(R.id.iv_cover)
            tv_title = item_view!!.findViewById(R.id.tv_title)
            tv_subject = item_view!!.findViewById(R.id.tv_subject)
            tv_class_time = item_view!!.findViewById(R.id.tv_class_time)
            tv_grade = item_view!!.findViewById(R.id.tv_grade)
            tv_price = item_view!!.findViewById(R.id.tv_price)

            // layoutPosition is read at tap time, not captured at creation, because a holder is
            // reused for different positions as the list scrolls.
            item_view!!.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }
    }
}
