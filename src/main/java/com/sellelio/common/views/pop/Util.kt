package com.sellelio.common.views.pop

import android.content.Context
import com.blankj.utilcode.util.Utils
import java.io.File

object Util {
    private val MONTHS = arrayOf("一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月")
    private val WEEKS = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")

    /** Folder for downloaded PDF files (created when missing). */
    @JvmStatic
    fun getPdfDirs(context: Context?): File = dir(context, "pdf")

    /** Folder for temporary files such as camera pictures (created when missing). */
    @JvmStatic
    fun getTemDirs(context: Context?): File = dir(context, "temp")

    /** Month name of a zero-based month index: 0 gives "一月", 11 gives "十二月". */
    @JvmStatic
    fun mothNumToCN(month: Int): String = MONTHS[month]

    /** Weekday number of a Chinese weekday name, "星期一" (or the short "周一") gives "1" … "星期日" gives "7". */
    @JvmStatic
    fun weekCnToWeek(week: String): String = (WEEKS.indexOf(week.replace("周", "星期")) + 1).toString()

    private fun dir(context: Context?, name: String): File {
        val ctx = context ?: Utils.getApp()
        val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, name)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }
}
