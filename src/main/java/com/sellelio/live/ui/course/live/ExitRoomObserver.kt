/*
 * A single shared Observer of MQTTMessage updates whose onChanged takes no action.
 */
package com.sellelio.live.ui.course.live

import androidx.lifecycle.Observer
import com.sellelio.common.bean.MQTTMessage

 object ExitRoomObserver : Observer<MQTTMessage> {
    override fun onChanged(t: MQTTMessage?) {

    }
}
