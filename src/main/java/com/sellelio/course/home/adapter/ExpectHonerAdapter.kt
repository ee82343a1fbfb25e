/*
 * Shows a list of honor entries, each as an image and a title, in a RecyclerView with no click
 * handling. HonorHolder finds both views when it is constructed, and onBindViewHolder fills them
 * from honorList at the given position.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.course.R
import com.sellelio.course.home.model.ShareResearchModel
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ExpectHonerAdapter (
    var honorList: List<ShareResearchModel.Honor>):
    RecyclerView.Adapter<ExpectHonerAdapter.HonorHolder>() {
    inner class HonorHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Both lookups run once per holder at construction, so binding only sets content and never
         * searches the view tree.
         */
        var iv_honor: ImageView = itemView.findViewById<View>(R.id.iv_honor) as ImageView
        var tv_title: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HonorHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_expect_honor, parent, false)
        return HonorHolder(view)
    }

    override fun getItemCount(): Int {
        return honorList.size
    }

    override fun onBindViewHolder(holder: HonorHolder, position: Int) {
        val honor = honorList[position]
        holder.tv_title.setText(honor.honorTitle)
        // The image path goes to GlideEngine with 5.0f and a default mipmap, the same call
        // EshareAdapter makes with 10.0f.
        GlideEngine.loadCornerImage(holder.iv_honor, honor.honorImageUrlFullPath, null, 5.0f, R.mipmap.skin_livelist_default)
    }

}
