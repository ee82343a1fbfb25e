/*
 * Copies the launch extras from the MeetingPlayActivity's Intent into its fields when ARouter
 * calls inject. Int and long fields pass their current value as the default, so a missing extra
 * leaves them as they were. String and Serializable fields have no default and become null when
 * the extra is missing.
 */
package com.sellelio.live.ui.meeting.play

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus

class `MeetingPlayActivity$$ARouter$$Autowired`: ISyringe {
    private var  serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a non-null MeetingPlayActivity, or this cast throws before any field
        // is set.
        val substitute = target as MeetingPlayActivity
        // Example: with no "mRoomId" extra, getIntExtra returns the field's current value, so
        // mRoomId keeps its initial value.
        substitute.mUserId = substitute.intent.getIntExtra("mUserId", substitute.mUserId)
        substitute.mRoomId = substitute.intent.getIntExtra("mRoomId", substitute.mRoomId)
        substitute.Role = substitute.intent.getIntExtra("Role", substitute.Role)
        substitute.sdkAppId = substitute.intent.getIntExtra("sdkAppId", substitute.sdkAppId)
        substitute.userSign = substitute.intent.getStringExtra("userSign")
        // The cast is to a nullable type, so a missing extra gives null, while an extra of another
        // Serializable type throws ClassCastException.
        substitute.roomInters = substitute.intent.getSerializableExtra("roomInters") as MeetingRoomInter?
        substitute.roomStatus = substitute.intent.getSerializableExtra("roomStatus") as MeetingRoomStatus?
        substitute.createTime = substitute.intent.getLongExtra("createTime", substitute.createTime)
        substitute.courseTitle = substitute.intent.getStringExtra("courseTitle")
    }
}
