/*
 * Copies the launch Intent's extras onto a MeetingLiveActivity's fields, matching each extra key
 * to the field it fills, so inject must run before the activity reads any of these fields.
 */
package com.sellelio.live.ui.meeting.live

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus

class `MeetingLiveActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`target`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        var t: MeetingLiveActivity = `target` as MeetingLiveActivity
        // Int and long extras fall back to the field's current value when absent, whereas the two
        // string extras become null if missing.
        t.mRoomId = t.getIntent().getIntExtra("mRoomId", t.mRoomId)
        t.mUserId = t.getIntent().getIntExtra("mUserId", t.mUserId)
        t.sdkAppId = t.getIntent().getIntExtra("sdkAppId", t.sdkAppId)
        t.userSign = t.getIntent().getStringExtra("userSign")
        // Serializable extras are cast to nullable types, so a missing extra yields null, while an
        // extra of another type throws a ClassCastException.
        t.roomInters = t.getIntent()
                .getSerializableExtra("roomInters") as MeetingRoomInter?
        t.roomStatus = t.getIntent()
                .getSerializableExtra("roomStatus") as MeetingRoomStatus?
        t.createTime = t.getIntent().getLongExtra("createTime", t.createTime)
        t.courseTitle = t.getIntent().getStringExtra("courseTitle")
    }
}
