/*
 * Copies launch arguments from the activity's intent into RTCPlayActivity fields when ARouter
 * injects it. Int and long fields keep their current value when an extra is missing, because that
 * value is passed as the default. String and serializable fields become null instead.
 */
package com.sellelio.live.ui.course.play

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.room.RoomStatus

class `RTCPlayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject receives anything other than an
        // RTCPlayActivity.
        val substitute: RTCPlayActivity = target as RTCPlayActivity
        substitute.mUserId = substitute.intent.getIntExtra("mUserId", substitute.mUserId)
        substitute.mRoomId = substitute.intent.getIntExtra("mRoomId", substitute.mRoomId)
        substitute.Role = substitute.intent.getIntExtra("Role", substitute.Role)
        substitute.sdkAppId = substitute.intent.getIntExtra("sdkAppId", substitute.sdkAppId)
        substitute.userSign = substitute.intent.getStringExtra("userSign")
        // An extra that is present but of another Serializable type makes this cast throw rather
        // than yield null.
        substitute.roomInters = substitute.intent.getSerializableExtra("roomInters") as RoomInters?
        substitute.roomStatus =
            substitute.intent.getSerializableExtra("roomStatus") as RoomStatus?
        substitute.createTime = substitute.intent.getLongExtra("createTime", substitute.createTime)
        substitute.courseTitle = substitute.intent.getStringExtra("courseTitle")
    }

}
