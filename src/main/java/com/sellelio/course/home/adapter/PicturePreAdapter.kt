/*
 * Shows picture previews in a RecyclerView. The cell at position 0 is a fixed add icon, and each
 * later cell loads the image path at its index with rounded corners and a visible delete badge.
 * Every holder sends taps on its image and on its delete badge to the shared OnItemClickListener,
 * using the cell's layout position. The adapter never changes picList, so adding or removing
 * pictures and notifying the adapter is up to the caller.
 */
package com.sellelio.course.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.common.utils.DensityUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class PicturePreAdapter(var picList: MutableList<String>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<PicturePreAdapter.PicPreHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicPreHolder {
        val View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pic_pre, parent, false)
        return PicPreHolder(View)
    }

    override fun getItemCount(): Int {
        return picList.size
    }

    override fun onBindViewHolder(holder: PicPreHolder, position: Int) {
        // The first cell is the "add picture" button
        if (position == 0) {
            // Holders are recycled between the add cell and picture cells, so each branch resets
            // the badge visibility and the padding that the other branch sets.
            holder.iv_delete_answer.visibility = View.GONE
            holder.iv_answer_pre.setPadding(
                DensityUtils.dp2px(holder.iv_answer_pre.context, 35F),
                DensityUtils.dp2px(holder.iv_answer_pre.context, 20F),
                DensityUtils.dp2px(holder.iv_answer_pre.context, 35F),
                DensityUtils.dp2px(holder.iv_answer_pre.context, 20F)
            )
            holder.iv_answer_pre.setImageResource(R.mipmap.add_answer_icon)
        } else {
            holder.iv_delete_answer.visibility = View.VISIBLE
            holder.iv_answer_pre.setPadding(0, 0, 0, 0)
            // The entry at index 0 of picList is never read; image paths are taken from index 1
            // onward.
            GlideEngine.loadCornerImage(holder.iv_answer_pre,picList[position],null,15F,R.mipmap.skin_livelist_default)
        }

    }

    inner class PicPreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_answer_pre: ImageView
        var iv_delete_answer: ImageView

        init {
            iv_answer_pre = itemView.findViewById(R.id.iv_answer_pre)
            iv_delete_answer = itemView.findViewById(R.id.iv_delete_answer)

            // Both taps report the same position, so the listener must tell them apart by the view
            // it is given. layoutPosition is read at tap time, so it stays correct after the
            // holder is rebound.
            iv_answer_pre.setOnClickListener { v ->
                onItemClickListener.onItemClick(
                    v,
                    layoutPosition
                )
            }
            iv_delete_answer.setOnClickListener { v ->
                onItemClickListener.onItemClick(
                    v,
                    layoutPosition
                )
            }
        }
    }
}
