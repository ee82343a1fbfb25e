/*
 * Asks for a meeting room password and, once the server accepts it, runs three chained network
 * calls before opening a room screen. initListener reads the starting intent's extras and wires
 * the password field and the OK button to the same handler, which calls enterRoom. Its success
 * calls initRoomStatus, whose success calls initQCloud, which starts MeetingPlayActivity or
 * MeetingLiveActivity and finishes this screen. The wait tip shown at the start is dismissed on
 * each failure branch and whenever the activity pauses. createTime and courseTitle are the only
 * fields, and both are forwarded unchanged to whichever room screen opens.
 */
package com.sellelio.live.ui.meeting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.common.views.CEditText
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity
import com.sellelio.live.ui.meeting.play.MeetingPlayActivity
import com.sellelio.network.bean.AppResponseBody
import org.jetbrains.anko.startActivity

class InputPassMeetingActivity : AppCompatActivity() {

    /**
     * Stays 0 when the intent has no "createTime" extra.
     */
    var createTime = 0L
    /**
     * Stays empty unless the intent carries a non-null "courseTitle" extra.
     */
    var courseTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_pass)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        initListener()
    }

    private fun initListener() {
        val ce = findViewById<CEditText>(R.id.ce_passwd)
        findViewById<View>(R.id.iv_left).setOnClickListener { finish() }
        val json = intent.getStringExtra("json")
        // roomId and userId fall back to -1 when the extras are missing, and -1 is then passed
        // along the chain as is.
        val userId = intent.getIntExtra("userId", -1)
        val roomId = intent.getIntExtra("roomId", -1)
        createTime = intent.getLongExtra("createTime",0L)
        intent.getStringExtra("courseTitle")?.let { courseTitle = it }
        val onFinish = object : CEditText.OnFinishListener {
            override fun onFinish(content: String?) {
                // Empty or null input only shows a toast and sends no request, so content is
                // non-null in this branch and the !! below holds.
                if (!TextUtils.isEmpty(content)) {
                    // The wait tip is given a 3000 ms tip time, and the failure branches further
                    // down also dismiss it themselves.
                    TipDialog.showWait(this@InputPassMeetingActivity, "请稍后..").setTipTime(3000)
                    enterRoom(json, roomId, userId, content!!)
                } else
                    ToastUtils.showShort("请输入密码")
            }
        }
        ce.setOnFinishListener(onFinish)
        findViewById<View>(R.id.tv_cancal).setOnClickListener { finish() }
        // OK enters with the password typed so far, as a finished input does.
        findViewById<View>(R.id.tv_ok).setOnClickListener { onFinish.onFinish(ce.text.toString()) }
    }

    /**
     *进入房间
     */
    private fun enterRoom(json: String?, roomId: Int, userId: Int, secret: String) {
        // Sent as a JSON object with the two keys, for example {"roomId":12,"secret":"abc"} for
        // room 12 with the password abc.
        val body = GsonUtils.toJson(mapOf("roomId" to roomId, "secret" to secret))
        MyOkHttp.post("alive/meeting/interact/enter").upJson(body)
            .execute(object : JsonCallback<AppResponseBody<MeetingRoomInter>>() {
                override fun onSuccess(response: Response<AppResponseBody<MeetingRoomInter>>?) {
                    // A null response or body ends the chain with no message, so the user sees
                    // only the wait tip until it closes.
                    val body1 = response?.body() ?: return
                    if (body1.code == 200) {
                        val mRoomInter = body1.data
                        // The password is stored for this room only after the server returns code
                        // 200.
                        MyMMkvUtils.setRoomSecret(roomId, secret)
                        initRoomStatus(roomId, mRoomInter, userId)
                    } else {
                        TipDialog.dismiss()
                        MessageDialog.show(this@InputPassMeetingActivity, "提示", "进入失败:${body1.msg}")
                    }
                }
            })
    }

    /**
     *获取房间状态
     */
    private fun initRoomStatus(roomId: Int, mRoomInter: MeetingRoomInter, userId: Int) {
        // A GET request with roomId as its query parameter.
        MyOkHttp.get("alive/meeting/interact/getStatus")
            .params("roomId", roomId)
            .execute(object : JsonCallback<AppResponseBody<MeetingRoomStatus>>() {
                override fun onSuccess(response: Response<AppResponseBody<MeetingRoomStatus>>?) {
                    try {
                        val body = response?.body()
                        // A null body also takes this branch, because null is not equal to 200, so
                        // body is non-null past this check.
                        if (body?.code != 200) {
                            TipDialog.dismiss()
                            MessageDialog.show(this@InputPassMeetingActivity, "提示", body?.msg)
                            return
                        }
                        // data may still be null here, and then the roomStatus!! in initQCloud
                        // throws inside that method's try block and shows its message.
                        val roomStatus = body?.data
                        initQCloud(roomId, mRoomInter, roomStatus, userId)
                    } catch (e: Exception) {
                        TipDialog.dismiss()
                        MessageDialog.show(this@InputPassMeetingActivity, "提示", e.message)
                    }
                }
            })
    }

    /**
     *初始化直播参数
     */
    private fun initQCloud(
        roomId: Int,
        mRoomInter: MeetingRoomInter,
        roomStatus: MeetingRoomStatus?,
        userId: Int
    ) {
        // The sign request does not take roomId, which is used here only for the subscription post
        // and the screen extras.
        QCloudUtils.getSign(object : JsonCallback<AppResponseBody<LiveTencentSign>>() {
            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign>>?) {
                if (response == null) return
                try {
                    val body = response.body() ?: return
                    if (body.code == 200) {
                        // The subscription is posted before the sign data is read, so it goes out
                        // even if a !! below throws.
                        LiveEventBus.get<String>("TCP_SERVER_SUBSCRIBE_INTER_ROOM")
                            .post(roomId.toString())
                        val sdkAppId = body.data!!.sdkAppId
                        val userSign = body.data!!.userSign
                        val className2Live = MyMMkvUtils.getCurrentIdentify()
                        val roomCreateUserId = roomStatus!!.createUserId
                        // A student identity, or any user who did not create the room, gets the
                        // player screen, and only the creator with another identity gets the live
                        // screen. For example, with createUserId 5, userId 5 and identity
                        // "teacher" the live screen opens, while userId 7 opens the player.
                        if (className2Live == "student" || roomCreateUserId != userId)
                            startActivity<MeetingPlayActivity>(
                                "roomInters" to mRoomInter,
                                "roomStatus" to roomStatus,
                                "sdkAppId" to sdkAppId,
                                "userSign" to userSign,
                                "mRoomId" to roomId,
                                "mUserId" to userId,
                                "createTime" to createTime,
                                "courseTitle" to courseTitle
                            )
                        else
                            startActivity<MeetingLiveActivity>(
                                "roomInters" to mRoomInter,
                                "roomStatus" to roomStatus,
                                "sdkAppId" to sdkAppId,
                                "userSign" to userSign,
                                "mRoomId" to roomId,
                                "mUserId" to userId,
                                "createTime" to createTime,
                                "courseTitle" to courseTitle
                            )
                        // Finishing removes the password screen from the back stack, and the
                        // transition is overridden after finish so the bottom slide animation is
                        // applied.
                        finish()
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    } else {
                        TipDialog.dismiss()
                        MessageDialog.show(this@InputPassMeetingActivity, "提示", "获取直播签名失败，请联系管理员处理")
                    }
                } catch (e: Exception) {
                    TipDialog.dismiss()
                    MessageDialog.show(this@InputPassMeetingActivity, "提示", e.message)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when the room screen opens on top, so the tip dialog is
        // dismissed and unloaded then.
        TipDialog.dismiss()
        TipDialog.unload()
    }
}
