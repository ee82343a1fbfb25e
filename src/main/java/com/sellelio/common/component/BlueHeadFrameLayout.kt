/*
 * A FrameLayout that fills itself from the blue_head_linear_layout resource, whichever of its
 * three constructors runs, so it works from code, from XML, and with a default style attribute.
 */
package com.sellelio.common.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sellelio.common.R

class BlueHeadFrameLayout : FrameLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as the root adds the inflated views directly as this layout's children.
        inflate(context, R.layout.blue_head_linear_layout, this)
    }
}
