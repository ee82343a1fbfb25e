/*
 * Lists shared resources as rows of item_share_chapter, each with a title, a readable file size, a
 * creation time and a type icon. ShareChapterHolder looks up its views once and forwards taps,
 * with the current layout position, to onItemClickListener. onBindViewHolder reads dataList by
 * position and picks the icon from resourceFileFormat, using the resource's title-page image when
 * no fixed icon matches. One SimpleDateFormat on the adapter formats every row's time.
 */
package com.sellelio.course.home.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.base.utils.GsonUtils
import com.sellelio.course.R
import com.sellelio.course.home.model.ShareChapterModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import java.text.SimpleDateFormat

class ShareChapterAdapter(
    var dataList: MutableList<ShareChapterModel.ShareChapterRes>,
    var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ShareChapterAdapter.ShareChapterHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareChapterHolder {
        return ShareChapterHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_share_chapter, parent, false)
        )
    }

    inner class ShareChapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The listener is attached once per holder, and layoutPosition is read at tap time, so
            // the reported position stays correct after recycling.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
        }

        lateinit var iv_type: ImageView

        lateinit var tv_title: TextView

        lateinit var tv_file_size: TextView

        lateinit var tv_create_tiem: TextView

        init {
            iv_type = itemView.findViewById(R.id.iv_type)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_file_size = itemView.findViewById(R.id.tv_file_size)
            tv_create_tiem = itemView.findViewById(R.id.tv_create_tiem)
        }
    }

    /**
     * One formatter is shared by all binds. It uses the device's default locale and time zone and
     * shows time to the minute.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ShareChapterHolder, position: Int) {
        val data = dataList[position]
        holder.tv_title.text = data.resourceName
        // An empty or null resourceSize shows "0M" without parsing. Any other value must parse as
        // a Long, or toLong throws NumberFormatException and the bind fails; a parsed value is
        // then formatted by GsonUtils.readableFileSize.
        val resourceSize = if (TextUtils.isEmpty(data.resourceSize)) {
            "0M"
        } else {
            GsonUtils.readableFileSize(data.resourceSize.toLong())
        }
        holder.tv_file_size.text = resourceSize
        // createTime is a numeric string parsed to Long and formatted as epoch milliseconds, since
        // SimpleDateFormat.format accepts a Number. A non-numeric value throws here.
        holder.tv_create_tiem.text = simpleDateFormat.format(data.createTime.toLong())
        // With no format, the image at resourceTitlePageFullPath is loaded in place of a type
        // icon.
        if (TextUtils.isEmpty(data.resourceFileFormat)) {
            GlideEngine.loadCornerImage(holder.iv_type, data.resourceTitlePageFullPath, null, 10)
        } else {
            // Matching is exact and case-sensitive, and only "MP4" has an upper-case entry. So
            // "PDF", "DOCX" or an unlisted format such as "txt" reaches the last else and loads
            // the title-page image, as the empty case does.
            if (data.resourceFileFormat == "doc" || data.resourceFileFormat == "docx") {
                GlideEngine.loadCornerResImage(holder.iv_type, R.mipmap.course_data_word, null, 10)
            } else if (data.resourceFileFormat == "xls" || data.resourceFileFormat == "xlsx") {
                GlideEngine.loadCornerResImage(holder.iv_type, R.mipmap.course_data_xls, null, 10)
            } else if (data.resourceFileFormat == "pdf") {
                GlideEngine.loadCornerResImage(holder.iv_type, R.mipmap.course_data_pdf, null, 10)
            } else if (data.resourceFileFormat == "ppt" || data.resourceFileFormat == "pptx") {
                // PowerPoint formats use a drawable resource, while the other fixed icons come
                // from mipmap.
                GlideEngine.loadCornerResImage(holder.iv_type, R.drawable.ppt_change_big, null, 10)
            } else if (data.resourceFileFormat == "png" || data.resourceFileFormat == "jpg" || data.resourceFileFormat == "jpeg") {
                GlideEngine.loadCornerResImage(holder.iv_type, R.mipmap.course_data_img, null, 10)
            } else if (data.resourceFileFormat == "mp4" || data.resourceFileFormat == "avi"|| data.resourceFileFormat == "MP4"||data.resourceFileFormat == "wmv") {
                GlideEngine.loadCornerResImage(holder.iv_type, R.mipmap.course_data_video, null, 10)
            } else if (data.resourceFileFormat == "html") {
                GlideEngine.loadCornerResImage(holder.iv_type, R.mipmap.course_data_html, null, 10)
            } else {
                GlideEngine.loadCornerImage(holder.iv_type, data.resourceTitlePageFullPath, null, 10)
            }
        }

    }
}
