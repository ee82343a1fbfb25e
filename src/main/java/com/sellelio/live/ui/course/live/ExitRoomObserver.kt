package com.sellelio.live.ui.course.live

import androidx.lifecycle.Observer

 /**
  * Observer that ignores every change it receives.
  */
 object ExitRoomObserver : Observer<Any> {
    override fun onChanged(t: Any?) {

    }
}
