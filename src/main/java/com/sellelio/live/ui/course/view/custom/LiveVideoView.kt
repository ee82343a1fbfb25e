/*
 * Defines a plain View whose three constructors all route to init, which obtains the LiveVideoView
 * styled attributes and recycles them without reading any value.
 */
package com.sellelio.live.ui.course.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sellelio.live.R

class LiveVideoView : View {

    /**
     * Code-only construction has no XML attributes, so null and default style 0 are passed.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.LiveVideoView, defStyle, 0
        )

        // A TypedArray must be recycled when done so it can be reused, and no reads may follow
        // this call.
        typedArray.recycle()
    }
}
