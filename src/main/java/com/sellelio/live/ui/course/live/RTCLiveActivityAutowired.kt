/*
 * Copies the launch intent's extras into the fields of an RTCLiveActivity, with each extra's key
 * matching its field name.
 */
package com.sellelio.live.ui.course.live

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.room.RoomStatus

// ARouter finds this injector by its class name
class `RTCLiveActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as RTCLiveActivity
        // Int and long extras fall back to the field's current value when the key is absent, while
        // the string and serializable fields become null.
        target.mUserId = target.intent.getIntExtra("mUserId", target.mUserId)
        target.mRoomId = target.intent.getIntExtra("mRoomId", target.mRoomId)
        target.sdkAppId = target.intent.getIntExtra("sdkAppId", target.sdkAppId)
        target.userSign = target.intent.getStringExtra("userSign")
        // A present extra of another type fails this nullable cast with a ClassCastException.
        target.roomInters = target.intent.getSerializableExtra("roomInters") as RoomInters?
        target.roomStatus = target.intent.getSerializableExtra("roomStatus") as RoomStatus?
        target.createTime = target.intent.getLongExtra("createTime", target.createTime)
        target.courseTitle = target.intent.getStringExtra("courseTitle")
    }
}
