/*
 * Copies the "dataInfo" and "isGroup" extras into AddFriendReqActivity's @Autowired fields when
 * inject is called with that activity. The target must be an AddFriendReqActivity, or the cast
 * fails.
 */
package com.sellelio.contact.friend

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.sellelio.common.bean.contact.SearchUserInfo

// Injects the intent extras into the @Autowired fields of AddFriendReqActivity
class `AddFriendReqActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AddFriendReqActivity
        // The nullable cast makes a missing extra yield null. isGroup falls back to its current
        // value when its extra is absent.
        substitute.dataInfo = substitute.intent.getSerializableExtra("dataInfo") as SearchUserInfo?
        substitute.isGroup = substitute.intent.getBooleanExtra("isGroup", substitute.isGroup)
    }
}
