/*
 * Copies a SettingPWActivity's launch-intent extras into its fields: phoneNum and passTitle as
 * strings, and setType as an int. Before the copy, inject fetches a SerializationService from
 * ARouter into its own field.
 */
package com.sellelio.login.v1.ui.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by the name "<Activity>$$ARouter$$Autowired"
open class `SettingPWActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is not a SettingPWActivity.
        val substitute: SettingPWActivity = target as SettingPWActivity
        substitute.phoneNum = substitute.intent.getStringExtra("phoneNum")
        substitute.passTitle = substitute.intent.getStringExtra("passTitle")
        // Passing the current field value as the default keeps setType at -1 when the intent has
        // no "setType" extra.
        substitute.setType = substitute.intent.getIntExtra("setType", substitute.setType)
    }


}
