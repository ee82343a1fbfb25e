/*
 * Opens a wheel picker on the UI thread for choosing year, month, day, hour and minute, from now
 * up to the end of 2099, and passes the chosen date to the caller's callback as formatted text. If
 * the pick is at or before the current instant, a toast is shown and the callback is not called.
 */
package com.sellelio.common.utils.time

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.common.utils.toast
import com.sellelio.common.views.pickerview.builder.TimePickerBuilder
import com.sellelio.common.views.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

object TimeSelectorUtils {

    /**
     * Can be called from any thread, because the picker is built and shown inside runOnUiThread.
     */
    fun showTimeSelector(context: Context, listener: (String) -> Unit) {
        ThreadUtils.runOnUiThread {
            //时间选择器

                 //控制时间范围
            val calendar = Calendar.getInstance()
            val startDate = Calendar.getInstance()//开始时间
            val endDate = Calendar.getInstance()//终止时间
            // The lower bound is parsed from today's "yyyy-MM-dd" text split into three parts.
            // Calendar months are zero-based, so a month part of "03" is stored as 2.
            val currentTime = DateTimeUtils.getNow("yyyy-MM-dd")
            val list = currentTime.split("-")
            startDate[Calendar.YEAR] = list[0].toInt()
            startDate[Calendar.MONTH] = list[1].toInt() - 1
            startDate[Calendar.DAY_OF_MONTH] = list[2].toInt()
            // Indexed assignment calls Calendar.set(2099, 11, 31), and month 11 is December.
            endDate[2099, 11] = 31

            val pvTime = TimePickerBuilder(
                context,
                OnTimeSelectListener { date, v -> //选中事件回调
                    val millStartTime: Long =
                        DateTimeUtils.getTimestamp(date).time
                    // The range only limits the wheels by date, so this check also rejects earlier
                    // times on today's date by comparing against the current millisecond.
                    if (millStartTime <= System.currentTimeMillis()) {
                        try {
                            "开始时间不能为过去时间".toast()
                            return@OnTimeSelectListener
                        } catch (e: Exception) {
                        }
                    }
                    ("当前日期" + DateTimeUtils.getFormatDate(date)).toast()
                    listener(DateTimeUtils.getFormatDate(date))
                }
            ) //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .isCenterLabel(false)
                .setCancelText("取消")
                .setSubmitText("确认")
                .setContentTextSize(16)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false) //点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true) //是否循环滚动
                .setLineSpacingMultiplier(2f)
                .setTitleColor(Color.BLACK) //标题文字颜色
                .setSubmitColor(Color.BLUE) //确定按钮文字颜色
                .setCancelColor(Color.BLUE).setDate(calendar)
                .setRangDate(startDate, endDate)
                .setLabel("\t\t-", "\t\t-", "", "", "", "")
                .isCenterLabel(true) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false) //是否显示为对话框样式
                .build()

            pvTime.show()
        }
    }
}
