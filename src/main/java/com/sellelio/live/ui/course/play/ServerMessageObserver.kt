/*
 * An observer of any value whose onChanged ignores every update.
 */
package com.sellelio.live.ui.course.play

import androidx.lifecycle.Observer

/**
 * 不处理数据的空观察者
 * */
internal object ServerMessageObserver : Observer<Any> {
    override fun onChanged(t: Any?) {
    }

}
