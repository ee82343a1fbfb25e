/*
 * Binds each LiveVideoBean to a tile that holds a TXCloudVideoView and connects that view to the
 * shared TRTCCloud instance. The local user's tile drives local capture and audio, and every other
 * tile starts or stops the remote stream for its user id. A full bind sizes the tile from the item
 * count and the CodeMasterUtils mode, then applies the stream state. A bind with "video" or
 * "audio" payloads only toggles the camera or remote view and the mic icon. The drop button calls
 * endTalk for that user and removes the tile after a 200 reply.
 */
package com.sellelio.live.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.DialogUtils
import com.sellelio.live.R
import com.sellelio.live.bean.LiveVideoBean
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.network.bean.AppResponseBody
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef

/**
 * 连麦的适配器，它的item是动态添加
 */
class MyLiveVideoAdapter(
    uid: String,
    roomId: Int,
    layoutResId: Int,
    data: MutableList<LiveVideoBean>,
    tRTCCloud: TRTCCloud
) : BaseQuickAdapter<LiveVideoBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Assigned from the non-null constructor argument in init and never reassigned in this class,
     * so the !! dereferences below always find a value.
     */
    private var tRTCCloud: TRTCCloud? = null

    /**
     * User id of the local participant; a tile whose userId equals it is handled as the local
     * camera instead of a remote stream.
     */
    private var myself: String? = null

    /**
     * Room passed to LiveTeacherModel.init right before endTalk in the drop button handler.
     */
    internal var roomId: Int = 0

    init {
        this.tRTCCloud = tRTCCloud
        this.myself = uid
        this.roomId = roomId
    }


    /**
     * Partial rebind from notifyItemChanged with a payload. Only the strings "video" and "audio"
     * are acted on, and the bean's current flags are read, so the caller must update the bean
     * before notifying. Nothing in this method runs for an empty payload list.
     */
    override fun convert(helper: BaseViewHolder, item: LiveVideoBean, payloads: List<Any>) {
        //统一处理音频及视频信号
        Log.e("payloads", "$payloads")
        val videoStatusOn = item.videoStatusOn//摄像头是否打开
        val view = helper.getView<TXCloudVideoView>(R.id.trtc_layout)
        val userId = item.userId

        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload == "video") {
                    // The local user's camera is muted or unmuted without restarting the preview.
                    // Remote users instead have their stream attached to or detached from this
                    // tile's view.
                    if (userId == myself) {
                        if (videoStatusOn) {
                            tRTCCloud!!.muteLocalVideo(false)
                        } else {
                            tRTCCloud!!.muteLocalVideo(true)
                        }
                    } else {
                        if (videoStatusOn) {
                            tRTCCloud!!.startRemoteView(userId, view)
                        } else {
                            tRTCCloud!!.stopRemoteView(userId)
                        }
                    }
                    //摄像头打开时隐藏遮挡层
                    helper.setGone(R.id.tvtc_block, videoStatusOn)
                }
                if (payload == "audio") {
                    // Only the mic icon changes here; the audio start or stop set by the last full
                    // bind is left as it was.
                    val soundOff = item.soundOff
                    if (soundOff) {
                        //禁麦
                        helper.setImageResource(R.id.iv_mic, R.drawable.mic_off)
                    } else {
                        helper.setImageResource(R.id.iv_mic, R.drawable.skin_mic_green)
                    }
                }

            }
        }

    }


    /**
     * Full bind: sizes the tile first, then starts or stops the matching stream. It runs on every
     * rebind without a payload, so the SDK calls below repeat each time the tile is bound.
     */
    override fun convert(helper: BaseViewHolder, liveVideoBean: LiveVideoBean) {
        val userId = liveVideoBean.userId
        val status = liveVideoBean.status
        val soundOff = liveVideoBean.soundOff//是否禁麦
        val name = liveVideoBean.name
        val view = helper.getView<TXCloudVideoView>(R.id.trtc_layout)
        //添加点击事件
        addChildClickViewIds(R.id.trtc_layout)


        /*****************视频布局布局*******************/

        if (itemCount == 1 && CodeMasterUtils.isVideoMode()) {
            // A lone tile in video mode is as tall as the screen, and its width is the app screen
            // width capped at 16:9 of that height. Example: a height of 1080 gives 1920, so a
            // 2400-wide app area becomes 1920 wide, while an 1800-wide one stays 1800.
            val screenHeight = ScreenUtils.getScreenHeight()

            var appScreenWidth = ScreenUtils.getAppScreenWidth()
            if ((screenHeight * 16f / 9f).toInt() <= appScreenWidth)
                appScreenWidth = (screenHeight * 16f / 9f).toInt()
            helper.itemView.layoutParams.width = appScreenWidth
            helper.itemView.layoutParams.height = screenHeight
            view.layoutParams.width = appScreenWidth
            view.layoutParams.height = screenHeight
            // In PDF mode the lone tile keeps its name and mic icon; otherwise both are hidden.
            if (CodeMasterUtils.isPdfMode()) {
                if (soundOff) {
                    //禁麦
                    helper.setImageResource(R.id.iv_mic, R.drawable.mic_off)
                } else {
                    helper.setImageResource(R.id.iv_mic, R.drawable.skin_mic_green)
                }
                helper.setVisible(R.id.tv_name, true)
            } else {
                helper.setVisible(R.id.tv_name, false)
                    .setVisible(R.id.iv_mic, false)
            }

        } else {
            helper.setVisible(R.id.tv_name, true)
            // Only the video-mode branch below uses this height.
            val height = DensityUtils.dip2px(context, 187f)
            if (CodeMasterUtils.isPdfMode()) {
                // PDF mode: tiles are a third of the screen height tall and 0.8 of that wide. For
                // example, a 2400-pixel screen gives 800 by 640.
                val dp2px = (ScreenUtils.getScreenHeight() / 3)
                helper.itemView.layoutParams.height = dp2px
                //设置宽
                helper.itemView.layoutParams.width = (dp2px * 0.8f).toInt()
                view.layoutParams.height = dp2px
                view.layoutParams.width = (dp2px * 0.8f).toInt()
                helper.setVisible(R.id.tv_name, true)
                    .setText(R.id.tv_name, textUtils(name))
                if (soundOff) {
                    //禁麦
                    helper.setImageResource(R.id.iv_mic, R.drawable.mic_off)
                } else {
                    helper.setImageResource(R.id.iv_mic, R.drawable.skin_mic_green)
                }
            } else if (CodeMasterUtils.isVideoMode()) {
                // Video mode with several tiles: -1 is MATCH_PARENT, so each tile spans the full
                // width at the fixed height.
                helper.itemView.layoutParams.height = height
                //设置宽
                helper.itemView.layoutParams.width = -1
                view.layoutParams.height = height
                view.layoutParams.width = -1
                helper.setVisible(R.id.tv_name, true)
                    .setText(R.id.tv_name, textUtils(name))
                if (soundOff) {
                    //禁麦
                    helper.setImageResource(R.id.iv_mic, R.drawable.mic_off)
                } else {
                    helper.setImageResource(R.id.iv_mic, R.drawable.skin_mic_green)
                }
            }


        }

        /*******************trtv*****************/

        if (myself == userId) {

            // The preview is stopped before setup so that the startLocalPreview below attaches it
            // afresh to this tile's view on each bind.
            tRTCCloud!!.stopLocalPreview()
            // Encoder settings are reapplied on every bind, for the local tile and remote tiles
            // alike.
            setTRTCCloudParam(tRTCCloud!!)
            // status true means the user is on mic. The client becomes anchor, local audio follows
            // soundOff, the front-camera preview starts in this view and video is unmuted.
            if (status) {
                helper.setGone(R.id.tvtc_block, true)
                tRTCCloud!!.switchRole(TRTCCloudDef.TRTCRoleAnchor)
                if (!soundOff) {
                    tRTCCloud!!.startLocalAudio()
                } else {
                    tRTCCloud!!.stopLocalAudio()

                }
                tRTCCloud!!.startLocalPreview(true, view)
                tRTCCloud!!.muteLocalVideo(false)
            } else {
                // Off mic: capture and audio stop, and the cover layer is shown over the empty
                // view.
                tRTCCloud!!.stopLocalAudio()
                tRTCCloud!!.stopLocalPreview()
                helper.setGone(R.id.tvtc_block, false)

            }
            // The drop button is hidden on the user's own tile.
            helper.setGone(R.id.iv_drop, true)
        } else {
            // Remote tiles: status true attaches the user's stream to this view, and false
            // detaches it and shows the cover. Remote audio is unmuted in both cases.
            setTRTCCloudParam(tRTCCloud!!)
            if (status) {
                helper.setGone(R.id.tvtc_block, true)
                tRTCCloud!!.startRemoteView(userId, view)
                tRTCCloud!!.muteRemoteAudio(userId, false)

            } else {
                tRTCCloud!!.stopRemoteView(userId)
                tRTCCloud!!.muteRemoteAudio(userId, false)
                helper.setGone(R.id.tvtc_block, false)
            }
        }

        // Each bind sets a new listener, so the handler captures this bind's userId.
        helper.getView<ImageView>(R.id.iv_drop).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // Asks the server to end this user's talk in roomId. The list changes only after a
                // 200 reply; any other code just shows the returned message.
                LiveTeacherModel
                    .get()
                    .init(roomId)
                    .endTalk(
                        userId.toString(),
                        object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                response?.body()?.also {
                                    if (it.code == 200) {
                                        DialogUtils.TipDialogSuccess(
                                            "成功")
                                        // The item is looked up by user id when the reply arrives,
                                        // not when the click happens, so it reflects any list
                                        // changes made in between.
                                        val adapterPosition = this@MyLiveVideoAdapter.data.indexOfFirst { it.userId == userId }
                                        if (adapterPosition >= 0) {
                                            // remove(position) takes the bean out of data. The
                                            // tile that moves into the freed slot is then rebound
                                            // in full; this is skipped when the removed tile was
                                            // the last one.
                                            this@MyLiveVideoAdapter.remove(adapterPosition)
                                            if (adapterPosition < this@MyLiveVideoAdapter.data.size) {
                                                this@MyLiveVideoAdapter.notifyItemChanged(adapterPosition)
                                            }
                                        }
                                    } else {
                                        DialogUtils.TipDialogSuccess(
                                            it.msg)

                                    }
                                }
                            }
                        })
            }


        })
    }

    /**
     * Builds one encoder setting for every bind: landscape mode, 15 fps and bitrate 550, with the
     * resolution constant set as given.
     */
    private fun setTRTCCloudParam(mTRTCCloud: TRTCCloud) {
        val encParam = TRTCCloudDef.TRTCVideoEncParam()
        encParam.videoResolution = 108
        encParam.videoFps = 15
        encParam.videoBitrate = 550
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
        mTRTCCloud.setVideoEncoderParam(encParam);
    }


    /**
     * Shortens names longer than four characters to their first four plus "..", so "abcdefg"
     * becomes "abcd..". A name of four characters or fewer is kept, and an empty one stays empty.
     */
    private fun textUtils(name: String): String {
        var name = name
        if (!TextUtils.isEmpty(name)) {
            if (name.length > 4) {
                name = name.substring(0, 4) + ".."
            }
        } else {
            name = ""
        }
        return name
    }


}
