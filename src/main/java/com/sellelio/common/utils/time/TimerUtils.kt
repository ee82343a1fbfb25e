package com.sellelio.common.utils.time

import java.util.Timer
import java.util.TimerTask

/**
 * One shared countdown, used to hide the floating live menus after a few idle seconds.
 * [startTimer] (re)starts a 5 s countdown, [updateTime] sets the seconds left (each tap on the menu
 * gives it time again), and [TimerCall.call] runs on the timer's thread when it reaches zero.
 */
object TimerUtils {
    private const val DEFAULT_SECONDS = 5
    private var timer: Timer? = null

    @Volatile
    private var secondsLeft = DEFAULT_SECONDS

    @JvmStatic
    @Synchronized
    fun startTimer(call: TimerCall) {
        timer?.cancel()
        secondsLeft = DEFAULT_SECONDS
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                secondsLeft--
                if (secondsLeft <= 0) {
                    newTimer.cancel()
                    call.call()
                }
            }
        }, 1000, 1000)
    }

    @JvmStatic
    fun updateTime(seconds: Int) {
        secondsLeft = seconds
    }

    @JvmStatic
    @Synchronized
    fun cancel() {
        timer?.cancel()
        timer = null
    }

    fun interface TimerCall {
        fun call()
    }
}
