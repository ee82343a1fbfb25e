/*
 * Opens the share dialog for the current course once room info comes back with code 200. Any other
 * code, or a null response or body, shows nothing. The share path is built from the room id; for
 * example, mRoomId 1024 gives "course/1024".
 */
package com.sellelio.live.ui.course.play

import com.lzy.okgo.model.Response
import com.sellelio.base.bean.LiveRoomInfo
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.ui.common.ShareFragment
import com.sellelio.network.bean.AppResponseBody

class ShareVideoCallback(private val listener: InitListener2) : JsonCallback<AppResponseBody<LiveRoomInfo>>() {

    override fun onSuccess(t: Response<AppResponseBody<LiveRoomInfo>>?) {
        if (t != null) {
            if (t.body() != null) {
                if (t.body()!!.code == 200) {
                    val dialog = ShareFragment.newInstance(
                        "course/" + listener.activity.mRoomId, t.body()!!.data
                    )
                    dialog.show(listener.activity.supportFragmentManager, "share")
                }
            }
        }
    }
}
