/*
 * An MQTTMessage observer whose onChanged does nothing, so every emitted message is ignored.
 */
package com.sellelio.live.ui.course.play

import androidx.lifecycle.Observer
import com.sellelio.common.bean.MQTTMessage

/**
 * 不处理数据的空观察者
 * */
internal object OnCreateObserver : Observer<MQTTMessage> {
    override fun onChanged(t: MQTTMessage?) {
    }

}
