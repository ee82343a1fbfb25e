/*
 * A singleton Observer for MQTTMessage updates, so every registration shares one instance.
 */
package com.sellelio.live.ui.course.play

import androidx.lifecycle.Observer
import com.sellelio.common.bean.MQTTMessage

object RTCPlayActivityExitRoomObserver : Observer<MQTTMessage> {
    override fun onChanged(t: MQTTMessage?) {

    }
}
