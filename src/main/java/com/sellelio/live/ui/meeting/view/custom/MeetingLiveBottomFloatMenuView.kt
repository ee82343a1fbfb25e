/*
 * A bottom menu bar for a meeting screen. It highlights tapped items and reports each tap to a
 * host through FloatCallback, and it opens the sign-in, raise-hand and question-card dialog
 * fragments. Five menu items form one group in which only one item can be on at a time; that state
 * lives in menuStatus. A separate pen toggle lives in penStatus. setFloatButtonListener must be
 * called before the first tap on l1, l2, l3, l4, l5, l6 or l7, because floatCallback is lateinit.
 * initDialog should be called before doSubEvent; until then roomId and userId stay -1 and are sent
 * to the server in that state.
 */
package com.sellelio.live.ui.meeting.view.custom

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.live.R
import com.sellelio.live.bean.Question
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.ui.course.view.custom.CustomOperateDialog
import com.sellelio.live.ui.course.view.dialog.live.QuestionsCardSendDialogFragment
import com.sellelio.live.ui.course.view.dialog.live.QuestionsCardStatisticsDialogFragment
import com.sellelio.live.ui.course.view.dialog.live.QuestionsCardStatisticsListDialogFragment
import com.sellelio.live.ui.course.view.dialog.live.SignInSendDialogFragment
import com.sellelio.live.ui.meeting.view.custom.live.MeetingSignInStatisticsDialogFragment
import com.sellelio.live.ui.meeting.view.custom.live.MeetingSignInStatisticsListDialogFragment
import com.sellelio.live.ui.meeting.view.dialog.MeetingfRaisePlatformDialog
import com.sellelio.network.bean.AppResponseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Inflates its own layout and acts as the click listener for all eight item containers, so every
 * tap arrives in onClick and is told apart by view id.
 */
class MeetingLiveBottomFloatMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener {
    private val TAG = javaClass.name

    /**
     * Host-facing tap contract. isSub is false for taps routed from onClick, which report
     * positions 1 to 7. It is true for notifications sent from doSubEvent, which report positions
     * 2 and 4. isChecked carries the item's new on/off state; for items 6 and 7 it stays at its
     * default of false.
     */
    companion object {
        interface FloatCallback {
            fun onClick(isSub: Boolean, position: Int, isChecked: Boolean = false)
        }
    }

    /**
     * On/off state of the pen item l5. It changes only in document mode and is reset by resetPen.
     * It is separate from menuStatus, so setDefaultColorLeft never touches it.
     */
    private var penStatus = false

    /**
     * Popup reference that dismissSub, setSubDismiss, onDestroy and the operate-dialog listener
     * dismiss when it is set; all but onDestroy also null it.
     */
    private var mBubblePopupWindow: BubblePopupWindow? = null

    /**
     * Created once in init. Its button clicks are forwarded to doSubEvent.
     */
    private var mCustomOperateDialog: CustomOperateDialog? = null

    private lateinit var floatCallback: FloatCallback
    /**
     * Kept public so that opening a new sign-in flow can dismiss the previous one, and so the
     * statistics-list callback can close it at the end of the chain.
     */
    var mSignInSendDialogFragment: SignInSendDialogFragment? = null
    /**
     * Held so that a repeated question-card tap dismisses the old send dialog before a new one is
     * shown, and so the statistics callbacks can close it.
     */
    var mQuestionsCardSendDialogFragment: QuestionsCardSendDialogFragment? = null


    /**
     * Set by initDialog. doSubEvent gets its activity from ActivityUtils.getTopActivity instead of
     * reading this field.
     */
    private var mActivity: AppCompatActivity? = null

    /**
     * Runs before the properties declared further down (roomId, userId, menuStatus,
     * mRaisePlatformDialog and others) are initialised, so init must not read any of them.
     */
    init {
        init(attrs, defStyle)
    }

