/*
 * A touch listener that always returns false. It never consumes an event, so each touch continues
 * to the view's own handling.
 */
package com.sellelio.live.ui.course.play

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/* ─────────  ③ 不拦截触摸事件 ───────── */
internal object PassThroughTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }
}
