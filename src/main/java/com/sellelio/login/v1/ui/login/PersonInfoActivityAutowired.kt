/*
 * Copies the "phoneNum" and "passwd" string extras of the launching intent into
 * PersonInfoActivity's fields when ARouter injects the activity.
 */
package com.sellelio.login.v1.ui.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PersonInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if target is not a PersonInfoActivity, and a missing
        // extra leaves its field null.
        val substitute = target as PersonInfoActivity
        substitute.phoneNum = substitute.intent.getStringExtra("phoneNum")
        substitute.passwd = substitute.intent.getStringExtra("passwd")
    }
}
