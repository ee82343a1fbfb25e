package com.sellelio.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * A container whose content can be zoomed with two fingers while zoom is enabled; while the pen is
 * on, the room turns zoom off so strokes reach the board inside.
 */
class ZoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var enableZoom = true
    private var dealTouchEvent = false
    private var scale = 1f
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            scale = (scale * d.scaleFactor).coerceIn(1f, 3f)
            getChildAt(0)?.apply { scaleX = scale; scaleY = scale }
            return true
        }
    })

    fun isEnableZoom(enable: Boolean) {
        enableZoom = enable
    }

    fun isDealTouchEvent(deal: Boolean) {
        dealTouchEvent = deal
    }

    fun setDefaultZoomSize() {
        scale = 1f
        getChildAt(0)?.apply { scaleX = 1f; scaleY = 1f }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return enableZoom && ev.pointerCount > 1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enableZoom) return super.onTouchEvent(event)
        detector.onTouchEvent(event)
        return dealTouchEvent || super.onTouchEvent(event)
    }
}
