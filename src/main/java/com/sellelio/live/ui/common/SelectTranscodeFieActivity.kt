package com.sellelio.live.ui.common

/*转码相关日志标签*/
const val TAG = "TranscodeCode"
