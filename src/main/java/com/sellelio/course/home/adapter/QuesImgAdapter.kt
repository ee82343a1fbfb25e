/*
 * Shows a list of question image URLs as rounded thumbnails, where each item view is itself the
 * ImageView. Taps are reported to the given OnItemClickListener with the tapped row's position.
 */
package com.sellelio.course.home.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class QuesImgAdapter(var imgList:List<String>, var onItemClickListener: OnItemClickListener):RecyclerView.Adapter<QuesImgAdapter.QuesImgHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuesImgHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_ques_img,parent,false)
        return QuesImgHolder(inflate)
    }

    override fun getItemCount(): Int {
        return imgList.size
    }

    override fun onBindViewHolder(holder: QuesImgHolder, position: Int) {
        val url = imgList[position]
        // TextUtils.isEmpty treats null and empty strings alike, so such entries skip the image
        // load entirely.
        if (!TextUtils.isEmpty(url)) {
            // The cast requires item_ques_img to have an ImageView as its root view, or binding
            // throws ClassCastException.
            GlideEngine.loadCornerImage(holder.itemView as ImageView, url,null, 15f,R.mipmap.skin_livelist_default)
        }
    }

    inner class QuesImgHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // layoutPosition is read when the row is tapped, so the index still matches imgList
            // after the holder is reused.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it,layoutPosition)
            }
        }
    }
}
