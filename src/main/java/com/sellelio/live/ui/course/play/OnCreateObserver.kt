package com.sellelio.live.ui.course.play

import androidx.lifecycle.Observer

/**
 * 不处理数据的空观察者
 * */
internal object OnCreateObserver : Observer<Any> {
    /**
     * Every value is dropped, including null.
     */
    override fun onChanged(t: Any?) {
    }

}
