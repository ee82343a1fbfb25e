/*
 * Shows a password screen for a live room and, once a password is submitted, makes three network
 * calls in a fixed order. It enters the room with the secret, then fetches the room status, then
 * fetches a Tencent Cloud live signature. Each call starts the next one only from its success
 * callback, so the room data and status are passed along as parameters rather than stored. On full
 * success it posts the room id on an event bus, opens either the broadcaster screen or the player
 * screen, and finishes. On a non-200 code or an exception it dismisses the wait tip and shows a
 * message dialog.
 */
package com.sellelio.live.ui.course

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.common.views.CEditText
import com.sellelio.live.R
import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.room.RoomStatus
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.network.bean.AppResponseBody

/**
 * 输入密码界面
 */
class InputPassActivity : AppCompatActivity() {

    /**
     * Defaults to 0. initListener always overwrites it from the intent, so it stays 0 when the
     * "createTime" extra is absent, and it is forwarded unchanged to the next screen.
     */
    private var createTime:Long = 0 //创建时间
    private var courseTitle:String = "" //课程名称

    /**
     * Plain accessors. Setting createTime before onCreate has no lasting effect because
     * initListener overwrites it, while courseTitle is replaced only when the "courseTitle" extra
     * is present.
     */
    fun getCreateTime():Long{
        return createTime
    }

    fun setCreateTime(createTime:Long){
        this.createTime = createTime
    }

    fun getCourseTitle():String{
        return courseTitle
    }

