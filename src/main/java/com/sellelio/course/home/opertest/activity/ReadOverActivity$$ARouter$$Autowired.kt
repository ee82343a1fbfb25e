/*
 * Copies ReadOverActivity's intent extras into its autowired fields when ARouter injects the
 * activity. The two Int fields keep their current value when the extra is absent; the three String
 * fields take whatever getStringExtra returns, null included.
 */
package com.sellelio.course.home.opertest.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ReadOverActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        // The unchecked cast throws if the target is null or any other class, so this injector
        // serves ReadOverActivity only.
        val substitute: ReadOverActivity = target as ReadOverActivity
        substitute.activityId = substitute.intent.getIntExtra("activityId", substitute.activityId)
        substitute.studentId = substitute.intent.getIntExtra("studentId", substitute.studentId)
        substitute.titleName = substitute.intent.getStringExtra("titleName")
        substitute.studentNum = substitute.intent.getStringExtra("studentNum")
        substitute.studentName = substitute.intent.getStringExtra("studentName")
    }
}
