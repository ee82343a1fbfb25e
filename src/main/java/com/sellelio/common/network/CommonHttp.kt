/*
 * Wraps a few user and device calls to the server, each built with MyOkHttp and tagged with this
 * object so they can be cancelled together by that tag. The device report sends the MQTT client id
 * with a hashed device id and comes in two overloads: one hands back the caller's result, and the
 * other ignores it. The role calls fetch the user's roles, and changing a role returns the updated
 * user info.
 */
package com.sellelio.common.network

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.user.Roles
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MD5
import com.sellelio.network.bean.AppResponseBody

object CommonHttp {
    fun reportDeviceInfo(mqttClientId: String, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.put<AppResponseBody<Any>>("system/client/report/mqtt")
            .tag(this)
            .params("identityId", MD5.string2MD5(DeviceUtils.getUniqueDeviceId()))
            .params("mqttClientId", mqttClientId)
            .execute(call)
    }

    /**
     * Fire-and-forget overload with the same request as above, whose empty onSuccess discards any
     * reply.
     */
    fun reportDeviceInfo(mqttClientId: String) {
        MyOkHttp.put<AppResponseBody<Any>>("system/client/report/mqtt")
            .tag(this)
            .params("identityId", MD5.string2MD5(DeviceUtils.getUniqueDeviceId()))
            .params("mqttClientId", mqttClientId)
            .execute(object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>?) = Unit
            })
    }

    fun getMyRoles(call: JsonCallback<AppResponseBody<List<Roles>>>) {
        MyOkHttp
            .get<AppResponseBody<List<Roles>>>("user/manage/getMyRoles")
            .tag(this)
            .execute(call)
    }

    fun changeRoles(
        code: String,
        call: JsonCallback<AppResponseBody<CommonUserInfo>>
    ) {
        // Sent as a JSON body such as {"code":"x"}, not as form parameters.
        val map = mapOf("code" to code)
        MyOkHttp.put<AppResponseBody<CommonUserInfo>>("user/manage/changeRole")
            .tag(this)
            .upJson(GsonUtils.toJson(map))
            .execute(call)
    }
}