    fun setCourseTitle(courseTitle:String){
        this.courseTitle = courseTitle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_pass)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        // Must run after setContentView, because it looks up the password field and buttons by id.
        initListener()
    }

    private fun initListener() {
        val cEditText = findViewById<CEditText>(R.id.ce_passwd)
        findViewById<View>(R.id.iv_left).setOnClickListener { finish() }
        intent.getStringExtra("json")
        // Both ids fall back to -1 when missing and are used unchanged in the requests and in the
        // creator comparison in initQCloud.
        val userId = intent.getIntExtra("userId", -1)
        val roomId = intent.getIntExtra("roomId", -1)
        createTime = intent.getLongExtra("createTime",0)
        intent.getStringExtra("courseTitle")?.let { courseTitle = it } //课程名称
        val onFinish = object : CEditText.OnFinishListener {
            override fun onFinish(password: String?) {
                // A null or empty password only shows a toast. Otherwise a wait tip with a 3000 ms
                // tip time is shown before the enter request starts.
                if (!TextUtils.isEmpty(password)) {
                    TipDialog.showWait(this@InputPassActivity, "请稍后..").setTipTime(3000)
                    // TextUtils.isEmpty returned false, so password is non-null at this point.
                    enterRoom(roomId, userId, password!!)
                } else {
                    ToastUtils.showShort("请输入密码")
                }
            }
        }
        cEditText.setOnFinishListener(onFinish)
        findViewById<View>(R.id.tv_cancal).setOnClickListener { finish() }
        // The OK button calls the same listener with the field's current text, so the input finish
        // and the button share one empty check.
        findViewById<View>(R.id.tv_ok).setOnClickListener { onFinish.onFinish(cEditText.text.toString()) }
    }

    /**
     * 进入房间
     */
    private fun enterRoom(roomId: Int, userId: Int, secret: String) {
        // For example, roomId 12 and secret "abc" are serialized as {"roomId":12,"secret":"abc"}
        // and sent as the JSON body.
        val json: Map<String, Any?> = mapOf("roomId" to roomId, "secret" to secret)
        val params = GsonUtils.toJson(json)
        val request = MyOkHttp.post<AppResponseBody<RoomInters?>?>("alive/room/interact/enter") as PostRequest<AppResponseBody<RoomInters?>?>
        request.upJson(params).execute(object : JsonCallback<AppResponseBody<RoomInters?>?>() {
            override fun onSuccess(response: Response<AppResponseBody<RoomInters?>?>?) {
                // If the response or its body is null, no dialog is shown and the wait tip is left
                // to its own tip time.
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        if (body.code == 200) {
                            val data: RoomInters? = body.data
                            // The secret is stored for this room only after a 200 code, before the
                            // status request is made.
                            MyMMkvUtils.setRoomSecret(roomId, secret)
                            initRoomStatus(roomId, data, userId)
                        } else {
                            TipDialog.dismiss()
                            MessageDialog.show(this@InputPassActivity, "提示", "进入失败:" + body.msg)
                        }
                    }
                }
            }
        })
    }

    /**
     * 获取直播间状态
     */
    private fun initRoomStatus(
        roomId: Int,
        roomInters: RoomInters?,
        userId: Int
    ) {
        val request: GetRequest<AppResponseBody<RoomStatus?>?> = MyOkHttp.get<AppResponseBody<RoomStatus?>?>("alive/room/interact/getStatus") as GetRequest<AppResponseBody<RoomStatus?>?>
        request.params("roomId", roomId).execute(object : JsonCallback<AppResponseBody<RoomStatus?>?>() {
            override fun onSuccess(response: Response<AppResponseBody<RoomStatus?>?>?) {
                try {
                    val body = response?.body()
                    val roomStatus: RoomStatus?
                    if (body?.code == 200) {
                        roomStatus = body?.data
                        initQCloud(roomId, roomInters, roomStatus, userId)
                    } else {
                        TipDialog.dismiss()
                        MessageDialog.show(this@InputPassActivity, "提示", body?.msg)
                    }
                } catch (e: Exception) {
                    TipDialog.dismiss()
                    MessageDialog.show(this@InputPassActivity, "提示", e.message)
                }
            }
        })
    }

    /**
     * 获取腾讯云直播签名
     */
    private fun initQCloud(
        roomId: Int,
        roomInters: RoomInters?,
        roomStatus: RoomStatus?,
        userId: Int
    ) {
        QCloudUtils.getSign(object : JsonCallback<AppResponseBody<LiveTencentSign?>?>() {
            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign?>?>?) {
                try {
                    val body = response?.body()
                    if (body?.code == 200) {
                        LiveEventBus
                            .get<String>("TCP_SERVER_SUBSCRIBE_INTER_ROOM")
                            .post(roomId.toString())
                        // If data is null these dereferences throw, and the catch below shows the
                        // exception message instead of navigating.
                        val sdkAppId = body.data!!.sdkAppId
                        val userSign = body.data!!.userSign
                        val currentIdentify = MyMMkvUtils.getCurrentIdentify()
                        // The room status from initRoomStatus is required here, and a null status
                        // ends in the catch block.
                        val createUserId = roomStatus!!.createUserId

                        // The broadcaster view opens only when the stored identity is not
                        // "student" and the room creator is the current user. For example, a user
                        // with id 7 in a room whose createUserId is 7 gets LiveView, while a
                        // student, or an id of -1 against creator 7, gets LivePlay.
                        if ("student" != currentIdentify && createUserId == userId) {
                            ARouter.getInstance()
                                .build("/liveView/LiveView")
                                .withInt("sdkAppId", sdkAppId)
                                .withSerializable("roomStatus", roomStatus)
                                .withSerializable("roomInters", roomInters)
                                .withString("userSign", userSign)
                                .withInt("mRoomId", roomId)
                                .withInt("mUserId", userId)
                                .withLong("createTime",createTime)
                                .withString("courseTitle",courseTitle)
                                .navigation()
                        } else {
                            ARouter.getInstance()
                                .build("/liveView/LivePlay")
                                .withSerializable("roomInters", roomInters)
                                .withSerializable("roomStatus", roomStatus)
                                .withInt("sdkAppId", sdkAppId)
                                .withString("userSign", userSign)
                                .withInt("mRoomId", roomId)
                                .withInt("mUserId", userId)
                                .withLong("createTime",createTime)
                                .withString("courseTitle",courseTitle)
                                .navigation()
                        }
                        // Finishing after navigation removes this screen, so backing out of the
                        // live screen does not return to the password prompt.
                        finish()
                    } else if (body != null) {
                        TipDialog.dismiss()
                        MessageDialog.show(this@InputPassActivity, "提示", "获取直播签名失败，请联系管理员处理")
                    }
                } catch (e: Exception) {
                    TipDialog.dismiss()
                    MessageDialog.show(this@InputPassActivity, "提示", e.message)
                }
            }
        })
    }

    /**
     * The tip is dismissed and unloaded whenever this screen pauses, including when a routed live
     * screen covers it.
     */
    override fun onPause() {
        super.onPause()
        TipDialog.dismiss()
        TipDialog.unload()
    }
}
