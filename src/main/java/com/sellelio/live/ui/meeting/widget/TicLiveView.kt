/*
 * A custom FrameLayout that hosts a Tencent TIC classroom with its interactive whiteboard. doInit
 * sets up the TICManager singleton, registers this view for IM, event and room callbacks, and logs
 * in; either login outcome leads to joinClass. joinClass hands a MyBoardCallback to the classroom,
 * and that callback's onTEBInit places the board's render view into the inflated container. After
 * that, the public on* methods forward drawing, page and file commands to the controller held in
 * mBoard, while TIC events and room requests pass to the host through TicLiveCallback. Touch
 * interception tells taps from swipes for OnClickListener, and unInit releases the SDK and clears
 * both references.
 */
package com.sellelio.live.ui.meeting.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.live.R
import com.sellelio.live.tencent.meeting.tic.core.TICClassroomOption
import com.sellelio.live.tencent.meeting.tic.core.TICManager
import com.sellelio.live.tencent.meeting.tic.core.impl.TICManagerImpl
import com.tencent.rtmp.TXLog
import com.tencent.teduboard.TEduBoardController
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Serves as its own listener for TIC IM status, classroom events and room callbacks, so all of
 * them share the fields below.
 */
class TicLiveView : FrameLayout, View.OnClickListener, TICManager.TICIMStatusListener,
    TICManager.TICEventListener, TICManagerImpl.TicCallback {

    companion object {
        private const val TAG = "TICClassMainActivity"
    }

    /**
     * Called from MyBoardCallback.onTEBGotoBoard, so the host hears every board switch; it stays
     * null until setBoardCallback is called.
     */
    private var boardCallback: BoardCallback? = null

    /**
     * Inside the class, including MyBoardCallback, an unqualified TAG resolves to this instance
     * property, the class's simple name, rather than the companion constant.
     */
    val TAG: String = javaClass.simpleName

    /**
     * Read from the manager in doInit and cleared in unInit; while it is null, every `mBoard?.`
     * call in the command methods does nothing.
     */
    var mBoard: TEduBoardController? = null
    /**
     * Looked up again on each addBoardView call and used by onWBContainerEnable; it is null until
     * the board has first been added.
     */
    var mBoardContainer: FrameLayout? = null
    var mTicManager: TICManager? = null
    var mTicLiveCallback: TicLiveCallback? = null
    /**
     * Created anew on each joinClass and passed to the classroom option, so the board SDK reports
     * to the latest instance.
     */
    var mBoardCallback: MyBoardCallback? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }


    /**
     * Order matters: mRoomId must be stored before joinClass reads it, and initSDK must run first
     * because it assigns mTicManager, which every later line uses through `?.`. Because joinClass
     * starts in both branches of the login callback, a failed login still attempts to enter the
     * classroom.
     */
    fun doInit(mUserID: String, mUserSig: String, mRoomId: Int, appId: Int) {
        this.mRoomId = mRoomId
        initSDK(appId)
        mTicManager?.addIMStatusListener(this)
        mTicManager?.addEventListener(this)
        mTicManager?.sendOfflineRecordInfo()
        mTicManager?.setTicCallback(this)
        mBoard = mTicManager?.boardController

        // Both branches log and call joinClass; the error branch passes on no error to the caller.
        mTicManager?.login(mUserID, mUserSig, object : TICManager.TICCallback<Any> {
            override fun onSuccess(data: Any?) {
                joinClass()
                Log.e(TAG, "==login==$data")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                Log.e(TAG, "==login==$mUserID$errMsg")
                Log.e(TAG, "==login==$errMsg")
                joinClass()
            }
        })
    }

    /**
     * Uses the manager singleton, so several views calling doInit share one manager and initialise
     * it again with the given appId.
     */
    private fun initSDK(appId: Int) {
        mTicManager = TICManager.getInstance()
        mTicManager?.init(context, appId)
        Log.e(TAG, "==initSDK==" + appId.toString())
    }

    /**
     * Runs from onTEBInit, which may fire more than once. Any earlier render view is removed and
     * the container is emptied, so only one copy is ever attached. New boards start with brush
     * thickness 4, drawing off, data sync on and video controls hidden. Any exception is logged
     * and swallowed, which can leave the container empty.
     */
    fun addBoardView() {
        try {
            removeBoardView()
            mBoardContainer = findViewById<View>(R.id.board_view_container) as FrameLayout
            val view: View? = mBoard?.boardRenderView
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            //画板容器是否需要清理，避免重复回调创建时添加多个
            mBoardContainer?.removeAllViews()
            mBoardContainer?.addView(view, params)

            mBoard?.brushThin = 4
            mBoard?.setDrawEnable(false)
            mBoard?.setDataSyncEnable(true)
            // 背景颜色设置为透明，可不设置该部分和对应布局属性
            view?.setBackgroundColor(Color.TRANSPARENT)
            mBoard?.showVideoControl(false)
            postToast("正在使用白板：" + TEduBoardController.getVersion(), true)
        } catch (e: Exception) {
            Log.e(TAG, "初始化白板发生异常")
        }
    }

    /**
     * Detaches the current render view from the container only when the controller, the container
     * and the view all exist.
     */
    private fun removeBoardView() {
        if (mBoard != null) {
            val view: View? = mBoard?.boardRenderView
            if (mBoardContainer != null && view != null && mBoardContainer != null) {
                mBoardContainer?.removeView(view)
            }
        }
    }

    /**
     * Board SDK callbacks that need the view go through the weak reference and do nothing once the
     * view has been collected. Most other events are only logged.
     */
    inner class MyBoardCallback(
        activityEx: TicLiveView
    ) : TEduBoardController.TEduBoardCallback {
        private val mActivityRef: WeakReference<TicLiveView> = WeakReference(activityEx)
        override fun onTEBInit() {
            val activity: TicLiveView? = mActivityRef.get()
            activity?.addBoardView()
        }

        override fun onTEBHistroyDataSyncCompleted() {
            val activity: TicLiveView? = mActivityRef.get()
            activity?.onTEBHistroyDataSyncCompleted()
        }

        override fun onTEBError(code: Int, msg: String) {
            TXLog.i(TAG, "onTEBError:$code|$msg")
        }

        override fun onTEBWarning(code: Int, msg: String) {
            TXLog.i(TAG, "onTEBWarning:$code|$msg")
        }

        override fun onTEBRefresh() {}
        override fun onTEBAddBoard(boardId: List<String>, fileId: String) {
            TXLog.i(TAG, "onTEBAddBoard:$fileId")
        }

        override fun onTEBDeleteBoard(boardId: List<String>, fileId: String) {
            TXLog.i(TAG, "onTEBDeleteBoard:$fileId|$boardId")
        }

        /**
         * The one board event passed on to the host, through boardCallback.
         */
        override fun onTEBGotoBoard(boardId: String, fileId: String) {
            TXLog.i(TAG, "onTEBGotoBoard:$fileId|$boardId")
            boardCallback?.call()
        }

        override fun onTEBGotoStep(currentStep: Int, total: Int) {
            TXLog.i(TAG, "onTEBGotoStep:$currentStep|$total")
        }

        override fun onTEBRectSelected() {
            TXLog.i(TAG, "onTEBRectSelected:")
        }

        /**
         * Mirrors the SDK's redo availability into mCanRedo; nothing here reads it, so hosts can
         * check it.
         */
        override fun onTEBRedoStatusChanged(canRedo: Boolean) {
            val activity: TicLiveView? = mActivityRef.get()
            activity?.mCanRedo = canRedo
        }

        /**
         * Mirrors undo availability into mCanUndo in the same way as redo.
         */
        override fun onTEBUndoStatusChanged(canUndo: Boolean) {
            val activity: TicLiveView? = mActivityRef.get()
            activity?.mCanUndo = canUndo
        }

        override fun onTEBSwitchFile(fileId: String) {
        }

        /**
         * Switches the board to each file as soon as its transcoded version is added.
         */
        override fun onTEBAddTranscodeFile(fileId: String) {
            onGotoFile(fileId)
            TXLog.i(TAG, "onTEBAddTranscodeFile: 添加文件转码回调$fileId")
        }

        override fun onTEBDeleteFile(fileId: String) {
        }

        /**
         * Asks the controller for the new image file's info through the weak reference.
         */
        override fun onTEBAddImagesFile(fileId: String) {
            Log.i(TAG, "onTEBAddImagesFile:$fileId")
            val activity: TicLiveView? = mActivityRef.get()
            activity?.mBoard?.getFileInfo(fileId)
        }

        override fun onTEBSnapshot(path: String?, code: Int, message: String?) {}
        override fun onTEBSyncData(data: String) {
        }

        override fun onTEBH5FileStatusChanged(fileId: String, status: Int) {
        }

        override fun onTEBVideoStatusChanged(fileId: String, status: Int, progress: Float, duration: Float) {
            Log.i(TAG, "onTEBVideoStatusChanged:$fileId | $status|$progress")
        }

        override fun onTEBAudioStatusChanged(elementId: String?, status: Int, progress: Float, duration: Float) {
            TODO("Not yet implemented")
        }

        override fun onTEBFileUploadProgress(
            path: String,
            currentBytes: Int,
            totalBytes: Int,
            uploadSpeed: Int,
            percent: Float
        ) {
            TXLog.i(TAG, "onTEBFileUploadProgress:$path percent:$percent")
        }

        override fun onTEBFileUploadStatus(path: String, status: Int, code: Int, statusMsg: String) {
            TXLog.i(TAG, "onTEBFileUploadStatus:$path status:$status")
        }

        override fun onTEBFileTranscodeProgress(
            path: String,
            errorCode: String,
            errorMsg: String,
            result: TEduBoardController.TEduBoardTranscodeFileResult
        ) {
        }

        override fun onTEBImageStatusChanged(boardId: String, url: String, status: Int) {
            TXLog.i(TAG, "onTEBImageStatusChanged:$boardId|$url|$status")
        }

        override fun onTEBSetBackgroundImage(url: String) {
            Log.i(TAG, "onTEBSetBackgroundImage:$url")
        }

        override fun onTEBAddImageElement(url: String) {
            Log.i(TAG, "onTEBAddImageElement:$url")
        }

        override fun onTEBBackgroundH5StatusChanged(boardId: String, url: String, status: Int) {
            Log.i(
                TAG,
                "onTEBBackgroundH5StatusChanged:" + boardId + " url:" + url + " status:" + status
            )
        }

        override fun onTEBAddElement(elementId: String?, url: String?) {
            TODO("Not yet implemented")
        }

        override fun onTEBH5PPTStatusChanged(status: Int, fileId: String?, message: String?) {
            LogUtils.e("onTEBH5PPTStatusChanged", status, fileId, message)
        }
    }

    /**
     * Marks that the board has replayed its history; the flag stays true until the view is
     * recreated.
     */
    private fun onTEBHistroyDataSyncCompleted() {
        mHistroyDataSyncCompleted = true
        postToast("历史数据同步完成", false)
    }

    override fun onClick(v: View) {

    }

    /**
     * The board init param gives an opaque red brush, with RGBA values 255, 0, 0, 255, and a
     * smoothLevel of 0. The classroom id comes from mRoomId, which stays 77 unless doInit set it.
     * The result is only logged: errCode 10015 gets the "classroom does not exist" message and any
     * other code the generic failure message.
     */
    private fun joinClass() {
        mBoardCallback = MyBoardCallback(this)
        val param = TEduBoardController.TEduBoardInitParam()
        param.brushColor = TEduBoardController.TEduBoardColor(255, 0, 0, 255)
        param.smoothLevel = 0f
        val option = TICClassroomOption()
        option.classId = mRoomId
        option.boardCallback = mBoardCallback
        option.boardInitPara = param
        mTicManager?.joinClassroom(
            option, object : TICManager.TICCallback<Any?> {
                override fun onSuccess(data: Any?) {

                    postToast("进入课堂成功:$mRoomId")

                }

                override fun onError(module: String, errCode: Int, errMsg: String) {
                    if (errCode == 10015) {
                        postToast("课堂不存在:$mRoomId err:$errCode msg:$errMsg")
                    } else {
                        postToast("进入课堂失败:$mRoomId err:$errCode msg:$errMsg")
                    }
                }
            })
    }

    /**
     * Implemented by the host. This view forwards membership changes, room enter and exit
     * requests, and SEI data to it.
     */
    interface TicLiveCallback {
        fun quitClass()
        fun onTICMemberQuit(userList: List<String>)
        fun onTICMemberJoin(userList: List<String>)
        fun quitClassRoom()
        fun doEnterRoom()
        fun doExitRoom()
        fun sendSEIMsg(data: ByteArray?, repeatCount: Int)
    }

    /**
     * Passes false to quitClassroom. The host's quitClass runs on success and on error alike, so
     * the host always leaves.
     */
    fun quitClass() {
        mTicManager?.quitClassroom(false, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
                postToast("quitClassroom#onSuccess: $data", true)
                mTicLiveCallback?.quitClass()
            }

            override fun onError(module: String, errCode: Int, errDesc: String) {
                postToast("quitClassroom#onError: errCode = $errCode  description $errDesc")
                mTicLiveCallback?.quitClass()
            }
        })
    }

    /**
     * Room id used by joinClass; defaults to 77 when doInit has not supplied one.
     */
    var mRoomId = 77
    var mCanUndo = false
    var mCanRedo = false
    var mHistroyDataSyncCompleted = false

    /**
     * Writes the message to the error log when it is non-null; nothing is shown on screen.
     */
    fun postToast(msg: String?) {
        if (msg != null) {
            Log.e(TAG, msg)
        }
    }

    /**
     * Behaves like the one-argument version: the toast flag is not read.
     */
    fun postToast(msg: String?, toast: Boolean) {
        if (msg != null) {
            Log.e(TAG, msg)
        }
    }

    override fun onTICMemberJoin(userList: List<String>) {
        mTicLiveCallback?.onTICMemberJoin(userList)

    }

    override fun onTICMemberQuit(userList: List<String>) {

        mTicLiveCallback?.onTICMemberQuit(userList)
    }

    /**
     * Only one host is kept; a later call replaces the earlier one.
     */
    fun setTicLiveCallListener(ticLiveCallback: TicLiveCallback) {
        mTicLiveCallback = ticLiveCallback
    }

    /**
     * Inflates the layout into this view, which is why addBoardView can find board_view_container
     * with findViewById.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.activity_meeting_live, this)
        initView()
    }

    private fun initView() {

    }

    fun enterRoom() {
        mTicManager?.enterRoom()
    }

    /**
     * The room callback's exit request goes to the host as doExitRoom; joinRoom below likewise
     * becomes doEnterRoom, ignoring scene.
     */
    override fun exitRoom() {
        mTicLiveCallback?.doExitRoom()
    }

    fun onAddImagesFile(urls: List<String?>?) {

    }

    override fun joinRoom(scene: Int) {
        mTicLiveCallback?.doEnterRoom()
    }

    override fun sendSEIMsg(data: ByteArray?, repeatCount: Int) {
        mTicLiveCallback?.sendSEIMsg(data, repeatCount)
    }

    /**
     * Posts the change to the UI thread, so it is callable from any thread; setDrawEnable below
     * applies it on the caller's thread.
     */
    fun enableSetDrawEnable(enable: Boolean) {
        ThreadUtils.runOnUiThread {
            mBoard?.setDrawEnable(enable)

        }
    }

    fun setDrawEnable(enable: Boolean) {
        mBoard?.setDrawEnable(enable)
    }

    /** Whether the board's container takes touches. */
    fun onWBContainerEnable(enable: Boolean) {
        mBoardContainer?.isEnabled = enable
    }

    /**
     * Switches board data sync on the UI thread; addBoardView turns it on by default.
     */
    fun onSyncDrawEnable(syncDrawEnable: Boolean) {
        ThreadUtils.runOnUiThread {
            mBoard?.setDataSyncEnable(syncDrawEnable)


        }
    }

    fun onUndo() {
        mBoard?.undo()

    }

    fun onRedo() {
        mBoard?.redo()
    }

    /**
     * Calls clear with true.
     */
    fun onClear() {
        mBoard?.clear(true)
    }

    fun onReset() {
        mBoard?.reset()
    }

    open fun onAddBoard(boardId: String?) {
        mBoard?.addBoard(boardId)
    }

    /**
     * 删除白板
     */
    fun onDeleteBoard(boardId: String?) {
        mBoard?.deleteBoard(boardId)
    }

    /**
     * 跳转到指定白板
     */
    fun onGotoBoard(boardId: String?) {
        mBoard?.gotoBoard(boardId)
    }

    /**
     * 跳转到上一步
     */
    fun onPrevStep() {
        mBoard?.prevStep()
    }

    /**
     * 跳到下一步
     */
    fun onNextStep() {
        mBoard?.nextStep()
    }

    /**
     * 跳到上一页
     */
    fun onPrevBoard() {
        mBoard?.prevBoard()
    }

    /**
     * 跳到下一页
     */
    fun onNextBoard() {
        mBoard?.nextBoard()
    }

    /**
     * 设置当前工具
     */
    fun onSetToolType(type: Int) {
        mBoard?.toolType = type
    }

    /**
     *设置画笔粗细
     */
    fun onBrushThin(size: Int) {
        mBoard?.brushThin = size
    }

    /**
     * 设置文字大小
     */
    fun onSetTextSize(size: Int) {
        mBoard?.setTextSize(size)
    }

    /**
     * 设置画笔颜色
     */
    fun onSetBrushColor(color: Int) {
        // Builds the SDK colour from a single packed int; text and background colours below use
        // the same conversion.
        val brushColor = TEduBoardController.TEduBoardColor(color)
        mBoard?.brushColor = brushColor
    }

    /**
     * 设置文字颜色
     */
    fun onSetTextColor(color: Int) {
        val textColor = TEduBoardController.TEduBoardColor(color)
        mBoard?.textColor = textColor
    }

    /**
     * 设置文字样式
     */
    fun onSetTextStyle(type: Int) {
        mBoard?.textStyle = type
    }

    /**
     * 设置白板背景颜色
     */
    fun onSetBackgroundColore(color: Int) {
        val backgroundColor = TEduBoardController.TEduBoardColor(color)
        mBoard?.setBackgroundColor(backgroundColor)
    }

    /**
     * 设置白板缩放比例
     */
    open fun onScale(scale: Int) {

        mBoard?.setBoardScale(scale)
    }

    /**
     * 设置宽高比
     */
    fun onSetRatio(ratio: String?) {
        mBoard?.setBoardRatio(ratio)
    }

    /**
     * 设置适配模式
     */
    fun onSetFitMode(mode: Int) {
        mBoard?.setBoardContentFitMode(mode)
    }

    /**
     * 转码文件
     */
    fun onTransCodeFile(data: TEduBoardController.TEduBoardTranscodeFileResult?) {
        // Adds the transcoded file, set to true, and logs the value the controller returns.
        LogUtils.e(mBoard?.addTranscodeFile(data, true))
    }

    /**
     * 添加一个H5课件
     */
    fun onAddH5File(url: String) {
        mBoard?.addH5File(url)
    }

    fun onDeleteFile(fileId: String?) {
        mBoard?.deleteFile(fileId)
    }

    fun onGotoFile(fid: String?) {
        mBoard?.switchFile(fid)
    }

    /**
     * 播放视频文件
     */
    fun onPlayVideoFile(url: String?) {
        mBoard?.addVideoFile(url)
    }

    fun onShowVideoCtrl(value: Boolean) {
        if (mBoard != null) {
            mBoard?.showVideoControl(value)
        }
    }

    /**
     * Null when there is no controller; otherwise the controller's current file list.
     */
    val fileList: List<TEduBoardController.TEduBoardFileInfo>?
        get() = if (mBoard != null) {
            mBoard?.fileInfoList
        } else null

    /**
     * Gesture state for onInterceptTouchEvent: the last pointer position, whether this gesture has
     * moved, and the per-event movement threshold in pixels.
     */
    private var posX = 0f
    private var posY = 0f
    private var isMove = false
    private var distince = 5
    private var listener: OnClickListener? = null
    /**
     * The action is only logged. When isDealOnTouch is true, every event reaching this view is
     * consumed; otherwise FrameLayout handles it as usual.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.e(TAG, "onTouchEvent ACTION_DOWN")
            }
            MotionEvent.ACTION_MOVE -> {
                Log.e(TAG, "onTouchEvent ACTION_MOVE")
            }
            MotionEvent.ACTION_UP -> {
                Log.e(TAG, "onTouchEvent ACTION_UP")
            }
        }
        if (isDealOnTouch) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Watches gestures without stealing them, since it always returns FrameLayout's result. The
     * threshold applies to each step, not the whole drag: a down at x=100 then a move to x=108
     * gives mx=8>5, so isMove is set and onMoive(true) fires. Moves of 5px or less per event never
     * count. An up with no counted move reports a tap through onClickCall.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture starts as a potential tap.
                isMove = false
                posX = x
                posY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val mx = abs(x - posX)
                val my = abs(y - posY)
                if (mx > distince || my > distince) {
                    isMove = true
                    listener?.onMoive(x - posX > 0)
                }
                // The reference point moves with every event, so the next step is measured from
                // here.
                posX = x
                posY = y
            }
            MotionEvent.ACTION_UP -> {
                if (listener != null && !isMove) {
                    listener?.onClickCall()
                    isMove = false
                }
                posX = x
                posY = y
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Tells the host to leave the room, requests a classroom quit with false, and then calls
     * quitClassRoom at once without waiting for the quit result.
     */
    override fun onTICForceOffline() {

        mTicLiveCallback?.doExitRoom()
        mTicManager?.quitClassroom(false, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
                Log.e(TAG, "被踢下线")
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {

            }

        })

        mTicLiveCallback?.quitClassRoom()
    }

    override fun onTICUserSigExpired() {
        postToast("签名已过期")
    }

    override fun onTICClassroomDestroy() {
        postToast("课堂已销毁")
    }

    override fun onTICSendOfflineRecordInfo(code: Int, desc: String) {
        postToast("同步录制信息失败,code:$code")
    }


    fun setOnMyClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    interface OnClickListener {
        fun onClickCall()

        fun onMoive(isLeft: Boolean)
    }

    /**
     * Both references are cleared in finally even if either uninit throws. After this, every board
     * command does nothing until doInit runs again.
     */
    fun unInit() {
        try {
            mTicManager?.unInit()
            mBoard?.uninit()
        } catch (e: Exception) {
            LogUtils.e(e.message)
        } finally {
            mTicManager = null
            mBoard = null
        }
    }

    /**
     * Read by onTouchEvent; true makes this view consume every touch it receives.
     */
    var isDealOnTouch = false

    /**
     * Setter that shares its name with the isDealOnTouch property above.
     */
    fun isDealOnTouch(isDealOnTouch: Boolean) {
        this.isDealOnTouch = isDealOnTouch
    }

    fun setBoardCallback(boardCallback: BoardCallback) {
        this.boardCallback = boardCallback
    }

    /**
     * Used by boardCallback to notify the host on board switches.
     */
    interface BoardCallback {
        fun call()
    }


}
