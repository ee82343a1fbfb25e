/*
 * Binds each CheckListBean to one row of a BaseQuickAdapter list. It picks a weekday icon from the
 * week string and fills the title, creation time and a normal/amount ratio.
 */
package com.sellelio.course.home.checkingin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.utils.extend.millis2String
import com.sellelio.course.R
import com.sellelio.course.home.checkingin.bean.CheckListBean

class CheckinAdapter(layoutResId: Int, data: MutableList<CheckListBean>?) : BaseQuickAdapter<CheckListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CheckListBean) {
        // The Chinese names for Monday through Saturday map to skin_work1 through skin_work6. Any
        // other value, including Sunday or an unexpected string, falls through to skin_work7.
        when (item.week) {
            "星期一"->holder.setImageResource(R.id.ic_left_circle_head, R.drawable.skin_work1)
            "星期二"->holder.setImageResource(R.id.ic_left_circle_head, R.drawable.skin_work2)
            "星期三"->holder.setImageResource(R.id.ic_left_circle_head, R.drawable.skin_work3)
            "星期四"->holder.setImageResource(R.id.ic_left_circle_head, R.drawable.skin_work4)
            "星期五"->holder.setImageResource(R.id.ic_left_circle_head, R.drawable.skin_work5)
            "星期六"->holder.setImageResource(R.id.ic_left_circle_head, R.drawable.skin_work6)
            else->holder.setImageResource(R.id.ic_left_circle_head, R.drawable.skin_work7)
        }
        // Chaining works because each setText returns the holder. With normal 28 and amount 30,
        // the right label reads "28/30".
        holder.setText(R.id.tv_center_top,"${item.classHoursName} | ${item.gradeClassName}")
                .setText(R.id.tv_center_bottom,item.createTime.millis2String())
                .setText(R.id.tv_right,"${item.normal}/${item.amount}")
    }
}
