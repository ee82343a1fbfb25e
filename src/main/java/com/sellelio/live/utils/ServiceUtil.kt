/*
 * Checks whether a service with the given class name is among the running services that
 * ActivityManager reports.
 */
package com.sellelio.live.utils

import android.app.ActivityManager
import android.content.Context

object ServiceUtil {
    /**
     * @param serviceName 探测的service类名
     * @return true:运行 false:没运行
     */
    fun isServiceWork(mContext: Context, serviceName: String): Boolean {
        var isWork = false
        val myAM = mContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // At most 150 services are examined, so a match beyond that count reads as not running.
        val myList = myAM.getRunningServices(150)
        if (myList.size <= 0) {
            return false
        }
        for (i in myList.indices) {
            val mName: String = myList[i].service.className
            // The service's class name must match exactly.
            if (mName == serviceName) {
                isWork = true
                break
            }
        }
        return isWork
    }
}
