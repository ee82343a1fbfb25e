/*
 * Shows a text label beside a SwitchButton, filling the label from the switch_left_text attribute.
 * Each checked change on the switch is forwarded to an optional callback. The listener is attached
 * once during inflation and reads callback at each change, so a callback set afterwards still
 * receives events. The one-argument constructor skips init, so only views built with attributes
 * get the label and listener.
 */
package com.sellelio.common.views.button

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.sellelio.common.R

class SwitchRightButton : FrameLayout {
    /**
     * Holds the label text from the attributes; null when the attribute is missing.
     */
    private var _exampleString: String? = ""
    private var _exampleColor = Color.parseColor("#333333")

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.switch_right_button, this)

        //获取自定义属性
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SwitchRightButton, defStyle, 0)
        _exampleString =
            typedArray.getString(R.styleable.SwitchRightButton_switch_left_text)
        _exampleColor = typedArray.getColor(
            R.styleable.SwitchRightButton_switch_left_textColor,
            Color.parseColor("#333333"))
        val textView = findViewById<TextView>(R.id.tv_text)
        // Set once at inflation; setLeftText replaces it later.
        textView.text = _exampleString
        findViewById<SwitchButton>(R.id.switchButton)
            .setOnCheckedChangeListener { _, isChecked ->
                callback?.call(isChecked)
            }
        typedArray.recycle()
    }

    fun setLeftText(str: String) {
        findViewById<TextView>(R.id.tv_text)?.text = str
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * A public var, so assigning it directly and calling setSwitchChangeCallback have the same
     * effect.
     */
    var callback: SwitchChangeCallback? = null
    fun setSwitchChangeCallback(callback: SwitchChangeCallback) {
        this.callback = callback
    }

    interface SwitchChangeCallback {
        fun call(isChecked: Boolean)
    }

}
