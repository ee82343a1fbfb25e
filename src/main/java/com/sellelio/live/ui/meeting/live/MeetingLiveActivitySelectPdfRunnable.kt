/*
 * Copies a TranscodeX's fields into a board transcode result, then posts SelectPdfRunnable to the
 * UI thread one second later with the activity, the live view's file list and that result.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.live.R
import com.sellelio.live.bean.TranscodeX
import com.sellelio.live.ui.meeting.widget.TicLiveView
import com.tencent.teduboard.TEduBoardController

internal class MeetingLiveActivitySelectPdfRunnable(
    private val activity: MeetingLiveActivity,
    private val transcode: TranscodeX?
) : Runnable {


    override fun run() {
        val file = TEduBoardController.TEduBoardTranscodeFileResult().apply {
            taskid = transcode?.TaskId
            pages = transcode?.Pages
            progress = transcode!!.Progress
            resolution = transcode?.Resolution
            url = transcode?.ResultUrl
            title = transcode?.Title
            thumbnailUrl = transcode?.ThumbnailUrl
            thumbnailResolution = transcode?.ThumbnailResolution

        }
        // findViewById returns null when the activity has no view with this id, so a null file
        // list is passed on.
        val ticLiveView: TicLiveView? = activity.findViewById(R.id.ticLiveView)
        // Delay is 1000 milliseconds.
        ThreadUtils.runOnUiThreadDelayed(SelectPdfRunnable(activity,
            ticLiveView?.fileList,
            file),1000)
    }

}
