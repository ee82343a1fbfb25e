/*
 * Handles the reply to a camera-off request with toasts only: a success message on code 200, the
 * server's msg otherwise, and nothing for a null response or body. It changes no activity state,
 * so local preview is not stopped here.
 */
package com.sellelio.live.ui.course.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.network.bean.AppResponseBody

class CameraOnCallback2 : JsonCallback<AppResponseBody<LiveStatusBean>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveStatusBean>>?) {
        if (response != null) {
            if (response.body() != null) {
                if (response.body()!!.code == 200) {
                    ToastUtils.showShort("关闭成功")
                } else {
                    ToastUtils.showShort(response.body()!!.msg)
                }
            }
        }

    }
}
