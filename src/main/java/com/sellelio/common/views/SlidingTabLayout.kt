package com.sellelio.common.views

import android.content.Context
import android.util.AttributeSet

/**
 * The tab strip above the course pagers: the served FlycoTabLayout SlidingTabLayout, with its
 * attributes (tl_indicator_color, tl_textSelectColor, ...).
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    com.flyco.tablayout.SlidingTabLayout(context, attrs, defStyleAttr)