    /**
     * Wires the view: it inflates the layout, attaches this view as the click listener of l1 to l7
     * and l31, and builds the operate dialog.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {

        // Because a root is passed, the inflated layout is attached as children of this
        // ConstraintLayout rather than being returned detached.
        LayoutInflater.from(context).inflate(R.layout.meeting_bottom_menu_view, this)

        // The safe calls mean a layout that lacks one of these ids simply leaves that item without
        // a listener instead of throwing.
        findViewById<LinearLayout>(R.id.l1)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l2)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l3)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l31)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l4)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l5)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l6)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l7)?.setOnClickListener(this)

        mCustomOperateDialog = CustomOperateDialog(context)
        // The order matters here: the popup is dismissed first, then the chosen sub-action opens,
        // and only then are the group highlights cleared. This way the item that led to the dialog
        // does not stay tinted.
        mCustomOperateDialog?.setButtonClickListener(object : CustomOperateDialog.OnClickCustomButtonListener {
            override fun onClick(position: Int) {
                if (mBubblePopupWindow != null) {
                    mBubblePopupWindow?.dismiss()
                    mBubblePopupWindow = null
                }
                doSubEvent(position)
                setDefaultColorLeft()
            }
        })
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {

        return super.onTouchEvent(event)
    }

    /**
     * Both ids default to -1 until initDialog runs. doSubEvent passes them, as Int or String, to
     * every dialog and request it creates.
     */
    private var roomId: Int = -1
    private var userId: Int = -1

    /**
     * Stores the room and user ids that later dialogs and requests use. It should run before any
     * sub-action is opened.
     */
    fun initDialog(mAtivity: AppCompatActivity, roomId: Int, userId: Int) {
        this.mActivity = mAtivity
        this.roomId = roomId
        this.userId = userId

    }


