package com.sellelio.common.views

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The app's video player view: JzvdStd with its poster and setUp(url, title); the player's back
 * button goes to the FullBackListener when one is set.
 */
class MyJzvdStd : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var fullBackListener: FullBackListener? = null

    fun setFullBackListener(listener: FullBackListener) {
        fullBackListener = listener
    }

    override fun clickBack() {
        fullBackListener?.onBack() ?: super.clickBack()
    }

    interface FullBackListener {
        fun onBack()
    }
}
