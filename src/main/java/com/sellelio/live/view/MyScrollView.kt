/*
 * A ScrollView that reports taps to one listener while still passing every touch event on to
 * normal scrolling. dispatchTouchEvent watches each gesture before the superclass sees it: DOWN
 * records the start point and clears isMove, MOVE sets isMove once the finger leaves the 5 px box,
 * and UP fires onClickCall only if isMove stayed false. A separate enable flag makes onTouchEvent
 * consume events and lets onInterceptTouchEvent take over vertical drags longer than mTouchSlop.
 */
package com.sellelio.live.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ScrollView
import kotlin.math.abs

class MyScrollView : ScrollView {
    /**
     * Per-axis threshold in pixels, compared against MotionEvent x/y; the check is strict, so a
     * shift of exactly 5 px still counts as a tap.
     */
    private val distince = 5F
    private var posX = 0f
    private var posY = 0f
    private var listener: OnClickListener? = null
    private var isMove = false
    private var enable = true
    /**
     * Read from ViewConfiguration in the constructors; onInterceptTouchEvent compares vertical
     * travel in raw screen pixels against it.
     */
    private var mTouchSlop = 0
    private var downY = 0

    constructor(context: Context) : super(context) {
        val viewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = viewConfiguration.scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val viewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = viewConfiguration.scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val viewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = viewConfiguration.scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    interface OnClickListener {
        fun onClickCall()
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and passing null stops tap
     * reports.
     */
    fun setOnMyClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    /**
     * A tap counts as a click only if the finger stays within 5 px of where it went down. posX/posY
     * keep the down position during MOVE, so a slow drag in 3 px steps still sets isMove.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val curX = ev.x
        val curY = ev.y
        // ev.action, not actionMasked, is compared, so second-finger pointer events carry an index
        // in their upper bits and fall into the empty else branch.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isMove = false
                Log.d("MyScrollView", "dispatchTouch ACTION_DOWN")
                posX = curX
                posY = curY
            }
            MotionEvent.ACTION_UP -> {
                // The callback runs before super.dispatchTouchEvent, so the listener sees the tap
                // before the ScrollView handles the UP.
                if (listener != null && !isMove) {
                    listener!!.onClickCall()
                    isMove = false
                }
                Log.d("MyScrollView", "dispatchTouch ACTION_UP")
                posX = curX
                posY = curY
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: down at (100, 200), move to (104, 206): dx = 4 stays within 5 but dy =
                // 6 exceeds it, so isMove becomes true and the following UP fires no click.
                if (abs(curX - posX) > distince || abs(curY - posY) > distince) {
                    isMove = true
                }
                Log.d("MyScrollView", "dispatchTouch ACTION_MOVE")
            }
            else -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // When scrolling is disabled, vertical drags beyond the touch slop are intercepted
        if (!enable) {
            Log.w("MyScrollView", "onInterceptTouchEvent ACTION_UP enable")
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = e.rawY.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Returning true makes the ScrollView take the rest of the gesture from its
                    // children, which then receive ACTION_CANCEL.
                    if (Math.abs(e.rawY.toInt() - downY) > mTouchSlop) return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // With enable false every event is consumed here, so the superclass never scrolls in
        // response.
        return if (!enable) true else super.onTouchEvent(ev)
    }

    fun enableScroll(enable: Boolean) {
    }

    companion object {
        private const val TAG = "MyScrollView"
    }
}
