/*
 * Implements the user-list callback with an empty commentCallback, so calls do nothing.
 */
package com.sellelio.live.ui.course.live

import com.sellelio.live.ui.course.view.custom.live.LiveVideoUserListView

class RTCLiveActivityInitView21 : LiveVideoUserListView.VideoUserCallback {
    override fun commentCallback() {

    }
}
