/*
 * Shows a share screen for a meeting room passed in through the intent, and lets the user either
 * enter the room or share a link to it. Entering runs three chained network calls: enterRoom posts
 * the room details, its success calls initRoomStatus to fetch the room status, and that success
 * calls initQCloud to fetch a signature. Only when all three return code 200 does it post the room
 * id on an event bus, start MeetingLiveActivity with the collected data, and finish. A failure at
 * any step dismisses the tip dialog and shows a message dialog. The share icons build a link from
 * the share base URL, roomType and id, optionally load a 64x64 cover thumbnail on an IO coroutine,
 * and hand everything to the share util with scene 0 or 1.
 */
package com.sellelio.live.ui.meeting

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.config.AppConfig
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.BitmapUtils
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.base.utils.WeChatShareUtil
import com.sellelio.common.bean.LiveTencentSign
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.QCloudUtils
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.CreateMeetingRep
import com.sellelio.live.bean.meeting.MeetingRoomInter
import com.sellelio.live.bean.meeting.MeetingRoomStatus
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity
import com.sellelio.network.bean.AppResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ShareMeetingLiveActivity: BaseActivity(), View.OnClickListener {

    /**
     * Room data every path reads. If the extra is missing it stays null, so the enter button just
     * finishes and the two share buttons do nothing.
     */
    var liveAddRep: CreateMeetingRep? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        liveAddRep = intent.getSerializableExtra("liveAddRep") as CreateMeetingRep?
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_live)
        initView()
        // Assigned after initView. Clicks can only arrive after onCreate returns, so the listeners
        // see it set.
        weChatShareUtil=WeChatShareUtil.getInstance(this)
    }

    private fun initView() {
        findViewById<Button>(R.id.btn_in_live).onClick {
            val mCourseAddRep = liveAddRep
            if (mCourseAddRep == null) {
                finish()
            } else {
                // The stored user id is a string and goes through Integer.parseInt below. If it is
                // null nothing happens and no progress is shown; if it is not numeric, parseInt
                // throws.
                val userID = MmkvHelper.getInstance().getString("USER_ID")
                // Serialized to JSON for the enter request, with gender fixed at 0. For example,
                // id 12 gives "roomId":12 next to the title and secret.
                val params = mutableMapOf(
                    "gender" to 0,
                        "name" to mCourseAddRep.courseTitle,
                    "roomId" to mCourseAddRep.id,
                    "secret" to mCourseAddRep.secret
                )
                if (userID != null) {
                    // This progress dialog is dismissed by MyDialogUtils.dismissDialog in
                    // initQCloud's onSuccess.
                    MyDialogUtils.showProgress(this@ShareMeetingLiveActivity, "请稍后..")
                    enterRoom(GsonUtils.toJson(params), mCourseAddRep.id, Integer.parseInt(userID))
                }
            }
        }
        findViewById<ImageView>(R.id.iv_qq).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_qq_space).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_we_friend).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_we_chat).setOnClickListener(this)
    }

    /**
     * Third step, reached only from initRoomStatus. It receives the results of the two earlier
     * calls and forwards them, together with the signature fields, as extras.
     */
    internal fun initQCloud(roomId: Int, mRoomInter: MeetingRoomInter?, roomStatus: MeetingRoomStatus?, userId: Int) {
        QCloudUtils.getSign(object : JsonCallback<AppResponseBody<LiveTencentSign>>() {
            override fun onSuccess(response: Response<AppResponseBody<LiveTencentSign>>?) {
                MyDialogUtils.dismissDialog()
                if (response != null) {
                    try {
                        val body = response.body()
                        if (body != null) {
                            if (body.code == 200) {
                                // Published before the next screen starts. Room id 12 is posted as
                                // the string "12".
                                LiveEventBus.get<String>("TCP_SERVER_SUBSCRIBE_INTER_ROOM").post(roomId.toString())
                                // If data is null, the !! throws, and the catch below shows the
                                // exception message.
                                val sdkAppId = body.data!!.sdkAppId
                                val userSign = body.data!!.userSign
                                val mCourseAddRep = liveAddRep
                                // If liveAddRep is null here, no screen is started and this
                                // activity stays open.
                                if (mCourseAddRep != null) {
                                    startActivity<MeetingLiveActivity>(
                                        "roomInters" to mRoomInter,
                                        "roomStatus" to roomStatus,
                                        "sdkAppId" to sdkAppId,
                                        "userSign" to userSign,
                                        "mRoomId" to roomId,
                                        "mUserId" to userId,
                                        "createTime" to mCourseAddRep.createTime,
                                        "courseTitle" to mCourseAddRep.courseTitle
                                    )
                                    finish()
                                    // Called right after finish so that the slide-to-bottom
                                    // animations apply to this transition.
                                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                                }
                            } else {
                                TipDialog.dismiss()
                                MessageDialog.show(this@ShareMeetingLiveActivity, "提示", "获取直播签名失败，请联系管理员处理")
                            }
                        }
                    } catch (e: Exception) {
                        TipDialog.dismiss()
                        MessageDialog.show(this@ShareMeetingLiveActivity, "提示", e.message)
                    }
                }

            }
        })
    }

    /**
     * First step. It runs on an IO coroutine and posts the JSON built in initView; a code 200
     * passes the returned room data, which may be null, on to initRoomStatus.
     */
    private fun enterRoom(json: String, roomId: Int, userId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            MyOkHttp.post("alive/meeting/interact/enter").upJson(json).execute(object : JsonCallback<AppResponseBody<MeetingRoomInter>>() {
                override fun onSuccess(response: Response<AppResponseBody<MeetingRoomInter>>?) {
                    // A null response or body is ignored, with no dialog shown.
                    response?.body()?.let {
                        if (it.code == 200) {
                            val roomInter = it.data
                            this@ShareMeetingLiveActivity.initRoomStatus(roomId, roomInter, userId)
                        } else {
                            TipDialog.dismiss()
                            MessageDialog.show(this@ShareMeetingLiveActivity, "提示", "进入失败:" + it.msg)
                        }
                    }
                }
            })
        }

    }


    /**
     * Second step. It sends a GET with roomId as a query parameter, and a code 200 passes the
     * status to initQCloud.
     */
    internal fun initRoomStatus(roomId: Int, mRoomInter: MeetingRoomInter?, userId: Int) {
        CoroutineScope(Dispatchers.IO).launch{
            MyOkHttp.get("alive/meeting/interact/getStatus").params("roomId", roomId).execute(object : JsonCallback<AppResponseBody<MeetingRoomStatus>>() {
                override fun onSuccess(response: Response<AppResponseBody<MeetingRoomStatus>>?) {
                    try {
                        val body = response?.body()
                        // This is false when the response or body is null, so those cases take the
                        // else branch with a null message.
                        if (body?.code == 200) {
                            val roomStatus = body.data
                            this@ShareMeetingLiveActivity.initQCloud(roomId, mRoomInter, roomStatus, userId)
                        } else {
                            TipDialog.dismiss()
                            MessageDialog.show(this@ShareMeetingLiveActivity, "提示", body?.msg)
                        }
                    } catch (e: Exception) {
                        TipDialog.dismiss()
                        MessageDialog.show(this@ShareMeetingLiveActivity, "提示", e.message)
                    }

                }
            })
        }
    }
    /**
     * Set in onCreate and used by the scene 1 share path. The scene 0 path with a cover uses the
     * static WeChatShareUtil.weChatShareUtil instead.
     */
    var weChatShareUtil: WeChatShareUtil? = null

    /**
     * Dispatches the four share icons registered in initView; any other id falls through the when
     * and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_qq -> {
                ToastUtils.showLong("分享到QQ正在开发中..")
            }
            R.id.iv_qq_space -> {
                ToastUtils.showLong("分享到QQ空间正在开发中..")
            }
            // Passes scene 0 to shareUrl; the iv_we_friend branch passes 1.
            R.id.iv_we_chat -> {
                if (liveAddRep != null) {
                    val mCourseAddRep = liveAddRep
                    val title = mCourseAddRep!!.courseTitle
                    val content = mCourseAddRep.courseDescription
                    var thumb: Bitmap? = null
                    // The link is the share base URL + "share/" + roomType + "/" + id. For
                    // example, roomType 2 and id 12 give base + "share/2/12".
                    val sessionUrl = (AppConfig.getShareURL() + "share/" + mCourseAddRep.roomType
                            + "/" + mCourseAddRep.id)
                    LogUtils.e("sessionUrl:$sessionUrl")
                    if (!TextUtils.isEmpty(mCourseAddRep.cover)) {
                        // When there is a cover, the bitmap is fetched on an IO coroutine, scaled
                        // to 64x64 with the top activity as context, and the share call also runs
                        // on that coroutine.
                        CoroutineScope(Dispatchers.IO).launch {
                            thumb = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), mCourseAddRep.cover, 64, 64)
                            val shareUrl = WeChatShareUtil.weChatShareUtil?.shareUrl(sessionUrl, title, thumb, content, 0)
                            // Only an explicit false return shows the toast; a null result, when
                            // the util is null, shows nothing.
                            if (shareUrl == false) {
                                ToastUtils.showLong("没检查到微信")
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(mCourseAddRep.cover)) {
                            thumb = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), mCourseAddRep.cover, 64, 64)
                        }
                        // In this branch the cover is empty, so thumb is still null when shared.
                        val shareUrl = weChatShareUtil?.shareUrl(sessionUrl, title, thumb, content, 0)
                        if (shareUrl == false) {
                            ToastUtils.showLong("没检查到微信")
                        }
                    }
                }


            }
            // Mirrors the iv_we_chat branch but passes scene 1, and uses the weChatShareUtil field
            // in both the cover and no-cover paths.
            R.id.iv_we_friend -> {
                if (liveAddRep != null) {
                    val mCourseAddRep = liveAddRep
                    val title = mCourseAddRep?.courseTitle
                    val content = mCourseAddRep?.courseDescription
                    var thumb: Bitmap? = null
                    val sessionUrl = (AppConfig.getShareURL() + "share/" + mCourseAddRep?.roomType
                            + "/" + mCourseAddRep?.id)
                    LogUtils.e("sessionUrl:$sessionUrl")
                    if (!TextUtils.isEmpty(mCourseAddRep?.cover)) {
                        CoroutineScope(Dispatchers.IO).launch {
                            thumb = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), mCourseAddRep?.cover, 64, 64)
                            val shareUrl = weChatShareUtil?.shareUrl(sessionUrl, title, thumb, content, 1)
                            if (shareUrl == false) {
                                ToastUtils.showLong("没检查到微信")
                            }
                        }
                    } else {
                        // No cover, so the link is shared with a null thumb.
                        val shareUrl = weChatShareUtil?.shareUrl(sessionUrl, title, thumb, content, 1)
                        if (shareUrl == false) {
                            ToastUtils.showLong("没检查到微信")
                        }
                    }
                }


            }
        }
    }
}
