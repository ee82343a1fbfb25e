/*
 * Binds LiveVideoBean tiles for playback against a shared TRTCCloud. A full bind starts or stops
 * either local capture or a remote user's stream, then sizes the tile from the item count and the
 * CodeMasterUtils mode. Tiles whose status is false are taken out of the list through a
 * main-thread post. The exception is remote tiles with isCreateUser set, which stay with their
 * video covered. Payload binds only refresh the mic icon, and the drop button ends a user's talk
 * on the server and removes the tile after a 200 reply.
 */
package com.sellelio.live.adapter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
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
import com.sellelio.live.utils.DensityUtil
import com.sellelio.network.bean.AppResponseBody
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.yinglan.shadowimageview.ShadowImageView

/**
 * //视频播放的adapter
 */
class PlayVideoAdapter(
    uid: String,
    roomId: Int,
    layoutResId: Int,
    data: MutableList<LiveVideoBean>,
    tRTCCloud: TRTCCloud
) :
    BaseQuickAdapter<LiveVideoBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Assigned from the non-null constructor argument in init and never reassigned in this class.
     */
    private var tRTCCloud: TRTCCloud? = null

    /**
     * User id of the local participant, compared with each bean's userId to choose between local
     * and remote handling.
     */
    private var myself: String? = null

    /**
     * Room passed to LiveTeacherModel.init before endTalk in the drop button handler.
     */
    internal var roomId: Int = 0

    init {
        this.tRTCCloud = tRTCCloud
        this.myself = uid
        this.roomId = roomId
    }

    /**
     * Partial rebind: only the "audio" payload has an effect, setting the mic icon from the bean's
     * current soundOff. Any other payload leaves the tile untouched.
     */
    override fun convert(helper: BaseViewHolder, item: LiveVideoBean, payloads: List<Any>) {
        val view = helper.getView<TXCloudVideoView>(R.id.trtc_layout)
        //统一处理音频信号
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload == "audio") {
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
     * Full bind: applies the stream state first, then the size and labels. This order means a tile
     * queued for removal is still laid out for the current pass.
     */
    override fun convert(helper: BaseViewHolder, liveVideoBean: LiveVideoBean) {
        val userId = liveVideoBean.userId
        val status = liveVideoBean.status
        val soundOff = liveVideoBean.soundOff//是否禁麦
        val name = liveVideoBean.name
        val view = helper.getView<TXCloudVideoView>(R.id.trtc_layout)
        addChildClickViewIds(R.id.trtc_layout)

        //设置TXCloudVideoView打开或隐藏摄像
        /*****************trtv*******************/
        if (this.myself == userId) {
            // Encoder settings are reapplied on every bind.
            setTRTCCloudParam(this.tRTCCloud!!)
            // On mic: the client becomes anchor, starts local audio and the front-camera preview
            // in this view, and unmutes video. soundOff is not consulted here.
            if (status) {
                helper.setGone(R.id.tvtc_block, true)
                this.tRTCCloud!!.switchRole(TRTCCloudDef.TRTCRoleAnchor)
                if (this.tRTCCloud != null) {
                    this.tRTCCloud!!.startLocalAudio()
                }
                if (this.tRTCCloud != null) {
                    this.tRTCCloud!!.startLocalPreview(true, view)
                }
                //默认相机开启
                if (this.tRTCCloud != null) {
                    this.tRTCCloud!!.muteLocalVideo(false)
                }

            } else {
                if (this.tRTCCloud != null) {
                    this.tRTCCloud!!.stopLocalAudio()
                }
                if (this.tRTCCloud != null) {
                    this.tRTCCloud!!.stopLocalPreview()
                }
                helper.setGone(R.id.tvtc_block, false)
                // Removing during a bind is not allowed, so the removal is posted to run after
                // the current layout pass; errors are logged.
                try {
                    removeItemLater(liveVideoBean)
                } catch (e: java.lang.Exception) {
                    Log.e("移除报错", e.message ?: "")
                }
            }
        } else {
            setTRTCCloudParam(this.tRTCCloud!!)
            if (status) {
                helper.setGone(R.id.tvtc_block, true)
                // Runs on the main thread, at once if already there, unmuting the user's audio and
                // attaching their stream to this tile's view.
                ThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        tRTCCloud!!.muteRemoteAudio(userId, false)
                        tRTCCloud!!.startRemoteView(userId, view)
                    }
                })
                helper.setGone(R.id.tvtc_block, true)

            } else if (!liveVideoBean.isCreateUser) {//移除
                tRTCCloud!!.muteRemoteAudio(userId, false)
                tRTCCloud!!.stopRemoteView(userId)
                helper.setGone(R.id.tvtc_block, false)
                try {
                    removeItemLater(liveVideoBean)
                } catch (e: java.lang.Exception) {
                    Log.e("移除报错", e.message ?: "")
                }

            } else {
                // A user with isCreateUser set keeps a tile, with the stream stopped and the cover
                // layer shown.
                tRTCCloud!!.muteRemoteAudio(userId, false)
                tRTCCloud!!.stopRemoteView(userId)
                helper.setVisible(R.id.tvtc_block, true)
            }

        }


        // A lone tile in video mode is as tall as the app screen and 16:9 of that wide, with no
        // cap against the screen width. A height of 1080 gives 1920.
        if (itemCount == 1 && CodeMasterUtils.isVideoMode()) {
            val dp2px = ScreenUtils.getAppScreenHeight()
            //设置高
            //计算16:9 宽高
            val v = (dp2px * (16f / 9f)).toInt()
            helper.itemView.layoutParams.width = v
            helper.itemView.layoutParams.height = dp2px
            view.layoutParams.width = v
            view.layoutParams.height = dp2px
            if (CodeMasterUtils.isPdfMode()) {
                if (soundOff) {
                    helper.setImageResource(R.id.iv_mic, R.drawable.mic_off)
                } else {
                    helper.setImageResource(R.id.iv_mic, R.drawable.skin_mic_green)
                }
                helper.setVisible(R.id.tv_name, true)
            } else {
                helper.setVisible(R.id.tv_name, false).setVisible(R.id.iv_mic, false)
            }
        } else {
            helper.setVisible(R.id.tv_name, true)
            val height = DensityUtils.dip2px(context, 187f)
            // PDF mode: tiles are a third of the screen height tall, with a width from
            // DensityUtil.dp2px(context, 120f). A 2400-pixel screen gives a height of 800.
            if (CodeMasterUtils.isPdfMode()) {
                val dp2px = ScreenUtils.getScreenHeight() / 3
                val dp2px2 = DensityUtil.dp2px(context, 120f)
                //设置高
                helper.itemView.layoutParams.height = dp2px
                //设置宽
                helper.itemView.layoutParams.width = dp2px2
                view.layoutParams.height = dp2px
                view.layoutParams.width = dp2px2
                helper.setVisible(R.id.tv_name, true)
                    .setText(R.id.tv_name, textUtils(name))
                if (soundOff) {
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
        // A new listener is set on every bind, so it captures this bind's userId and bean.
        helper.getView<ShadowImageView>(R.id.iv_drop).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // Ends this user's talk in roomId on the server. Only a 200 reply changes the
                // list; other codes show the returned message.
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
                                        // The item is looked up when the reply arrives, so it
                                        // matches the current list; notifyDataSetChanged then
                                        // rebinds every tile, which reapplies the stream state for
                                        // each user.
                                        val adapterPosition = this@PlayVideoAdapter.data.indexOf(liveVideoBean)
                                        // indexOf matches by the bean's equals, so whether the
                                        // tile is found depends on how LiveVideoBean defines
                                        // equality.
                                        if (adapterPosition >= 0) {
                                            this@PlayVideoAdapter.remove(adapterPosition)
                                            this@PlayVideoAdapter.notifyDataSetChanged()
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
     * The bean is looked up again when the posted block runs. If it is already gone, for example
     * after the drop button removed it, nothing happens. Otherwise its first match is removed and
     * every tile is rebound.
     */
    private fun removeItemLater(item: LiveVideoBean) {
        Handler(Looper.getMainLooper()).post {
            val position = data.indexOf(item)
            if (position >= 0) {
                remove(position)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Same encoder setting on every bind: landscape mode, 15 fps and bitrate 550, with the
     * resolution constant set as given.
     */
    private fun setTRTCCloudParam(mTRTCCloud: TRTCCloud) {
        val encParam = TRTCCloudDef.TRTCVideoEncParam()
        encParam.videoResolution = 108;
        encParam.videoFps = 15
        encParam.videoBitrate = 550
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
        mTRTCCloud.setVideoEncoderParam(encParam);
    }

    /**
     * Names longer than four characters keep their first four plus "..", so "abcdefg" becomes
     * "abcd..". Shorter names are kept, and an empty one stays empty.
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
