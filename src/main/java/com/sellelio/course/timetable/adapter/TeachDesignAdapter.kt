/*
 * Binds each teaching-design entry to a row that shows a rounded thumbnail and the entry's book
 * title, through the quick adapter's convert callback on rows of the given layout. The thumbnail
 * is chosen from fileFormat. A blank format loads the entry's own cover path, a known document,
 * spreadsheet, slide, image, video or web extension maps to a bundled icon, and any other value
 * loads the cover path through Glide with a placeholder.
 */
package com.sellelio.course.timetable.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.timetable.bean.TeachDesignBean
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class TeachDesignAdapter(layoutResId: Int, data: MutableList<TeachDesignBean>?) : BaseQuickAdapter<TeachDesignBean, TeachDesignAdapter.TeachDesignHolder>(layoutResId, data) {
    override fun convert(holder: TeachDesignHolder, item: TeachDesignBean) {
        // The placeholder, center-crop and error image are applied only in the final fallback
        // branch. The GlideEngine calls take their own arguments instead.
        val options: RequestOptions = RequestOptions()
            .placeholder(R.mipmap.skin_livelist_default)
            .centerCrop()
            .error(R.mipmap.skin_livelist_default)
        if (TextUtils.isEmpty(item.fileFormat)) {
            GlideEngine.loadCornerImage(holder.getView(R.id.iv_type), item.titlePageFullPath, null, 10)
        } else if (item.fileFormat == "doc" || item.fileFormat == "docx") {
            GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_word, null, 10)
        } else if (item.fileFormat == "xls" || item.fileFormat == "xlsx") {
            GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_xls, null, 10)
        } else if (item.fileFormat == "pdf") {
            GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_pdf, null, 10)
        } else if (item.fileFormat == "ppt" || item.fileFormat == "pptx") {
            GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.drawable.ppt_change_big, null, 10)
        } else if (item.fileFormat == "png" || item.fileFormat == "jpg" || item.fileFormat == "jpeg") {
            GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_img, null, 10)
        } else if (item.fileFormat == "mp4" || item.fileFormat == "avi" || item.fileFormat == "MP4" || item.fileFormat == "wmv") {
            GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_video, null, 10)
        } else if (item.fileFormat == "html") {
            GlideEngine.loadCornerResImage(holder.getView(R.id.iv_type), R.mipmap.course_data_html, null, 10)
        } else {
            Glide.with(context)
                .load(item.titlePageFullPath)
                .apply(options)
                .into(holder.getView<ImageView>(R.id.iv_type))
        }
        // The title is set on every bind, whichever thumbnail branch ran.
        holder.getView<TextView>(R.id.tv_teach_design_title).text = item.bookTitle
    }

    /**
     * The holder looks up the same two views, but convert reaches them through getView with the
     * view ids instead of these fields.
     */
    inner class TeachDesignHolder(itemView: View) : BaseViewHolder(itemView) {
        var iv_teach_type: ImageView
        var tv_teach_design_title: TextView
        init {
            iv_teach_type = itemView.findViewById(R.id.iv_type)
            tv_teach_design_title = itemView.findViewById(R.id.tv_teach_design_title)
        }
    }
}
