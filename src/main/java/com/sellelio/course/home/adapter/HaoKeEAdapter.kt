/*
 * Binds a list of share-course entries to card views in a RecyclerView and sends taps to an
 * injected click listener. Each holder looks up its child views once, when it is constructed, and
 * onBindViewHolder fills them from the entry at the given position. Subject, class hours and grade
 * each show a fixed label followed by a gray value. The price view shows a share-type label for
 * known types and the toll price for any other type.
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
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

/**
 * dataList is read directly by getItemCount and onBindViewHolder, so reassigning it does not
 * refresh rows without a notify call on the adapter.
 */
class HaoKeEAdapter(var dataList: List<ShareCourseModel.EShareCourseBean>, var onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<HaoKeEAdapter.EcourseHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HaoKeEAdapter.EcourseHolder {
        return EcourseHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_haoke_e, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: HaoKeEAdapter.EcourseHolder, position: Int) {
        val shareCourseBean = dataList[position]
        GlideEngine.loadCornerImage(holder.iv_cover, shareCourseBean.titlePageFullPath, null, 10f, R.mipmap.skin_livelist_default);
        holder.tv_title.text = shareCourseBean.courseName;
        val span = ForegroundColorSpan(Color.parseColor("#666666"));
        val string = SpannableString("学科：" + shareCourseBean.subjectName)
        // Colours from index 3 to the end, which skips the three-character label; a two-character
        // subject gives length 5, so only indices 3 to 5 turn gray.
        string.setSpan(span, 3, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_subject.text = string
        val spancourse = SpannableString("课时：" + shareCourseBean.classHours + "节")
        spancourse.setSpan(span, 3, spancourse.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_class_time.text = spancourse
        val sb = StringBuilder()
        sb.append("年级：" + shareCourseBean.applicableGrade)

        val spansb = SpannableString(sb)
        spansb.setSpan(span, 3, spansb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.tv_grade.text = spansb
        holder.tv_price.text = "￥" + shareCourseBean.tollPrice;
        val sb1 = StringBuilder()
        sb1.append("耗材：无")
        val span1 = SpannableString(sb1)
        span1.setSpan(span, 3, span1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Share types 1 to 3 replace the price with a type label; any other value, such as 0,
        // keeps the "￥" plus tollPrice text set above.
        if (shareCourseBean.courseShareType==1){
            holder.tv_price.text = "公开";
        }else if (shareCourseBean.courseShareType==2){
            holder.tv_price.text = "精品";
        }else if (shareCourseBean.courseShareType==3){
            holder.tv_price.text = "收费";
        }

    }

    /**
     * The holder is inner so that its click listener can reach the adapter's onItemClickListener.
     */
    inner class EcourseHolder(item_view: View) : RecyclerView.ViewHolder(item_view) {
        lateinit var iv_cover: ImageView
        lateinit var tv_title: TextView
        lateinit var tv_subject: TextView
        lateinit var tv_class_time: TextView
        lateinit var tv_grade: TextView
        lateinit var tv_price: TextView
        lateinit var tv_consumable: TextView

        init {
            item_view.setOnClickListener(View.OnClickListener {
                // layoutPosition is read when the tap happens, not at bind time, so the reported
                // position follows the row's current place in the layout.
                onItemClickListener.onItemClick(item_view, layoutPosition)
            })
            iv_cover = item_view.findViewById(R.id.iv_cover);
            tv_title = item_view.findViewById(R.id.tv_title);
            tv_subject = item_view.findViewById(R.id.tv_subject);
            tv_class_time = item_view.findViewById(R.id.tv_class_time);
            tv_grade = item_view.findViewById(R.id.tv_grade);
            tv_price = item_view.findViewById(R.id.tv_price);
            tv_consumable = item_view.findViewById(R.id.tv_consumable);
        }
    }
}
