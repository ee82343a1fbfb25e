/*
 * On a 200 reply that carries room info, opens ShareFragment for the path alive/<room id> with
 * that info, tagged "share".
 */
package com.sellelio.live.ui.course.live

import com.lzy.okgo.model.Response
import com.sellelio.base.bean.LiveRoomInfo
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.ui.common.ShareFragment
import com.sellelio.network.bean.AppResponseBody

class ShareVideoCallback(val listener: RTCLiveActivity.TopFloatMenuListener)  : JsonCallback<AppResponseBody<LiveRoomInfo>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveRoomInfo>>?) {
        if (response?.body()?.code == 200) {
            // The elvis return inside the argument list skips the dialog when data is null, even
            // when the code is 200.
            ShareFragment.newInstance("alive/${listener.activity.mRoomId}", response.body()?.data ?: return).show(listener.activity.supportFragmentManager, "share")
        }
    }
}
