/*
 * Renders one student attendance row from a CheckListBean. The row shows a fixed default avatar,
 * the student's name and number, a colored status label and a notify-parent label whose text and
 * color follow noticeStatus.
 */
package com.sellelio.course.home.checkingin.adapter

import android.graphics.Color
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.course.R
import com.sellelio.course.home.checkingin.bean.CheckListBean
import de.hdodenhof.circleimageview.CircleImageView

class CheckingStudentListAdapter(
    layoutResId: Int = R.layout.item_kaoqin_layout,
    data: MutableList<CheckListBean>?
) : BaseQuickAdapter<CheckListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CheckListBean) {
        // The avatar is set on every bind because holders are reused across rows, and the same
        // drawable is used for every student.
        holder.getView<CircleImageView>(R.id.civ_head).setImageResource(R.drawable.skin_ic_head)
        // Name and number are only written when non-empty; otherwise the view keeps the text it
        // already held.
        if (!TextUtils.isEmpty(item.studentName)) {
            holder.setText(R.id.tv_name, item.studentName)
        }

        if (!TextUtils.isEmpty(item.studentNum)) {
            holder.setText(R.id.tv_class, item.studentNum)
        }

        // Codes outside 0 to 3 set nothing, so the label keeps its previous text and color. Code 0
        // is green, codes 1 and 2 are both red, and code 3 is orange.
        when (item.status) {
            0 -> {//  0正常，1迟到，2早退，3请假
                holder.setText(R.id.tv_status, "正常")
                    .setTextColor(R.id.tv_status, Color.parseColor("#00AD00"))
            }
            1 -> {
                holder.setText(R.id.tv_status, "迟到")
                    .setTextColor(R.id.tv_status, Color.parseColor("#FE3B30"))
            }
            2 -> {
                holder.setText(R.id.tv_status, "早退")
                    .setTextColor(R.id.tv_status, Color.parseColor("#FE3B30"))
            }
            3 -> {
                holder.setText(R.id.tv_status, "请假")
                    .setTextColor(R.id.tv_status, Color.parseColor("#F39800"))
            }
        }
        // Only noticeStatus 0 shows the blue notify-parent string; any other value, for example 1,
        // shows the grey already-notified string.
        if (item.noticeStatus == 0) {
            holder.setText(R.id.tv_notify, R.string.skin_notify_parent)
                ?.setTextColor(R.id.tv_notify, Color.parseColor("#2F59FE"))
        } else {
            holder.setText(R.id.tv_notify, R.string.skin_notify_parent_yet)
                ?.setTextColor(R.id.tv_notify, Color.parseColor("#999999"))
        }
    }

}
