/*
 * Loads a finished transcode into the whiteboard in place of the files it holds now. run copies
 * the TranscodeX fields into a board result and takes a snapshot of the current file list. After
 * 1000 ms on the UI thread, it deletes each file in that snapshot and then opens the new file.
 */
package com.sellelio.live.ui.meeting.play

import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.live.R
import com.sellelio.live.bean.TranscodeX
import com.sellelio.live.ui.meeting.widget.TicLiveView
import com.tencent.teduboard.TEduBoardController

internal class MeetingPlayActivitySelectPdf(
    private val activity: MeetingPlayActivity,
    private val transcode: TranscodeX?
) : Runnable {

    override fun run() {
        val transCodeFileResult = TEduBoardController.TEduBoardTranscodeFileResult()
        transCodeFileResult.taskid = transcode?.TaskId
        transCodeFileResult.pages = transcode?.Pages
        // The `!!` throws here when transcode or its Progress is null. Past this line, transcode
        // is smart-cast to non-null.
        transCodeFileResult.progress = transcode?.Progress!!
        transCodeFileResult.resolution = transcode.Resolution
        transCodeFileResult.url = transcode.ResultUrl
        transCodeFileResult.title = transcode.Title
        transCodeFileResult.thumbnailUrl = transcode.ThumbnailUrl
        transCodeFileResult.thumbnailResolution = transcode.ThumbnailResolution
        // The list is read before the delay, so a file added during the 1000 ms is not deleted.
        val fileInfoList: List<TEduBoardController.TEduBoardFileInfo?>? =
            activity.findViewById<TicLiveView>(R.id.ticLiveView)?.fileList
        ThreadUtils.runOnUiThreadDelayed(Runnable {
            if (fileInfoList != null) {
                for (i in fileInfoList) {
                    activity.findViewById<TicLiveView>(R.id.ticLiveView)
                        ?.onDeleteFile(i?.fileId)
                }
            }
            activity.findViewById<TicLiveView>(R.id.ticLiveView)
                ?.onTransCodeFile(transCodeFileResult)
        }, 1000)
    }
}
