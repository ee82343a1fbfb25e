package com.sellelio.live.ui.course.play

/** The attendee screen's room-message handler, which the dialogs' callbacks read the screen from. */
typealias ServerMessageHandler = RTCPlayActivityObserver<*>

/** The attendee screen's top-menu listener, which the camera, mic and share callbacks read the screen from. */
typealias InitListener2 = RTCPlayFloatCallback
