/*
 * After a 3-second suspend, this subscribes to the room status for this room and moves the PDF
 * pager to each reported page.
 */
package com.sellelio.live.ui.course.play

import androidx.lifecycle.Observer
import com.sellelio.live.R
import com.sellelio.live.bean.room.RoomStatus
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.pdflib.PDfViewPager2
import kotlinx.coroutines.delay

internal suspend fun RTCPlayActivity.observePdfPage() {
    delay(3000L)
    mLiveRoomStateModel?.doLoadRoomStatus(mRoomId)?.observe(this@observePdfPage, object : Observer<RoomStatus> {
        override fun onChanged(roomStatus: RoomStatus?) {
            // The reported page is stored in CodeMasterUtils.pdfPage and treated as 1-based, so
            // page 3 selects pager index 2.
            val nowPdfPage = roomStatus!!.pdfPage
            CodeMasterUtils.pdfPage = nowPdfPage
            findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)?.currentPage(CodeMasterUtils.pdfPage - 1)
        }

    })

}