    /**
     * Each tapped item is handled by view id. For the exclusive group (l1, l2, l3, l31, l4), all
     * group colours are cleared and the other flags are reset; the tapped item is highlighted only
     * if it was off, and its flag is then flipped. Example: l1 is on and l2 is tapped. Colours are
     * cleared, defaultStatus(1) sets menuStatus[0] to false, l2 was off so it gets tinted,
     * menuStatus[1] becomes true, and the host receives (false, 2, true). Tapping l2 again leaves
     * it untinted and reports (false, 2, false).
     */
    @SuppressLint("ResourceType")
    override fun onClick(v: View) {
        // Clears the visuals of the whole group before any group item is handled, so at most one
        // group item is tinted afterwards.
        if (v.id == R.id.l1 || v.id == R.id.l2 || v.id == R.id.l3 || v.id == R.id.l31 || v.id == R.id.l4) {
            setDefaultColorLeft()
        }

        // l1 uses menuStatus index 0 and reports position 1.
        if (v.id == R.id.l1) {
            defaultStatus(0)
            if (menuStatus[0].not()) {
                findViewById<ImageView>(R.id.btn1)?.imageTintList = stateColor
                findViewById<TextView>(R.id.tv1)?.setTextColor(getWhiteColor())
            }
            menuStatus[0] = menuStatus[0].not()
            floatCallback.onClick(false, 1, menuStatus[0])

        } else if (v.id == R.id.l2) {
            // l2 uses menuStatus index 1 and reports position 2.
            defaultStatus(1)
            if (menuStatus[1].not()) {
                findViewById<ImageView>(R.id.btn2)?.imageTintList = stateColor
                findViewById<TextView>(R.id.tv2)?.setTextColor(getWhiteColor())
            }
            menuStatus[1] = menuStatus[1].not()
            floatCallback.onClick(false, 2, menuStatus[1])

        } else if (v.id == R.id.l3) {
            // l3 uses menuStatus index 2 and reports position 3.
            defaultStatus(2)
            if (menuStatus[2].not()) {
                findViewById<ImageView>(R.id.iv_btn3)?.imageTintList = stateColor
                findViewById<TextView>(R.id.tv3)?.setTextColor(getWhiteColor())
            }
            menuStatus[2] = menuStatus[2].not()
            floatCallback.onClick(false, 3, menuStatus[2])
            // When l3 turns on, it opens the sign-in flow and then clears its own tint, while its
            // flag stays true. The next tap on l3 therefore flips the flag to false and reports
            // false without opening a dialog.
            if (menuStatus[2]){
                doSubEvent(1)
                setDefaultColorLeft()
            }

        } else if (v.id == R.id.l31) {
            // l31 uses menuStatus index 4, not 3, and does not notify the host directly.
            defaultStatus(4)

        if (menuStatus[4].not()) {
            findViewById<ImageView>(R.id.iv_btn31)?.imageTintList = stateColor
            findViewById<TextView>(R.id.tv31)?.setTextColor(getWhiteColor())
        }
        menuStatus[4] = menuStatus[4].not()
        // When l31 turns on, it opens the raise-hand dialog. doSubEvent(2) then notifies the host
        // with (true, 2, true). The tint is cleared right away, as it is for l3.
        if (menuStatus[4]) {
                doSubEvent(2)
                setDefaultColorLeft()
            }

    }else if (v.id == R.id.l4) {
                // l4 uses menuStatus index 3 and reports position 4. The index order does not
                // follow the view order because l31 took the last slot.
                defaultStatus(3)

        if (menuStatus[3].not()) {
            findViewById<ImageView>(R.id.btn4).imageTintList = stateColor
            findViewById<TextView>(R.id.tv4).setTextColor(getWhiteColor())
        }
        menuStatus[3] = menuStatus[3].not()
        floatCallback.onClick(false, 4, menuStatus[3])

    }    else if (v.id == R.id.l5) {
                // The pen item works only while CodeMasterUtils reports document mode. It toggles
                // penStatus independently of the exclusive group and reports position 5 with the
                // new state.
                if(CodeMasterUtils.isPdfMode()) {
                    if (penStatus.not()) {
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = stateColor
                        findViewById<TextView>(R.id.tv5)?.setTextColor(getWhiteColor())
                    } else {
                        // Turning the pen off restores the default look: no icon tint, plus a
                        // white label with a soft dark shadow, matching the other reset paths.
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = null
                        findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tv5)
                            ?.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
                    }
                    penStatus = penStatus.not()
                    floatCallback.onClick(false, 5, penStatus)
                }else{
                    // Outside document mode, a toast is shown and the item flashes its highlight
                    // for 100 ms. penStatus is not changed and the host is not notified.
                    ToastUtils.showShort("仅文档模式下可操作")
                    CoroutineScope(Dispatchers.Main).launch {
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = stateColor
                        findViewById<TextView>(R.id.tv5)?.setTextColor(getWhiteColor())
                        delay(100)
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = null
                        findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tv5)
                            ?.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))

                    }
                }
    }else if (v.id == R.id.l6) {
                // l6 is blocked outside document mode. Otherwise it notifies the host with
                // position 6, where isChecked defaults to false, and flashes its highlight for 100
                // ms on the main looper.
                if(CodeMasterUtils.isPdfMode().not()){
                    ToastUtils.showShort("仅文档模式下可操作")
                    return
                }
        floatCallback.onClick(false, 6)
        findViewById<ImageView>(R.id.btn6)?.imageTintList = stateColor
        findViewById<TextView>(R.id.tv6)?.setTextColor(getWhiteColor())
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<ImageView>(R.id.btn6)?.imageTintList = null
            findViewById<TextView>(R.id.tv6)?.setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.tv6)
                ?.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }, 100)

    }else if (v.id == R.id.l7) {
                // l7 follows the same pattern as l6 with position 7. After the 100 ms flash, it
                // also flips the selected state of its container, so l7 alternates between
                // selected and unselected on each permitted tap.
                if(CodeMasterUtils.isPdfMode().not()){
                    ToastUtils.showShort("仅文档模式下可操作")
                    return
                }
        floatCallback.onClick(false, 7)
        findViewById<ImageView>(R.id.btn7)?.imageTintList = stateColor
        findViewById<TextView>(R.id.tv7)?.setTextColor(getWhiteColor())
        // Handler() binds to the looper of the current thread. onClick runs on the UI thread, so
        // the delayed reset also runs there.
        Handler().postDelayed({
            findViewById<ImageView>(R.id.btn7)?.imageTintList = null
            findViewById<TextView>(R.id.tv7)?.setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.tv7)
                ?.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
            findViewById<LinearLayout>(R.id.l7)?.isSelected = findViewById<LinearLayout>(R.id.l7).isSelected.not()
        }, 100)

    }       }

    /**
     * Clears the OperationUtils DISABLE flag, puts the pen item back in its off look and sets
     * penStatus to false. The host is not notified, so a caller that needs the host informed must
     * do so itself.
     */
    fun resetPen(){
        OperationUtils.getInstance().DISABLE = false
        findViewById<ImageView>(R.id.btn5)?.imageTintList = null
        findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv5)?.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        penStatus = false
    }

    /**
     * A single-colour ColorStateList built from the highlight colour. It is rebuilt on every read
     * and used as the tint of the active icon.
     */
    private val stateColor: ColorStateList
        get() {
            return ColorStateList.valueOf(getWhiteColor())
        }

    /**
     * Returns the highlight colour #2F59FE, which is applied to both icon tints and labels of
     * active items.
     */
    private fun getWhiteColor(): Int {
        return Color.parseColor("#2F59FE")
    }

    /**
     * Restores the default look (no tint, white label with shadow) for all five group items. It
     * leaves menuStatus unchanged, so callers use it to drop highlights without changing the
     * logical on/off state.
     */
    fun setDefaultColorLeft() {
        findViewById<ImageView>(R.id.btn1)?.imageTintList = null
        findViewById<ImageView>(R.id.btn2)?.imageTintList = null
        findViewById<ImageView>(R.id.iv_btn3)?.imageTintList = null
        findViewById<ImageView>(R.id.iv_btn31)?.imageTintList = null
        findViewById<ImageView>(R.id.btn4)?.imageTintList = null
        findViewById<TextView>(R.id.tv1)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv2)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv3)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv4)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
            }
        findViewById<TextView>(R.id.tv31)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }
    }

    /**
     * Resets the look of btn1, btn2, iv_btn3 and btn4 with their labels, and clears menuStatus
     * indexes 0 to 2. It leaves iv_btn31, tv31 and menuStatus indexes 3 and 4 as they were.
     */
    fun setDefaultColorStatusLeft() {

        findViewById<ImageView>(R.id.btn1)?.imageTintList = null
        findViewById<ImageView>(R.id.btn2)?.imageTintList = null
        findViewById<ImageView>(R.id.iv_btn3)?.imageTintList = null
        findViewById<ImageView>(R.id.btn4)?.imageTintList = null
        menuStatus[0] = false
        menuStatus[1] = false
        menuStatus[2] = false
        findViewById<TextView>(R.id.tv1)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv2)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv3)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv4)?.let {
            it.setTextColor(Color.parseColor("#FFFFFF"))
            it.setShadowLayer(3.0F, 0F, 1F, Color.parseColor("#66000000"))
        }
    }


    /**
     * Five on/off flags for the exclusive group, indexed as follows: 0 is l1, 1 is l2, 2 is l3, 3
     * is l4 and 4 is l31. It is declared after the init block, so it only exists once construction
     * has finished.
     */
    private val menuStatus = mutableListOf(false, false, false, false, false)

    /**
     * Turns off every flag except the given index, which is left as it was so that onClick can
     * flip it next. Example: defaultStatus(2) on [true, false, true, false, true] gives [false,
     * false, true, false, false].
     */
    private fun defaultStatus(position: Int) {
        for (index in menuStatus.indices) {
            if (position == index) continue
            menuStatus[index] = false
        }

    }

    /**
     * Must be called before the first tap that reaches floatCallback. Reading the lateinit
     * property before it is assigned throws.
     */
    fun setFloatButtonListener(floatCallback: FloatCallback) {
        this.floatCallback = floatCallback
    }

    /**
     * Dismisses the bubble popup if one is held, but keeps the reference.
     */
    fun onDestroy(windowManager: WindowManager) {
        if (mBubblePopupWindow != null && mBubblePopupWindow != null) {
            mBubblePopupWindow?.dismiss()
        }
    }


    /**
     * Dismisses the bubble popup and clears the reference, so later calls do nothing until a new
     * popup is assigned.
     */
    fun dismissSub() {
        if (mBubblePopupWindow != null) {
            mBubblePopupWindow?.dismiss()
            mBubblePopupWindow = null
        }
    }

    private var mRaisePlatformDialog: MeetingfRaisePlatformDialog? = null

    //1:签到 2：举手 3：答题卡
    fun doSubEvent(position: Int) {
        // The top activity is cast to AppCompatActivity outside the try blocks, so it must be one.
        // Its supportFragmentManager hosts every dialog this method shows.
        val activity = ActivityUtils.getTopActivity() as AppCompatActivity
        val manager: FragmentManager = activity.supportFragmentManager
        // Position 1 runs the sign-in flow, 3 the question-card flow and 2 the raise-hand dialog.
        // Position 4 only notifies the host. Any other value does nothing.
        when (position) {//签到按钮
            1 -> {
                try {
                    // Dismisses any previous sign-in dialog before creating a new one, so only one
                    // is open at a time.
                    if (mSignInSendDialogFragment != null) {
                        mSignInSendDialogFragment?.dismiss()
                        mSignInSendDialogFragment = null
                    }
                    mSignInSendDialogFragment =
                        SignInSendDialogFragment.newInstance(roomId.toString(), userId.toString())

                    mSignInSendDialogFragment?.setCancelable(false)

                    // Receives the sign-in duration chosen in the dialog. It shows a wait tip that
                    // closes itself after 3000 ms, then sends the room id and duration to the
                    // sign-in duration endpoint.
                    mSignInSendDialogFragment?.setCallback(object : SignInSendDialogFragment.Companion.QdCallback {
                        override fun callback(int: Int) {
                            TipDialog.showWait(activity, "请稍等")
                            TipDialog.dismiss(3000)

                                MyOkHttp.get("alive/meeting/interact/sign/duration")
                                    .params("roomId", roomId.toString())
                                    .params("duration", int.toString())
                                    .execute(object : JsonCallback<AppResponseBody<Any>>() {
                                        // On code 200, it confirms with a toast and loads the
                                        // room's online users to size the statistics dialog. On
                                        // any other code, it shows the server message as an error
                                        // tip.
                                        override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                                            val it =  response.body().code

                                            TipDialog.dismiss()
                                            if (it == 200) {
                                                try {
                                                    ToastUtils.showShort("发起签到成功")
                                                } catch (ex: java.lang.Exception) {
                                                }

                                                LiveTeacherMeetingModel()
                                                    .init(roomId)
                                                    .getOnlineUserList {
                                                        //过滤
                                                        val cloneList_  =it.filter { it.userId != userId }
                                                        if (cloneList_.isNotEmpty()) {
                                                            val total = cloneList_.size
                                                            // The statistics dialog receives the duration, room
                                                            // and participant total, and shows the duration
                                                            // through setCurrentTimes.
                                                            val mSignInStatisticsDialogFragment = MeetingSignInStatisticsDialogFragment.newInstance(int,roomId,total)
                                                            mSignInStatisticsDialogFragment?.setCancelable(false)
                                                            mSignInStatisticsDialogFragment?.setCurrentTimes(int)
                                                            mSignInStatisticsDialogFragment?.show(manager, "mSignInStatisticsDialogFragment")
                                                            mSignInStatisticsDialogFragment?.setCallback(object :
                                                                MeetingSignInStatisticsDialogFragment.Companion.QdTjCallback {
                                                                // Opening the detail list from the statistics dialog
                                                                // chains a third fragment. When that list is
                                                                // dismissed, the entire sign-in chain is closed.
                                                                override fun callback(dialog: Dialog?) {
                                                                    val signInStatisticsListDialogFragment =
                                                                        MeetingSignInStatisticsListDialogFragment.newInstance(roomId)

                                                                    signInStatisticsListDialogFragment?.setCancelable(false)
                                                                    signInStatisticsListDialogFragment?.show(
                                                                        manager,
                                                                        "signInStatisticsListDialogFragment"
                                                                    )
                                                                    signInStatisticsListDialogFragment?.setDismissDialog(object :
                                                                        MeetingSignInStatisticsListDialogFragment.Companion.SignInListCallback {
                                                                        override fun callback() {
                                                                            // The dismissals are posted to the UI thread because
                                                                            // dialog windows and fragment transactions must be
                                                                            // changed on it.
                                                                            ThreadUtils.runOnUiThread {
                                                                                dialog?.dismiss()

                                                                                // Closes the list, the statistics dialog and the
                                                                                // send dialog, swallowing any exception a dismissal
                                                                                // throws.
                                                                                try {
                                                                                    mSignInStatisticsDialogFragment?.dismiss()
                                                                                    mSignInSendDialogFragment?.dismiss()
                                                                                    signInStatisticsListDialogFragment?.dismiss()
                                                                                } catch (ex: java.lang.Exception) {
                                                                                }
                                                                            }
                                                                        }
                                                                    })
                                                                }
                                                            })
                                                        }
                                                    }

                                            } else {
                                                DialogUtils.TipDialogErr(response.body()?.msg)
                                            }
                                        }
                                    })

                        }
                    })

                    // Shown only after the callback is attached, so the first confirmation is
                    // always handled.
                    mSignInSendDialogFragment?.show(manager, "edit")
                } catch (ex: Exception) {
                }

            }
            3 -> {//答题卡按钮
                    // Dismisses any previous question-card send dialog so that only one is open.
                    if (mQuestionsCardSendDialogFragment != null) {
                        mQuestionsCardSendDialogFragment?.dismiss()
                        mQuestionsCardSendDialogFragment = null
                    }
                    mQuestionsCardSendDialogFragment = QuestionsCardSendDialogFragment.newInstance("李四", "题卡")
                    mQuestionsCardSendDialogFragment?.isCancelable = false
                    mQuestionsCardSendDialogFragment?.show(manager, "edit2")
                    mQuestionsCardSendDialogFragment?.setQCardSendCallback(object : QuestionsCardSendDialogFragment.QCardSendCallback {
                        // Starts a question with the chosen option count, multiple-choice flag and
                        // duration. A code other than 200 produces no visible feedback.
                        override fun btnStart(optionCount: Int, multipleChoice: Boolean, duration: Int) {
                            LiveTeacherMeetingModel.get().init(roomId).distribute(duration, multipleChoice, optionCount,
                                object : JsonCallback<AppResponseBody<Question>>() {
                                    override fun onSuccess(response: Response<AppResponseBody<Question>>?) {
                                        response?.run {
                                            if (body()?.code == 200) {
                                                try {
                                                    ToastUtils.showShort("题卡发起成功")
                                                } catch (ex: java.lang.Exception) {
                                                }

                                                // The question id from the response identifies the
                                                // question whose statistics the next dialog
                                                // displays.
                                                val sid = body()?.data?.questionId

                                                // Replaces any previous statistics dialog, so
                                                // repeated starts do not stack.
                                                if (questionsCardStatisticsDialogFragment != null) {
                                                    questionsCardStatisticsDialogFragment?.dismiss()
                                                    questionsCardStatisticsDialogFragment = null
                                                }
                                                questionsCardStatisticsDialogFragment =
                                                    QuestionsCardStatisticsDialogFragment.newInstance(
                                                        roomId, sid ?: "", optionCount, duration
                                                    )

                                                questionsCardStatisticsDialogFragment?.isCancelable = false
                                                questionsCardStatisticsDialogFragment?.setTicalCallback(
                                                    object : QuestionsCardStatisticsDialogFragment.Companion.TicalCallback {
                                                        // Opening the answer list replaces any earlier list
                                                        // dialog. Dismissing the list closes the list, the
                                                        // statistics dialog and the send dialog together.
                                                        override fun doCallback(qid: String) {
                                                            if (mQuestionsCardStatisticsListDialogFragment != null) {
                                                                mQuestionsCardStatisticsListDialogFragment?.dismiss()
                                                                mQuestionsCardStatisticsListDialogFragment = null
                                                            }
                                                            mQuestionsCardStatisticsListDialogFragment =
                                                                QuestionsCardStatisticsListDialogFragment.newInstance(
                                                                    roomId, qid
                                                                )

                                                            mQuestionsCardStatisticsListDialogFragment?.isCancelable = false
                                                            mQuestionsCardStatisticsListDialogFragment?.show(
                                                                manager,
                                                                "TikanewInstance"
                                                            )
                                                            mQuestionsCardStatisticsListDialogFragment?.setDismissDialog(
                                                                object : QuestionsCardStatisticsListDialogFragment.Companion.TikaListCallback {
                                                                    override fun callback() {
                                                                        try {
                                                                            mQuestionsCardStatisticsListDialogFragment?.dismiss()
                                                                            questionsCardStatisticsDialogFragment?.dismiss()
                                                                            mQuestionsCardSendDialogFragment?.dismiss()

                                                                        } catch (ex: java.lang.Exception) {
                                                                        }
                                                                    }
                                                                })
                                                        }

                                                        // Closing from the statistics dialog closes it
                                                        // together with the send dialog, and swallows any
                                                        // dismissal exceptions.
                                                        override fun close() {
                                                            try {
                                                                questionsCardStatisticsDialogFragment?.dismiss()
                                                                mQuestionsCardSendDialogFragment?.dismiss()
                                                            } catch (ex: java.lang.Exception) {
                                                            }
                                                        }

                                                    })
                                                // Shown after its callbacks are set, in the same way
                                                // as the sign-in dialog.
                                                questionsCardStatisticsDialogFragment?.show(
                                                    manager,
                                                    "ticalStatisticsDialogFragment"
                                                )


                                            }
                                        }

                                    }
                                })

                        }
                    })

            }
            // Replaces any previous raise-hand dialog and shows it non-cancelable, then tells the
            // host with isSub true. Any exception from these steps is swallowed, so the host is
            // not notified if showing fails.
            2 -> {
                try {
                    if (mRaisePlatformDialog != null) {
                        mRaisePlatformDialog?.dismiss()
                        mRaisePlatformDialog = null
                    }
                    mRaisePlatformDialog = MeetingfRaisePlatformDialog.newInstance(roomId, userId)
                    mRaisePlatformDialog?.isCancelable = false
                    mRaisePlatformDialog?.show(manager, "risess")
                    floatCallback?.onClick(true, 2, true)
                } catch (ex: Exception) {

                }
            }
            // Has no dialog of its own and only forwards position 4 to the host as a sub event.
            4 -> {
                floatCallback?.onClick(true, 4, true)
            }
        }
    }

    /**
     * Behaves the same as dismissSub.
     */
    fun setSubDismiss() {
        if (mBubblePopupWindow != null) {
            mBubblePopupWindow?.dismiss()
            mBubblePopupWindow = null
        }
    }


    /**
     * Held so that a new question start, the list callback and the close callback can all reach
     * the current statistics dialog.
     */
    var questionsCardStatisticsDialogFragment: QuestionsCardStatisticsDialogFragment? = null
    /**
     * Replaced whenever a new answer list is opened, and dismissed from its own list callback.
     */
    var mQuestionsCardStatisticsListDialogFragment: QuestionsCardStatisticsListDialogFragment? = null

    /**
     * Shows the first badge dot. dotHideMsg removes it with GONE, so it takes no space while
     * hidden.
     */
    fun dotShowMsg() {
        findViewById<ImageView>(R.id.iv_dot1)?.visibility = VISIBLE
    }

    fun dotHideMsg() {
        findViewById<ImageView>(R.id.iv_dot1)?.visibility = GONE
    }

    /**
     * Shows the second badge dot. dotHideUser removes it with GONE.
     */
    fun dotShowUser() {
        findViewById<ImageView>(R.id.iv_dot2)?.visibility = VISIBLE
    }

    fun dotHideUser() {
        findViewById<ImageView>(R.id.iv_dot2)?.visibility = GONE
    }


}
