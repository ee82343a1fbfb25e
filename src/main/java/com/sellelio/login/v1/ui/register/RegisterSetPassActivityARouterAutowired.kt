/*
 * Copies intent extras into RegisterSetPassActivity's fields when ARouter.inject is called with
 * that activity.
 */
package com.sellelio.login.v1.ui.register

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the "<Activity>$$ARouter$$Autowired" class name
class `RegisterSetPassActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Casts the argument, so passing any other type throws ClassCastException.
        `object` as RegisterSetPassActivity
        `object`.phoneNum = `object`.intent.getStringExtra("phoneNum")
        `object`.passTitle = `object`.intent.getStringExtra("passTitle")
        // The int and boolean reads fall back to the fields' current values, -1 and false; the
        // string reads give null when the extra is missing.
        `object`.setType = `object`.intent.getIntExtra("setType", `object`.setType)
        `object`.isStudent = `object`.intent.getBooleanExtra("isStudent", `object`.isStudent)
        `object`.smsCode = `object`.intent.getStringExtra("smsCode")

    }

}
