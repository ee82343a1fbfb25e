/*
 * Shows a list of children in a RecyclerView, highlights each entry whose isCheck flag is set, and
 * passes row taps to the given listener. Each row holder also tells WeSwipeHelper which view
 * slides and how far. The slide distance equals the width of the unbind view, so a swipe uncovers
 * it. Rows read dataList only when bound, so changes appear after a rebind.
 */
package com.sellelio.my.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.we.swipe.helper.WeSwipeHelper

import com.sellelio.my.R

class MyChildAdapter(var dataList:MutableList<MyChildActivity.ChildrenBean>,var onItemClickListener:(SchoolAdapter.OnItemClickListener)) : RecyclerView.Adapter<MyChildAdapter.MyChildHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyChildHolder {

        return  MyChildHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mychild,parent,false))

    }

    override fun onBindViewHolder(holder: MyChildHolder, position: Int) {
      // Both branches set the colours and the icon because holders are recycled. Without the else
      // branch, an unchecked row could keep the checked styling of an earlier row.
      if (dataList[position].isCheck){
          holder.tv_child_name.setTextColor(holder.tv_child_name.context.resources.getColor(R.color.skin_colorPrimary_student))
          holder.tv_class_name.setTextColor(holder.tv_class_name.context.resources.getColor(R.color.skin_colorPrimary_student))
          holder.iv_check.setImageResource(R.mipmap.stu_checked)

      }else{
          holder.tv_child_name.setTextColor(holder.tv_child_name.context.resources.getColor(R.color.black333))
          holder.tv_class_name.setTextColor(holder.tv_class_name.context.resources.getColor(R.color.black999))
          // Unchecked rows show a plain white colour resource in place of the check icon.
          holder.iv_check.setImageResource(R.color.white)
      }
        holder.tv_child_name.text = dataList[position].studentName

        // The class is wrapped in parentheses, so a gradeClass of "3-2" shows as "(3-2)".
        holder.tv_class_name.text ="("+ dataList[position].gradeClass+")"
    }

    override fun getItemCount(): Int {
      return  dataList.size
    }


    inner  class MyChildHolder(itemView: View) : RecyclerView.ViewHolder(itemView), WeSwipeHelper.SwipeLayoutTypeCallBack {

        var tv_unbind: TextView
        var ll_content: LinearLayout
        var tv_child_name:TextView
        var tv_class_name:TextView
        var iv_check:ImageView

        init {



            // layoutPosition is read at click time, so the reported index follows the row's
            // current place.
            itemView.setOnClickListener { onItemClickListener.let { it.onItemClick(itemView,layoutPosition) } }

            tv_unbind=itemView.findViewById(R.id.tv_unbind)
            ll_content = itemView.findViewById(R.id.ll_content)
            tv_child_name=itemView.findViewById(R.id.tv_child_name)
            tv_class_name=itemView.findViewById(R.id.tv_class_name)
            iv_check=itemView.findViewById(R.id.iv_check)

        }

        /**
         * This stays 0 until layout has measured tv_unbind.
         */
        override fun getSwipeWidth(): Float {

            return tv_unbind.width.toFloat()

        }

        /**
         * The same content view serves as both the sliding layer and the on-screen view.
         */
        override fun needSwipeLayout(): View {

            return ll_content

        }

        override fun onScreenView(): View {

            return ll_content

        }

    }

}
