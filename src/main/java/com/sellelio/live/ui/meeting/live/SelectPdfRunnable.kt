/*
 * Runnable that carries the activity, a board file list and a transcode result, and hands them to
 * the activity's TicLiveView when run.
 */
package com.sellelio.live.ui.meeting.live

import com.sellelio.live.R
import com.sellelio.live.ui.meeting.widget.TicLiveView
import com.tencent.teduboard.TEduBoardController

// Removes the previous board files and then shows the newly transcoded one.
internal class SelectPdfRunnable(
    private val activity: MeetingLiveActivity,
    private val fileList: List<TEduBoardController.TEduBoardFileInfo?>?,
    private val transcodeResult: TEduBoardController.TEduBoardTranscodeFileResult?
) : Runnable {

    override fun run() {
        val list = this.fileList
        if (list != null) {
            // Each entry's fileId is deleted in turn; a null entry passes a null id.
            for (fileInfo in list) {
                val ticLiveView = activity.findViewById<TicLiveView>(R.id.ticLiveView)
                if (ticLiveView != null) {
                    ticLiveView.onDeleteFile(fileInfo?.fileId)
                }
            }
        }
        // The transcode result is passed even when the list is null; nothing happens if the view
        // is absent.
        val ticLiveView2 = activity.findViewById<TicLiveView>(R.id.ticLiveView)
        if (ticLiveView2 != null) {
            ticLiveView2.onTransCodeFile(this.transcodeResult)
        }
    }
}
