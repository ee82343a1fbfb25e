/*
 * Fills MainActivity's isCreateLive from the launching intent's "isCreateLive" string extra, which
 * stays null when the extra is absent. The SerializationService is fetched from ARouter on every
 * inject call.
 */
package com.sellelio.main.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as MainActivity
        target.isCreateLive = target.getIntent().getStringExtra("isCreateLive")
    }
}
