/*
 * Applies the server's answer to a display-mode switch request from the top float menu, and only a
 * code of 200 lets the switch happen. CodeMasterUtils holds the current mode, so the branch is
 * chosen by whichever mode is set when the reply arrives. Each branch flips that mode and then
 * brings the activity's PDF view, scroll view, video layout, float menu and pen into line with it.
 */
package com.sellelio.live.ui.course.live

import android.view.View
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.live.ui.course.view.custom.live.LiveBottomFloatMenuView
import com.sellelio.live.ui.course.view.custom.live.LiveFloatMenuLayout
import com.sellelio.live.view.MyScrollView
import com.sellelio.network.bean.AppResponseBody

/**
 * Toggles between PDF and video display once the server accepts the request; a refusal shows the
 * server's message and keeps the mode.
 */
class DisplayModeCallback(val listener: RTCLiveActivity.TopFloatMenuListener): JsonCallback<AppResponseBody<Any>>()  {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        // A null response or null body becomes -1, so it counts as a refusal and the fallback text
        // is shown.
        if ((response?.body()?.code ?: -1) != 200) {
            DialogUtils.TipDialogErr(response?.body()?.msg ?: "服务器连接异常")
            return
        }
        // The switch is posted to the activity's UI thread because every step below touches views.
        listener.activity.runOnUiThread {
            if (CodeMasterUtils.isPdfMode()) {
                CodeMasterUtils.setVideoMode()
                listener.activity.enablePDF(false)
                listener.activity.refreshUI()
                listener.activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(false)
                // Leaving PDF mode makes the scroll view visible again, undoing the GONE that the
                // PDF branch may have set.
                listener.activity.findViewById<MyScrollView?>(R.id.scrollView)?.visibility = View.VISIBLE
                // Video mode uses MODE_GRID; PDF mode below uses MODE_LIST.
                listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)?.switchMode(MyTRTCVideoLayoutManager.MODE_GRID)
                listener.activity.findViewById<LiveBottomFloatMenuView>(R.id.bottomMenu)?.resetPen()
                listener.activity.findViewById<LiveFloatMenuLayout>(R.id.videoFloatMenuLayout).updateVisiableVideo()
            } else {
                CodeMasterUtils.setPdfMode()
                listener.activity.enablePDF(true)
                listener.activity.initPDF()
                listener.activity.refreshUI()
                listener.activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(true)
                // In PDF mode the scroll view is hidden unless the floating video layout reports
                // that it is showing.
                if (!listener.activity.findViewById<LiveFloatMenuLayout>(R.id.videoFloatMenuLayout).videoLayoutShow()) {
                    listener.activity.findViewById<MyScrollView?>(R.id.scrollView)?.visibility = View.GONE
                }
                listener.activity.findViewById<LiveFloatMenuLayout>(R.id.videoFloatMenuLayout).updateVisiableVideo()
                listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)?.switchMode(MyTRTCVideoLayoutManager.MODE_LIST)
                listener.activity.findViewById<LiveBottomFloatMenuView>(R.id.bottomMenu)?.resetPen()
            }
        }
    }
}
