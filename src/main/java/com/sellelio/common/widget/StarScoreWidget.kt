package com.sellelio.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The row that holds a star grade on the marking screens (read_over, read_over_submit); their
 * bindings hold it as a view and call no member of it.
 */
class StarScoreWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
