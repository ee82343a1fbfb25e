/*
 * Binds one course-material record per row: name, purpose, target classes, size with creation
 * time, publish state and a type icon. The host passes two listeners at construction, and the dots
 * area and the publish button report the row position back through them when clicked. Several
 * lines are spannable strings in which one grey span recolours the value after a fixed label.
 * Known file formats get a bundled icon, and other formats load the record's cover-page URL.
 */
package com.sellelio.course.timetable.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.base.utils.GsonUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.model.CourseMaterialsListModel
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

import java.text.SimpleDateFormat

import org.jetbrains.anko.textColorResource

class CourseMaterialsListAdapter( layoutResId: Int, data: MutableList<CourseMaterialsListModel.CourseMaterialsListBean>? ,private val onDotsClickListener: OnDotsClickListener ,private val onReleaseClickListener : OnReleaseClickListener) : BaseQuickAdapter<CourseMaterialsListModel.CourseMaterialsListBean, BaseViewHolder>(layoutResId,data) {

    /**
     * One instance is reused by every bind of this adapter. The pattern has no year, so dates from
     * different years with the same month and day look alike.
     */
    var simpleDateFormat = SimpleDateFormat("MM-dd HH:mm")

    /**
     * Runs on every bind of a recycled holder, so each view it touches is set on each call, in
     * both publish branches too, and no row keeps values from an earlier item.
     */
    override fun convert(holder: BaseViewHolder, item: CourseMaterialsListModel.CourseMaterialsListBean) {
        val colorSpan = ForegroundColorSpan(Color.parseColor("#666666"))
        val ll_dots: LinearLayout = holder.getView(R.id.ll_dots)
        val tv_release_material: TextView = holder.getView(R.id.tv_release_material)
        // The listeners are re-set on each bind, and the position is read when the click happens
        // rather than at bind time.
        ll_dots.setOnClickListener {
            onDotsClickListener.onDotsClickListener(
                holder.getView<View>(R.id.ll_dots),
                holder.getAdapterPosition()
            )
        }
        tv_release_material.setOnClickListener {
            onReleaseClickListener.onReleaseClickListener(
                holder.getView<View>(R.id.tv_release_material),
                holder.layoutPosition
            )
        }
        holder.getView<TextView>(R.id.tv_resource_name).text = item.resourceName
        // The label before the value is 3 characters long, so the span from index 3 greys only the
        // purpose text. An unknown purpose code leaves just the label.
        val userFor = SpannableString("用途:" + typeToPurPose(item.resourcePurpose))
        userFor.setSpan(colorSpan, 3, userFor.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.getView<TextView>(R.id.tv_use_for).text = userFor

        var sb = StringBuilder()
        // Each class name gets a trailing comma. A null entry in publishClassList throws at the
        // !!.
        for (bean in item.publishClassList) {
            sb.append(bean!!.gradeClassName + ",")
        }

        // Cutting at the last comma drops the trailing separator, so "A,B," becomes "A,B". With no
        // classes the value stays empty.
        val classNames = if (sb.isNotEmpty()) {
            sb.substring(0, sb.lastIndexOf(","))
        } else ""

        val releaseClass = SpannableString("发布班级：$classNames")
        // The label is 5 characters long, so the grey span covers only the joined class names.
        releaseClass.setSpan(colorSpan, 5, releaseClass.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.getView<TextView>(R.id.tv_release_class).text = releaseClass


        //格式化 文件大小和时间
        var size = ""
        sb = StringBuilder()
        // An empty size shows as "0M". Otherwise the string must parse as a Long, or toLong throws
        // NumberFormatException.
        size = if (TextUtils.isEmpty(item.resourceSize)) "0M" else GsonUtils.readableFileSize(item.resourceSize.toLong())

        sb.append(size)
        sb.append(" " + simpleDateFormat.format(item.createTime))
        val classType = SpannableString(sb)
        // The span starts after the size and one space, so only the date is grey. For "0M 05-03
        // 14:20" it runs from index 3 to the end.
        classType.setSpan(colorSpan, size.length + 1, classType.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.getView<TextView>(R.id.tv_resource_info).text = classType


        // Only publishType 1 counts as published. Any other value gets the unpublished badge and a
        // button offering to publish.
        when(item.publishType){
            1 -> {
                holder.getView<TextView>(R.id.tv_release_type).text = "已发布"
                holder.getView<View>(R.id.tv_release_type).setBackgroundResource(R.drawable.tv_released_back)
                holder.getView<View>(R.id.tv_release_material).setBackgroundResource(R.drawable.btn_item_unrelease)
                holder.getView<TextView>(R.id.tv_release_material).textColorResource = R.color.common_colorAccent
                holder.getView<TextView>(R.id.tv_release_material).text = "取消发布"
            }
            else -> {
                holder.getView<TextView>(R.id.tv_release_type).text = "未发布"
                holder.getView<View>(R.id.tv_release_type).setBackgroundResource(R.drawable.tv_unrelease_back)
                holder.getView<View>(R.id.tv_release_material).setBackgroundResource(R.drawable.btn_item_release)
                holder.getView<TextView>(R.id.tv_release_material).textColorResource = R.color.common_white
                holder.getView<TextView>(R.id.tv_release_material).text = "发布"
            }
        }

        // Matching is exact and case-sensitive, and only "MP4" has an uppercase variant. An empty
        // or unlisted format, such as "PDF", loads resourceTitlePageFullPath as the image.
        if (TextUtils.isEmpty(item.resourceFileFormat)) {
            GlideEngine.loadCornerImage(holder.getView(R.id.iv_type), item.resourceTitlePageFullPath, null, 10)
        } else {
            if (item.resourceFileFormat == "doc" || item.resourceFileFormat == "docx") {
                GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_word, null, 10)
            } else if (item.resourceFileFormat == "xls" || item.resourceFileFormat == "xlsx") {
                GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_xls, null, 10)
            } else if (item.resourceFileFormat == "pdf") {
                GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_pdf, null, 10)
            } else if (item.resourceFileFormat == "ppt" || item.resourceFileFormat == "pptx") {
                GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.drawable.ppt_change_big, null, 10)
            } else if (item.resourceFileFormat == "png" || item.resourceFileFormat == "jpg" || item.resourceFileFormat == "jpeg") {
                GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_img, null, 10)
            } else if (item.resourceFileFormat == "mp4" || item.resourceFileFormat == "avi" || item.resourceFileFormat == "MP4" || item.resourceFileFormat == "wmv") {
                GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_video, null, 10)
            } else if (item.resourceFileFormat == "html") {
                GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_html, null, 10)
            } else {
                GlideEngine.loadCornerImage(holder.getView(R.id.iv_type), item.resourceTitlePageFullPath, null, 10)
            }
        }
    }

    /**
     * Maps purpose codes 1 to 4 to their labels. Any other code gives an empty string.
     */
    fun typeToPurPose(type: Int): String {
        return if (type == 1) {
            "课前预习"
        } else if (type == 2) {
            "课堂授课"
        } else if (type == 3) {
            "课后复习"
        } else if (type == 4) {
            "其它"
        } else {
            ""
        }
    }

    /**
     * 点击三个点的接口
     */
    interface OnDotsClickListener {
        /**
         * Receives the dots view and the holder's adapter position at click time.
         */
        fun onDotsClickListener(view: View?, position: Int)

    }

    /**
     * 点击发布 进行发布
     */
    interface OnReleaseClickListener {
        /**
         * Receives the publish button and the holder's layout position at click time.
         */
        fun onReleaseClickListener(view: View?, position: Int)

    }


}
