/*
 * Screen that lets the user enter the live course room passed in the intent, or share that room to
 * WeChat. Entering runs a chain of three async requests: enterRoom posts the room JSON,
 * initRoomStatus fetches the room status, and initQCloud fetches a live SDK signature. Only then
 * does it route to the live view and close this screen. Each step starts the next one only when
 * its response code is 200; any other result ends the chain with a message dialog. Sharing builds
 * a share URL from the same room object, adds an optional 64×64 cover thumbnail, and hands it to
 * WeChatShareUtil.
 */
package com.sellelio.live.ui.course

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.config.AppConfig
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.BitmapUtils
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.WeChatShareUtil
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.live.R
import com.sellelio.live.bean.LiveAddRep
import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.room.RoomStatus
import com.sellelio.network.bean.AppResponseBody

import kotlinx.android.synthetic.main.activity_share_live.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The entry button uses an Anko onClick lambda, while this class is itself the click listener for
 * the four share icons. All paths read the room from liveAddRep.
 */
class ShareLiveActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null when the intent carries no "liveAddRep" extra. The entry button then just finishes the
     * screen, and the share branches do nothing.
     */
    var liveAddRep: LiveAddRep? = null
    /**
     * Assigned last in onCreate. While it is null, shareUrl is never invoked and status stays
     * null, which is not false, so no toast appears.
     */
    var weChatShareUtil: WeChatShareUtil? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The room is read from the intent before the base activity is set up
        liveAddRep = intent.getSerializableExtra("liveAddRep") as LiveAddRep?
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_live)
        // Must run after setContentView, because the synthetic view properties such as btn_in_live
        // look up views in the inflated layout.
        initView()
        initData()
        weChatShareUtil = WeChatShareUtil.getInstance(this)
    }

    private fun initData() {}
    private fun initView() {
        // Builds the enter-room body with gender fixed at 0, name from courseTitle, and roomId and
        // secret from the room. Gson serialises the map to a JSON string that is posted unchanged.
        btn_in_live.onClick {
            if (liveAddRep == null) {
                finish()
                return@onClick
            }
            if (liveAddRep != null) {
                val userId = MmkvHelper.getInstance().getString("USER_ID")
                val map: MutableMap<String, Any?> = mutableMapOf()
                map["gender"] = 0
                map["name"] = liveAddRep?.courseTitle
                map["roomId"] = liveAddRep?.id
                map["secret"] = liveAddRep?.secret
                // With no USER_ID stored in MMKV the tap does nothing. The stored string must
                // parse as an Int for toInt to succeed.
                if (userId != null) {
                    // The !! throws if the room has no id, before any request is sent.
                    enterRoom(GsonUtils.toJson(map), liveAddRep?.id!!, userId.toInt())
                }
            }
        }
        iv_qq.setOnClickListener(this)
        iv_qq_space.setOnClickListener(this)
        iv_we_friend.setOnClickListener(this)
        iv_we_chat.setOnClickListener(this)
    }

    /**
     * Last step of the entry chain, reached only after enter and getStatus both returned code 200.
     */
    private fun initQCloud(roomId: Int, mRoomInter: RoomInters?, roomStatus: RoomStatus?, userId: Int) {
        QCloudUtils.getSign(object : JsonCallback<AppResponseBody<LiveTencentSign>>() {
            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign>>?) {
                response?.let {
                    try {
                        response.body()?.let {
                            if (it.code == 200) {
                                // Publishes the room id as a string on the LiveEventBus channel
                                // before navigating. For example, roomId 15 posts "15" to any
                                // subscribers of that channel.
                                LiveEventBus
                                    .get<String>("TCP_SERVER_SUBSCRIBE_INTER_ROOM")
                                    .post(roomId.toString())
                                val sdkAppId = it.data!!.sdkAppId
                                val userSign = it.data!!.userSign
                                liveAddRep?.let {
                                    // Passes the signature, both earlier responses and the room
                                    // details as route extras. A null createTime throws at !!, and
                                    // the catch below shows that exception's message instead of
                                    // navigating.
                                    ARouter.getInstance().build("/liveView/LiveView")
                                        .withInt("sdkAppId", sdkAppId)
                                        .withSerializable("roomStatus", roomStatus)
                                        .withSerializable("roomInters", mRoomInter)
                                        .withString("userSign", userSign)
                                        .withInt("mRoomId", roomId).withInt("mUserId", userId)
                                        .withLong("createTime", liveAddRep!!.createTime!!)
                                        .withString("courseTitle", liveAddRep!!.courseTitle).navigation()
                                    // Closing after navigation removes this screen from the back
                                    // stack, so leaving the live view does not return here.
                                    finish()
                                }
                            } else {
                                // Every failure branch in the chain dismisses any TipDialog before
                                // showing its MessageDialog. Here the dialog reports that the live
                                // signature could not be obtained.
                                TipDialog.dismiss()
                                MessageDialog.show(this@ShareLiveActivity, "提示", "获取直播签名失败，请联系管理员处理")

                            }
                        }
                    } catch (e: Exception) {
                        TipDialog.dismiss()
                        MessageDialog.show(
                            this@ShareLiveActivity!!, "提示",
                            e.message
                        )
                    }
                }
            }
        })
    }

    /**
     * First step of the entry chain. If the response or its body is null, nothing is shown and the
     * chain simply stops. On code 200 the data, which may be null, is forwarded.
     */
    private fun enterRoom(json: String, roomId: Int, userId: Int) {
        MyOkHttp
            .post("alive/room/interact/enter")
            .upJson(json)
            .execute(object : JsonCallback<AppResponseBody<RoomInters?>>() {
                override fun onSuccess(response: Response<AppResponseBody<RoomInters?>>?) {
                    response?.let {
                        response.body()?.let {
                            if (it.code == 200) {
                                val inters = it.data
                                initRoomStatus(roomId, inters, userId)
                            } else {
                                // The dialog text joins a failure prefix with the server's msg.
                                TipDialog.dismiss()
                                MessageDialog.show(
                                    this@ShareLiveActivity!!, "提示",
                                    "进入失败:" + it.msg
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * Second step: queries the room status by roomId as a query parameter.
     */
    private fun initRoomStatus(roomId: Int, mRoomInter: RoomInters?, userId: Int) {
        MyOkHttp
            .get("alive/room/interact/getStatus")
            .params("roomId", roomId)
            .execute(object : JsonCallback<AppResponseBody<RoomStatus?>?>() {
                override fun onSuccess(response: Response<AppResponseBody<RoomStatus?>?>?) {
                    try {
                        val code = response?.body()?.code
                        // A missing response or body gives a null code and is handled the same as
                        // a non-200 code. In that case the dialog text may itself be null.
                        if (code == null || code != 200) {
                            TipDialog.dismiss()
                            MessageDialog.show(
                                this@ShareLiveActivity!!, "提示",
                                response?.body()?.msg
                            )
                            return
                        }
                        val roomStatus = response?.body()?.data
                        // A null data payload is still forwarded, because initQCloud accepts a
                        // nullable RoomStatus.
                        initQCloud(roomId, mRoomInter, roomStatus, userId)
                    } catch (e: Exception) {
                        TipDialog.dismiss()
                        MessageDialog.show(
                            this@ShareLiveActivity!!, "提示",
                            e.message
                        )
                    }
                }
            })
    }

    /**
     * Callback type used by getBitmap to deliver the loaded image.
     */
    interface GlideLoadBitmapCallback {
        fun getBitmapCallback(bitmap: Bitmap?)
    }

    /**
     * Dispatches on the clicked view's id. Any id other than the four listed is ignored.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            // WeChat session share, using scene value 0. The friends branch below is identical
            // except that it passes 1.
            R.id.iv_we_chat -> {
                try {
                    val courseTitle = liveAddRep?.courseTitle
                    val courseDescription = liveAddRep?.courseDescription
                    var webpageThumb: Bitmap? = null
                    liveAddRep?.also {
                        // The URL is the configured share base, followed by "share/", then
                        // roomType, "/" and id. For example, roomType 2 with id 15 gives the base
                        // followed by share/2/15.
                        val sessionUrl = AppConfig.getShareURL() + "share/" + liveAddRep!!.roomType +"/"+ liveAddRep!!.id
                        LogUtils.e("sessionUrl:$sessionUrl")
                        if (!TextUtils.isEmpty(it.cover)) {
                            // With a cover, the bitmap download and the share call both run on an
                            // IO-dispatcher coroutine. The scope is not tied to this activity, and
                            // launch returns at once, so the surrounding try does not cover work
                            // inside the coroutine.
                            CoroutineScope(Dispatchers.IO).launch {
                                webpageThumb = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), liveAddRep!!.cover, 64, 64)
                                val status = weChatShareUtil?.shareUrl(sessionUrl, courseTitle, webpageThumb, courseDescription, 0)
                                // Only an explicit false result shows the "WeChat not detected"
                                // toast; a null result shows nothing.
                                if (status == false) {
                                    ToastUtils.showLong("没检查到微信")
                                }
                            }
                        } else {
                            // This branch runs only when cover is empty, so the thumbnail stays
                            // null and the share is sent without an image.
                            if (!TextUtils.isEmpty(it.cover)) {
                                webpageThumb = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), liveAddRep!!.cover, 64, 64)
                            }
                            val status = weChatShareUtil?.shareUrl(sessionUrl, courseTitle, webpageThumb, courseDescription, 0)
                            if (status == false) {
                                ToastUtils.showLong("没检查到微信")
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // Moments/friends share with scene value 1. It follows the same cover and thumbnail
            // handling as the session share above.
            R.id.iv_we_friend -> {
                try {
                    val courseTitle = liveAddRep?.courseTitle
                    val courseDescription = liveAddRep?.courseDescription
                    var webpageThumb: Bitmap? = null
                    liveAddRep?.also {
                        val sessionUrl = AppConfig.getShareURL() + "share/" + liveAddRep!!.roomType +"/"+ liveAddRep!!.id
                        LogUtils.e("sessionUrl:$sessionUrl")
                        if (!TextUtils.isEmpty(it.cover)) {
                            CoroutineScope(Dispatchers.IO).launch {
                                webpageThumb = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), liveAddRep!!.cover, 64, 64)
                                val status = weChatShareUtil?.shareUrl(sessionUrl, courseTitle, webpageThumb, courseDescription, 1)
                                if (status == false) {
                                    ToastUtils.showLong("没检查到微信")
                                }
                            }
                        } else {
                            // Without a cover, the share is issued on the click thread with a null
                            // thumbnail.
                            val status = weChatShareUtil?.shareUrl(sessionUrl, courseTitle, webpageThumb, courseDescription, 1)
                            if (status == false) {
                                ToastUtils.showLong("没检查到微信")
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // The QQ and QQ-space icons only show a toast; nothing is shared.
            R.id.iv_qq -> ToastUtils.showLong("分享到QQ正在开发中..")
            R.id.iv_qq_space -> ToastUtils.showLong("分享到QQ空间正在开发中..")
        }
    }

    /**
     * Loads the uri through Glide as a Bitmap, center-cropped to 150×150. The image is delivered
     * asynchronously through the callback rather than returned.
     */
    fun  getBitmap(context: Context, uri: String, callback: GlideLoadBitmapCallback) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .centerCrop()
            .override(150, 150)
            .into(object : SimpleTarget<Bitmap?>() {

                // Only the success path is overridden, so a failed load never invokes the
                // callback.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    callback.getBitmapCallback(resource)
                }
            })
    }
}
