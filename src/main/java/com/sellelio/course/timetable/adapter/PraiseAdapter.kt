/*
 * Shows a list of students with a head image, name and praise count, inflating each row from the
 * layout id given at construction. onBindViewHolder fills every row from dataList by position,
 * while each ViewHolder wires its praise icon once to the shared itemClickListener, which must be
 * assigned before any icon is tapped.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.timetable.model.PraiseModel

class PraiseAdapter(
    var layoutId: Int, var dataList: MutableList<PraiseModel.PraiseStudent>
) : RecyclerView.Adapter<PraiseAdapter.ViewHolder>() {

    lateinit var itemClickListener: OnItemClickListener


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]

        // A gender of 1 picks the girl image; any other value, including 0, falls through to the
        // boy image.
        if (bean.gender == 1){
            holder.getView<ImageView>(R.id.iv_head)!!.setImageResource(R.mipmap.skin_girl)
        } else{
            holder.getView<ImageView>(R.id.iv_head)!!.setImageResource(R.mipmap.skin_boy)
        }
        holder.getView<TextView>(R.id.tv_name)!!.text = bean.studentName

        // A likeNum of 0 or less shows the praise_gravy icon, so a student with 3 likes gets the
        // praise icon and the text "3".
        if (bean.likeNum>0){
            holder.getView<ImageView>(R.id.iv_praise)!!.setImageResource(R.mipmap.praise)
        } else{
            holder.getView<ImageView>(R.id.iv_praise)!!.setImageResource(R.mipmap.praise_gravy)
        }
        holder.getView<TextView>(R.id.tv_praise_num)!!.text = bean.likeNum.toString()
    }

    /**
     * Unused; binding is done in onBindViewHolder.
     */
    fun convert(holder: ViewHolder, item: PraiseModel.PraiseStudent)  {

    }

    inner class ViewHolder : BaseViewHolder {
        lateinit var iv_praise: ImageView

        constructor(itemView: View) : super(itemView) {
            iv_praise = itemView.findViewById(R.id.iv_praise)
            iv_praise.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // layoutPosition is read at tap time, so the index passed matches the row's
                    // current place even after the list has shifted.
                    itemClickListener.onItemClick(v!!, layoutPosition)
                }

            })
        }
    }

}
