/*
 * Binds one course-material record per row of a read-only list: its name, readable file size,
 * creation time and a type icon. It uses the same record type and formatting rules as the
 * materials list that has publish controls. It has no click listeners, no publish state and no
 * spannable styling, and size and date go into separate views.
 */
package com.sellelio.course.timetable.adapter

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.base.utils.GsonUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.model.CourseMaterialsListModel
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

import java.text.SimpleDateFormat

class CourseParentMaterialsListAdapter( layoutResId: Int, data: MutableList<CourseMaterialsListModel.CourseMaterialsListBean>) : BaseQuickAdapter<CourseMaterialsListModel.CourseMaterialsListBean, BaseViewHolder>(layoutResId,data) {

    /**
     * One instance is reused on every bind. The pattern has no year, so only month, day and time
     * are shown.
     */
    var simpleDateFormat = SimpleDateFormat("MM-dd HH:mm")

    /**
     * Each field is set on every bind, so a recycled holder never shows the previous record's
     * name, size, date or icon.
     */
    override fun convert(holder: BaseViewHolder, item: CourseMaterialsListModel.CourseMaterialsListBean) {
        holder.getView<TextView>(R.id.tv_resource_name).text = item.resourceName

        //格式化 文件大小和时间
        var size = ""
        // An empty size shows as "0M". A non-numeric size throws NumberFormatException from
        // toLong.
        size = if (TextUtils.isEmpty(item.resourceSize)) "0M" else GsonUtils.readableFileSize(item.resourceSize.toLong())

        holder.getView<TextView>(R.id.tv_file_size).text = size
        holder.getView<TextView>(R.id.tv_date).text = simpleDateFormat.format(item.createTime)


        // Icons match exact, case-sensitive format strings. Empty or unmatched formats, such as
        // "DOCX", load resourceTitlePageFullPath as the image.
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


}
