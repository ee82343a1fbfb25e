package com.sellelio.common.utils.time

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    /** The current time in [pattern], e.g. "yyyy-MM-dd". */
    @JvmStatic
    fun getNow(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /** [date] as "yyyy-MM-dd HH:mm" (the pickers have no seconds). */
    @JvmStatic
    fun getFormatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)

    /** [date] as a timestamp; its time is the milliseconds since the epoch. */
    @JvmStatic
    fun getTimestamp(date: Date): Timestamp = Timestamp(date.time)
}
