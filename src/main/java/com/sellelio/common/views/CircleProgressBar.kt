/*
 * Draws a circular progress ring with a centered percentage label, styled from XML attributes.
 * Construction reads the attributes first and then builds three Paints from them. onDraw paints a
 * full background ring, a foreground arc proportional to progress out of 100, and the text.
 * setProgress stores a new value and requests a redraw.
 */
package com.sellelio.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.sellelio.common.R

class CircleProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    lateinit var ringPaint: Paint
    lateinit var backRingPaint: Paint
    lateinit var textPaint: Paint
    private var strokeWidth = 0f
    private var radius = 0f
    private var ringColor = 0
    private var backringColor = 0
    private var textColor = 0
    private val totalProgress = 100
    private var currentProgress = 0
    private var txtWidth = 0f
    private var txtHeight = 0f

    /**
     * Fills the fields that initVariable and onDraw read, so it must run first.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet) {
        val typedAttrs =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0)
        radius =
            typedAttrs.getDimension(R.styleable.CircleProgressbar_radius, 80f) //默认半径80px
        strokeWidth = typedAttrs.getDimension(
            R.styleable.CircleProgressbar_strokeWidth,
            10f
        ) //默认宽度10px
        ringColor =
            typedAttrs.getColor(R.styleable.CircleProgressbar_ringColor, 0xff0000)
        backringColor =
            typedAttrs.getColor(R.styleable.CircleProgressbar_backringColor, 0xff0000)
        textColor =
            typedAttrs.getColor(R.styleable.CircleProgressbar_ProTextColor, 0xffffff)
        currentProgress = typedAttrs.getColor(
            R.styleable.CircleProgressbar_progressValue,
            0
        )
    }

    private fun initVariable() {
        ringPaint = Paint()
        ringPaint.apply {
            isAntiAlias = true
            isDither = true
            color = ringColor
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@CircleProgressBar.strokeWidth
        }
        backRingPaint = Paint()
        backRingPaint.apply {
            isAntiAlias = true
            isDither = true
            color = backringColor
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@CircleProgressBar.strokeWidth
        }
        textPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = textColor
            // Text size follows the ring, so a radius of 80px gives 40px text.
            textSize = radius / 2
        }
        val fm = textPaint.fontMetrics
        // Full glyph height from ascent to descent. onDraw uses a quarter of it to lower the
        // baseline so the text sits near the vertical center.
        txtHeight = Math.abs(fm.ascent) + fm.descent
    }

    override fun onDraw(canvas: Canvas) {
        // A negative progress draws nothing, not even the background ring.
        if (currentProgress >= 0) {
            // A square with side 2 × radius, centered in the view. With a width of 300 and a
            // radius of 80, it spans x from 70 to 230.
            val rectF = RectF(
                (width / 2 - radius).toFloat(),
                (height / 2 - radius).toFloat(),
                (width / 2 + radius).toFloat(),
                (height / 2 + radius).toFloat()
            )
            canvas.drawArc(rectF, -90f, 360f, false, backRingPaint)
            // Start angle -90 is twelve o'clock, and arcs sweep clockwise. A progress of 25 gives
            // 25 / 100 × 360 = 90 degrees, which is a quarter ring.
            val sweepAngle = currentProgress.toFloat() / totalProgress * 360
            canvas.drawArc(rectF, -90f, sweepAngle, false, ringPaint)
            val txt = currentProgress.toString() + "%"
            txtWidth = textPaint.measureText(txt, 0, txt.length)
            val txtX = width / 2 - txtWidth / 2
            val txtY = height / 2 + txtHeight / 4
            canvas.drawText(txt, txtX, txtY, textPaint)
        }
    }

    fun setProgress(progress: Int) {
        currentProgress = progress //设置进度

        // postInvalidate lets progress be set from a background thread.
        postInvalidate() //进行重绘
    }

    /**
     * This block sits after the property declarations, so their initializers have already run.
     * Moving it above them would let those defaults overwrite the values read here.
     */
    init {
        initAttrs(context, attrs) //初始化属性

        initVariable() //初始化变量

    }
}
