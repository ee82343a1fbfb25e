/*
 * Turns each OkGo success callback into a toast: the body's msg when non-empty, else a default
 * success or failure text picked by the body code.
 */
package com.sellelio.live.common

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

/**
 * 默认okGo的回调
 */
class JsonCallbackImpl : JsonCallback<AppResponseBody<Any>>(){
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        // Only HTTP 200 reaches the body checks; a null response or any other status falls to the
        // long toast of message().
        if(response?.code() == 200){
            // A null body shows no toast at all.
            if (response.body() != null) {
                // Any body code other than 200, such as 500, takes the failure branch.
                if(response.body().code == 200){
                    if (!TextUtils.isEmpty(response.body().msg)) {
                        ToastUtils.showShort(response.body().msg)
                    }else{
                        ToastUtils.showShort("请求成功")
                    }

                }else{
                    if (!TextUtils.isEmpty(response.body().msg)) {
                        ToastUtils.showShort(response.body().msg)
                    }else{
                        ToastUtils.showShort("请求失败..")
                    }

                }
            }
        }else{
            if(response?.message() != null){
                ToastUtils.showLong(response?.message())
            }
        }
    }
}
