/*
 * A bottom menu bar for a live-class screen with seven clickable items, l1 to l7, inflated from
 * one layout. The first four act as mutually exclusive toggles: they share the menuStatus flags
 * and the same highlight colour. The third also opens a bubble popup whose entries start sign-in,
 * raise-platform and question-card flows through dialog fragments and network calls. The last
 * three (pen, previous page and next page) only work in PDF courseware mode. Every state change is
 * reported to one FloatCallback, which must be set before the first click.
 */
package com.sellelio.live.ui.course.view.custom.live

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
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
import com.cpiz.android.bubbleview.RelativePos
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.live.R
import com.sellelio.live.bean.Question
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.ui.course.view.custom.CustomOperateDialog
import com.sellelio.live.ui.course.view.dialog.live.QuestionsCardSendDialogFragment
import com.sellelio.live.ui.course.view.dialog.live.QuestionsCardStatisticsDialogFragment
import com.sellelio.live.ui.course.view.dialog.live.QuestionsCardStatisticsListDialogFragment
import com.sellelio.live.ui.course.view.dialog.live.RaisePlatformDialog
import com.sellelio.live.ui.course.view.dialog.live.SignInSendDialogFragment
import com.sellelio.live.ui.course.view.dialog.live.SignInStatisticsDialogFragment
import com.sellelio.live.ui.course.view.dialog.live.SignInStatisticsListDialogFragment
import com.sellelio.network.bean.AppResponseBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A custom ConstraintLayout that is its own click listener for every item. All three constructors
 * route into init, so the layout is inflated however the view is created.
 */
class LiveBottomFloatMenuView : ConstraintLayout, View.OnClickListener {
    companion object {
        /**
         * isSub is true only for popup actions reported from doSubEvent (positions 2 and 4) and
         * false for bar items (positions 1 to 7). isChecked carries the item's new toggle state;
         * the page buttons 6 and 7 leave it at the default false.
         */
        interface FloatCallback {
            fun onClick(isSub: Boolean, position: Int, isChecked: Boolean = false)
        }
    }

    /**
     * Stays -1 until initDialog is called; it is passed to every dialog fragment and request that
     * this view starts.
     */
    var roomId = -1
    private var userId = -1
    var mRaisePlatformDialog: RaisePlatformDialog? = null
    var mSignInSendDialogFragment: SignInSendDialogFragment? = null
    var mQuestionsCardSendDialogFragment: QuestionsCardSendDialogFragment? = null
    var questionsCardStatisticsDialogFragment: QuestionsCardStatisticsDialogFragment? = null
    var mQuestionsCardStatisticsListDialogFragment: QuestionsCardStatisticsListDialogFragment? =
        null

    /**
     * On/off state of the pen item l5. It only flips in PDF mode, and resetPen forces it back to
     * false.
     */
    private var penStatus = false
    /**
     * True while a started question card is active. It picks the popup's second constructor
     * argument (2 or -1) and makes popup entry 3 reopen the statistics dialog instead of starting
     * a new card.
     */
    var questionCardCheck = false
    private var mActivity: AppCompatActivity? = null


    private val TAG = this::class.java.name
    /**
     * Non-null exactly while the l3 popup is open. Each place that closes it also sets it to null,
     * except onDestroy, so the l3 click can use the null check to decide between opening and
     * closing.
     */
    private var mBubblePopupWindow: BubblePopupWindow? = null
    private var mCustomOperateDialog: CustomOperateDialog? = null

    /**
     * Toggle flags for l1, l2, l3 and l4 at indices 0 to 3. Because defaultStatus clears the
     * others before the clicked one flips, at most one of them is true after a click on l1 to l4.
     * For example, [true,false,false,false] followed by a click on l2 gives
     * [false,true,false,false].
     */
    private val menuStatus = mutableListOf(false, false, false, false)

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * inflate with this as root attaches the layout to this view and returns it, so the lookups
     * below search this view. An id that is missing from the layout is skipped by the safe call.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.sample_bottom_float_menu_view, this)
        view.findViewById<LinearLayout>(R.id.l1)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.l2)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.l3)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.l4)?.setOnClickListener(this)

        view.findViewById<LinearLayout>(R.id.l5)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.l6)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.l7)?.setOnClickListener(this)
    }

    /**
     * Must run before any popup action, because roomId and userId go into the sign-in and
     * question-card requests and dialogs; until then both are -1.
     */
    fun initDialog(mAtivity: AppCompatActivity, roomId: Int, userId: Int) {
        this.mActivity = mAtivity
        this.roomId = roomId
        this.userId = userId
    }

    /**
     * Dispatches on the clicked item id. Clicks on l1 to l4 change the shared toggle state, l3
     * also opens or closes the popup, and l5 to l7 act only in PDF mode.
     */
    override fun onClick(v: View?) {
        // Clearing all four highlights first means only the clicked item can be re-highlighted
        // below, and only when it is turning on.
        if (v!!.id == R.id.l1 || v.id == R.id.l2 || v.id == R.id.l3 || v.id == R.id.l4) {
            setDefaultColorLeft()
        }

        // Opens or closes the popup and toggles flag index 2 together with it, reporting position
        // 3.
        if (v.id == R.id.l3) {
            defaultStatus(2)
            // run returns Unit when the popup exists, so the elvis branch runs only when no popup
            // is open. One click closes it and the next builds a new one.
            mBubblePopupWindow?.run {
                dismiss()
                mBubblePopupWindow = null
            } ?: kotlin.run {
                val pos = RelativePos(0, 0)
                // The second argument is 2 while a question card is active and -1 otherwise.
                mCustomOperateDialog = CustomOperateDialog(
                    context, if (questionCardCheck)
                        2 else -1
                )
                // Picking a popup entry closes the popup, runs the matching sub action and clears
                // the left-hand highlight. The l3 flag in menuStatus is cleared as well.
                mCustomOperateDialog?.setButtonClickListener(object :
                    CustomOperateDialog.OnClickCustomButtonListener {
                    override fun onClick(position: Int) {
                        if (mBubblePopupWindow != null) {
                            mBubblePopupWindow?.run {
                                dismiss()
                                mBubblePopupWindow = null
                            }
                        }
                        doSubEvent(position)
                        setDefaultColorLeft()
                        menuStatus[2] = false
                    }

                })

                // The same CustomOperateDialog object is passed both as the content view and as
                // the second argument. Touch cancelling is turned off, so the popup stays open
                // until l3 is clicked again, an entry is picked, another bar item is clicked, or
                // dismissSub, setSubDismiss or onDestroy is called.
                mBubblePopupWindow =
                    BubblePopupWindow(mCustomOperateDialog as View, mCustomOperateDialog)
                mBubblePopupWindow?.setCancelOnTouch(false)
                pos.verticalRelate = 1
                mBubblePopupWindow?.setCancelOnTouchOutside(false)
                mBubblePopupWindow?.showArrowTo(
                    this@LiveBottomFloatMenuView.findViewById(R.id.iv_btn3),
                    pos,
                    50,
                    50
                )
            }

            // The highlight is applied only when the item is turning on. When it is turning off,
            // setDefaultColorLeft above has already reset it.
            if (!menuStatus[2]) {
                this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.iv_btn3)
                    ?.imageTintList = getStateColor()
                this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv3)?.setTextColor(
                    getWhiteColor()
                )
            }
            menuStatus[2] = !menuStatus[2]
            floatCallback.onClick(false, 3, menuStatus[2])
        } else {
            // Any item other than l3 closes an open popup first.
            mBubblePopupWindow?.run {
                dismiss()
                mBubblePopupWindow = null
            }

            // Same toggle pattern as l3 without the popup. From all off, a click highlights l1,
            // sets index 0 to true and reports (false, 1, true); a second click reports (false, 1,
            // false) with the highlight cleared.
            if (v.id == R.id.l1) {
                defaultStatus(0)
                if (!menuStatus[0]) {
                    this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn1)
                        ?.imageTintList = getStateColor()
                    this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv1)?.setTextColor(
                        getWhiteColor()
                    )
                }
                menuStatus[0] = !menuStatus[0]
                floatCallback.onClick(false, 1, menuStatus[0])
            } else if (v.id == R.id.l2) {
                defaultStatus(1)
                if (!menuStatus[1]) {
                    this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn2)
                        ?.imageTintList = getStateColor()
                    this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv2)?.setTextColor(
                        getWhiteColor()
                    )
                }
                menuStatus[1] = !menuStatus[1]
                floatCallback.onClick(false, 2, menuStatus[1])
            } else if (v.id == R.id.l4) {
                defaultStatus(3)
                if (!menuStatus[3]) {
                    this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn4).imageTintList =
                        getStateColor()
                    this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv4).setTextColor(
                        getWhiteColor()
                    )
                }
                menuStatus[3] = !menuStatus[3]
                floatCallback.onClick(false, 4, menuStatus[3])
            } else if (v.id == R.id.l5) {  //画笔操作
                // Outside PDF mode the pen state never changes; the item only flashes and shows a
                // toast.
                if (CodeMasterUtils.isPdfMode()) {
                    // Turning the pen on highlights l5 and sets OperationUtils DISABLE to true.
                    // Turning it off reverses both and restores the white label with its shadow.
                    // The new state is then reported as position 5.
                    if (!penStatus) {
                        this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn5)
                            ?.imageTintList = getStateColor()
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv5)
                            ?.setTextColor(getWhiteColor())
                        OperationUtils.getInstance().DISABLE = true
                    } else {
                        OperationUtils.getInstance().DISABLE = false
                        this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn5)
                            ?.imageTintList = null
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv5)
                            ?.setTextColor(Color.parseColor("#FFFFFF"))
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv5)
                            ?.setShadowLayer(
                                3f, 0f, 1f, Color.parseColor("#66000000")
                            )
                    }
                    penStatus = !penStatus
                    floatCallback.onClick(false, 5, penStatus)
                } else {
                    ToastUtils.showShort("仅课件模式下可操作")
                    // Runs on the main dispatcher: it highlights l5, waits 100 ms, then restores
                    // the default look. penStatus and DISABLE stay unchanged.
                    CoroutineScope(Dispatchers.Main).launch {
                        this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn5)
                            ?.imageTintList = getStateColor()
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv5)
                            ?.setTextColor(getWhiteColor())
                        delay(100)
                        this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn5)
                            ?.imageTintList = null
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv5)
                            ?.setTextColor(Color.parseColor("#FFFFFF"))
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv5)
                            ?.setShadowLayer(
                                3f, 0f, 1f, Color.parseColor("#66000000")
                            )
                    }
                }
            } else if (v.id == R.id.l6) { //上一页
                if (CodeMasterUtils.isPdfMode()) {
                    // The page change is reported first. The highlight is then shown for 100 ms as
                    // click feedback. Handler() binds to the looper of the thread that calls
                    // onClick.
                    floatCallback.onClick(false, 6)
                    this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn6)
                        ?.imageTintList = getStateColor()
                    this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv6)
                        ?.setTextColor(getWhiteColor())

                    val handler = Handler()
                    handler.postDelayed({
                        this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn6)
                            ?.imageTintList = null
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv6)
                            ?.setTextColor(Color.parseColor("#FFFFFF"))
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv6)
                            ?.setShadowLayer(
                                3f, 0f, 1f, Color.parseColor("#66000000")
                            )
                    }, 100)
                } else {
                    ToastUtils.showShort("仅课件模式下可操作")
                }
            } else if (v.id == R.id.l7) { //下一页
                if (CodeMasterUtils.isPdfMode()) {
                    // Same as l6 with position 7. After the 100 ms flash, the selected state of l7
                    // is also inverted on each click made in PDF mode.
                    floatCallback.onClick(false, 7)

                    this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn7)
                        ?.imageTintList = getStateColor()
                    this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv7)
                        ?.setTextColor(getWhiteColor())
                    val handler = Handler()
                    handler.postDelayed({
                        this@LiveBottomFloatMenuView.findViewById<ImageView>(R.id.btn7)
                            ?.imageTintList = null
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv7)
                            ?.setTextColor(Color.parseColor("#FFFFFF"))
                        this@LiveBottomFloatMenuView.findViewById<TextView>(R.id.tv7)
                            ?.setShadowLayer(
                                3f, 0f, 1f, Color.parseColor("#66000000")
                            )
                        this@LiveBottomFloatMenuView.findViewById<LinearLayout>(R.id.l7)?.isSelected =
                            !this@LiveBottomFloatMenuView.findViewById<LinearLayout>(R.id.l7).isSelected
                    }, 100)
                } else {
                    ToastUtils.showShort("仅课件模式下可操作")
                }
            }
        }
    }

    /**
     * Turns the pen off from outside the view: it clears DISABLE, the l5 highlight and penStatus.
     * No callback fires.
     */
    fun resetPen() {
        OperationUtils.getInstance().DISABLE = false
        findViewById<ImageView>(R.id.btn5)?.imageTintList = null
        findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv5)?.setShadowLayer(
            3f, 0f, 1f, Color.parseColor("#66000000")
        )
        penStatus = false
    }


    /**
     * Wraps the highlight colour as a single-state tint for the ImageViews.
     */
    private fun getStateColor(): ColorStateList {
        return ColorStateList.valueOf(getWhiteColor())
    }


    /**
     * Despite its name, returns #2F59FE. This is the highlight colour used for both the icon tint
     * and the label text of active items.
     */
    private fun getWhiteColor(): Int {
        return Color.parseColor("#2F59FE")
    }

    /**
     * Resets only the look of l1 to l4: no icon tint, and white text with a dark shadow.
     * menuStatus is left as is, which onClick relies on when it toggles the clicked item next.
     */
    fun setDefaultColorLeft() {
        findViewById<ImageView>(R.id.btn1)?.imageTintList = null
        findViewById<ImageView>(R.id.btn2)?.imageTintList = null
        findViewById<ImageView>(R.id.iv_btn3)?.imageTintList = null
        findViewById<ImageView>(R.id.btn4)?.imageTintList = null
        findViewById<TextView>(R.id.tv1)?.run {
            setTextColor(Color.parseColor("#FFFFFF"))
            setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv2)?.run {
            setTextColor(Color.parseColor("#FFFFFF"))
            setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv3)?.run {
            setTextColor(Color.parseColor("#FFFFFF"))
            setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv4)?.run {
            setTextColor(Color.parseColor("#FFFFFF"))
            setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
    }

    /**
     * Same reset as setDefaultColorLeft, and it also clears the flags at indices 0, 1 and 2. The
     * flag at index 3 (l4) is not touched, so l4 can lose its highlight while its flag stays true.
     */
    fun setDefaultColorStatusLeft() {
        findViewById<ImageView>(R.id.btn1)?.imageTintList = null
        findViewById<ImageView>(R.id.btn2)?.imageTintList = null
        findViewById<ImageView>(R.id.iv_btn3)?.imageTintList = null
        findViewById<ImageView>(R.id.btn4)?.imageTintList = null

        menuStatus[0] = false
        menuStatus[1] = false
        menuStatus[2] = false
        findViewById<TextView>(R.id.tv1)?.run {
            setTextColor(Color.parseColor("#FFFFFF"))
            setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv2)?.run {
            setTextColor(Color.parseColor("#FFFFFF"))
            setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv3)?.run {
            setTextColor(Color.parseColor("#FFFFFF"))
            setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv4)?.run {
            setTextColor(Color.parseColor("#FFFFFF"))
            setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
    }

    /**
     * Clears every flag except the one at position. That flag is kept so the caller can flip it.
     * With [true,false,true,false] and position 2, the result is [false,false,true,false].
     */
    private fun defaultStatus(position: Int) {
        for (i in menuStatus.indices) {
            if (position != i) {
                menuStatus[i] = false
            }
        }
    }

    /**
     * lateinit: any click that reaches floatCallback before setFloatButtonListener has run throws
     * UninitializedPropertyAccessException. That covers l1 to l4, l5 to l7 in PDF mode, and popup
     * entries 2 and 4.
     */
    private lateinit var floatCallback: FloatCallback
    fun setFloatButtonListener(floatCallback: FloatCallback) {
        this.floatCallback = floatCallback
    }

    /**
     * Only dismisses an open popup; it does not read windowManager and keeps the reference.
     */
    fun onDestroy(windowManager: WindowManager) {
        if (mBubblePopupWindow != null) {
            if (mBubblePopupWindow != null) {
                mBubblePopupWindow?.dismiss()
            }
        }

    }

    /**
     * Closes the popup and drops the reference, so the next l3 click opens it again. The l3 flag
     * and highlight are not changed.
     */
    fun dismissSub() {
        if (mBubblePopupWindow != null) {
            mBubblePopupWindow?.run {
                dismiss()
                mBubblePopupWindow = null
            }
        }
    }

    /**
     * Handles a popup entry. 1 starts sign-in, 2 opens the raise-platform dialog, 3 starts or
     * reopens the question card, and 4 only reports (true, 4, true); other values do nothing. The
     * fragment manager comes from whatever activity is on top at that moment, cast to
     * AppCompatActivity.
     */
    fun doSubEvent(position: Int) {
        val ac = ActivityUtils.getTopActivity() as AppCompatActivity
        val supportFragmentManager = ac.supportFragmentManager
        when (position) {
            1 -> {
                doSignIn(ac, supportFragmentManager)
            }
            2 -> {
                try {
                    // Any earlier raise-platform dialog is dismissed before a new one replaces it,
                    // so the field tracks only the latest one.
                    if (mRaisePlatformDialog != null) {
                        mRaisePlatformDialog?.dismiss()
                        mRaisePlatformDialog = null
                    }
                    mRaisePlatformDialog = RaisePlatformDialog.newInstance(roomId)
                    mRaisePlatformDialog?.run {
                        // Not cancelable, so back and outside touches do not close the dialog. An
                        // exception anywhere in this block is ignored and also skips the (true, 2,
                        // true) report.
                        isCancelable = false
                        show(supportFragmentManager, "risess")
                    }
                    floatCallback.onClick(
                        true,
                        2,
                        true
                    )
                } catch (e: Exception) {
                }
            }
            3 -> {
                // While a card is active, the existing statistics dialog is shown again instead of
                // sending a new card; if that field is null, nothing happens.
                if (questionCardCheck) {
                    questionsCardStatisticsDialogFragment?.run { dialogShow() }
                } else {
                    doQuestionCard(supportFragmentManager)
                }
            }
            4 -> {
                floatCallback.onClick(
                    true,
                    4,
                    true
                )
            }
        }
    }

    /**
     * Runs the question-card flow. The send dialog collects options, and btnStart calls
     * distribute. A success response with code 200 marks the card active and opens a statistics
     * dialog, which can lead to resend, a per-question list, or close. Each dialog kind is held in
     * its own field, and an older one is dismissed before being replaced.
     */
    fun doQuestionCard(supportFragmentManager: FragmentManager) {
        if (mQuestionsCardSendDialogFragment != null) {
            mQuestionsCardSendDialogFragment?.dismiss()
            mQuestionsCardSendDialogFragment = null
        }
        mQuestionsCardSendDialogFragment =
            QuestionsCardSendDialogFragment.newInstance("李四", "题卡")
        mQuestionsCardSendDialogFragment?.isCancelable = false
        mQuestionsCardSendDialogFragment?.show(supportFragmentManager, "edit2")
        mQuestionsCardSendDialogFragment?.setQCardSendCallback(
            object : QuestionsCardSendDialogFragment.QCardSendCallback {
                // The values from the send dialog are passed to distribute in the order duration,
                // multipleChoice, optionCount, for the room set in initDialog.
                override fun btnStart(optionCount: Int, multipleChoice: Boolean, duration: Int) {
                    // questionCardCheck turns true once the server accepts the card with code 200.
                    // Only resend, close and the list callback clear it.

                    LiveTeacherModel.get().init(roomId)
                        .distribute(duration, multipleChoice, optionCount, object :
                            JsonCallback<AppResponseBody<Question>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Question>>?) {
                                if (response != null && response.body() != null) {
                                    val data = response.body()
                                    if (data.code == 200) {
                                        questionCardCheck = true
                                        try {
                                            ToastUtils.showShort("题卡发起成功")
                                        } catch (e: Exception) {
                                        }
                                        // A missing questionId is passed on as an empty string.
                                        val qid = data.data?.questionId
                                        if (questionsCardStatisticsDialogFragment != null) {
                                            questionsCardStatisticsDialogFragment?.dismiss()
                                            questionsCardStatisticsDialogFragment = null
                                        }
                                        questionsCardStatisticsDialogFragment =
                                            QuestionsCardStatisticsDialogFragment.newInstance(
                                                roomId,
                                                multipleChoice,
                                                qid ?: "",
                                                optionCount,
                                                duration
                                            )
                                        questionsCardStatisticsDialogFragment?.isCancelable = false
                                        questionsCardStatisticsDialogFragment?.setResendCallback(
                                            object :
                                                QuestionsCardStatisticsDialogFragment.Companion.ResendCallback {
                                                // Resend clears the active flag, closes all three
                                                // question-card dialogs while ignoring failures, and
                                                // restarts the flow with the same fragment manager.
                                                override fun resend() {
                                                    this@LiveBottomFloatMenuView.questionCardCheck =
                                                        false
                                                    try {
                                                        mQuestionsCardStatisticsListDialogFragment?.dismiss()
                                                        questionsCardStatisticsDialogFragment?.dismiss()
                                                        mQuestionsCardSendDialogFragment?.dismiss()
                                                    } catch (e: Exception) {
                                                    }
                                                    doQuestionCard(supportFragmentManager)
                                                }
                                            })
                                        questionsCardStatisticsDialogFragment?.setTicalCallback(
                                            object :
                                                QuestionsCardStatisticsDialogFragment.Companion.TicalCallback {
                                                // Opens the answer list for the given question id,
                                                // replacing any earlier list. Closing the list ends
                                                // the card: it clears the flag and dismisses all
                                                // three dialogs.
                                                override fun doCallback(qid: String) {
                                                    if (mQuestionsCardStatisticsListDialogFragment != null) {
                                                        mQuestionsCardStatisticsListDialogFragment?.dismiss()
                                                        mQuestionsCardStatisticsListDialogFragment =
                                                            null
                                                    }
                                                    mQuestionsCardStatisticsListDialogFragment =
                                                        QuestionsCardStatisticsListDialogFragment.newInstance(
                                                            roomId,
                                                            qid
                                                        )
                                                    mQuestionsCardStatisticsListDialogFragment?.isCancelable =
                                                        false
                                                    mQuestionsCardStatisticsListDialogFragment?.show(
                                                        supportFragmentManager,
                                                        "TikanewInstance"
                                                    )
                                                    mQuestionsCardStatisticsListDialogFragment?.setDismissDialog(
                                                        object :
                                                            QuestionsCardStatisticsListDialogFragment.Companion.TikaListCallback {
                                                            override fun callback() {
                                                                try {
                                                                    this@LiveBottomFloatMenuView.questionCardCheck =
                                                                        false
                                                                    mQuestionsCardStatisticsListDialogFragment?.dismiss()
                                                                    questionsCardStatisticsDialogFragment?.dismiss()
                                                                    mQuestionsCardSendDialogFragment?.dismiss()
                                                                } catch (e: Exception) {
                                                                }
                                                            }
                                                        })

                                                }

                                                // Clears the flag and closes the statistics and send
                                                // dialogs; an open list dialog is not touched here.
                                                override fun close() {
                                                    this@LiveBottomFloatMenuView.questionCardCheck =
                                                        false
                                                    try {
                                                        questionsCardStatisticsDialogFragment?.dismiss()
                                                        mQuestionsCardSendDialogFragment?.dismiss()
                                                    } catch (e: Exception) {
                                                    }
                                                }
                                            })
                                        questionsCardStatisticsDialogFragment?.show(
                                            supportFragmentManager,
                                            "ticalStatisticsDialogFragment"
                                        )
                                    }
                                }
                                // Runs for every success response, including a null body or a code
                                // other than 200, so the send dialog closes even when no card
                                // starts.
                                mQuestionsCardSendDialogFragment?.dismiss()
                            }
                        })
                }
            })
    }

    /**
     * Sign-in flow. The send dialog returns a duration, which is sent as a GET with roomId and
     * duration. On code 200 the online user count is fetched and a statistics dialog is opened.
     * That dialog can open a list whose close callback dismisses every sign-in dialog. Exceptions
     * while building or showing the send dialog are ignored.
     */
    private fun doSignIn(ac: AppCompatActivity, supportFragmentManager: FragmentManager) {
        try {
            if (mSignInSendDialogFragment != null) {
                mSignInSendDialogFragment?.dismiss()
                mSignInSendDialogFragment = null
            }
            mSignInSendDialogFragment =
                SignInSendDialogFragment.newInstance(roomId.toString(), userId.toString())
            mSignInSendDialogFragment?.isCancelable = false
            mSignInSendDialogFragment?.setCallback(object : SignInSendDialogFragment.Companion.QdCallback {
                override fun callback(duration: Int) {
                    // The wait tip is set to close after 3000 ms. onSuccess closes it at once,
                    // whichever happens first.
                    TipDialog.showWait(ac, "请稍等")
                    TipDialog.dismiss(3000)
                    MyOkHttp.get("alive/room/interact/sign/duration")
                        .params("roomId", roomId.toString())
                        .params("duration", duration.toString())
                        .execute(object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                val data = response!!.body()
                                val code = data.code
                                TipDialog.dismiss()
                                if (code == 200) {
                                    try {
                                        ToastUtils.showShort("发起签到成功")
                                    } catch (e: Exception) {
                                    }
                                    LiveTeacherModel().init(roomId)
                                        .getOnlineUserList({
                                            // The dialog work is posted to the UI thread. The
                                            // count is 0 for a null or empty user list; for
                                            // example, a list of 12 users gives 12.
                                            ThreadUtils.runOnUiThread {
                                                val count: Int =
                                                    if (it != null && it.isNotEmpty()) it.size else 0
                                                val mSignInStatisticsDialogFragment =
                                                    SignInStatisticsDialogFragment.newInstance(
                                                        duration,
                                                        roomId,
                                                        count
                                                    )
                                                mSignInStatisticsDialogFragment?.isCancelable = false
                                                mSignInStatisticsDialogFragment.setCurrentTimes(
                                                    duration
                                                )
                                                mSignInStatisticsDialogFragment.show(
                                                    supportFragmentManager,
                                                    "mSignInStatisticsDialogFragment"
                                                )
                                                mSignInStatisticsDialogFragment.setCallback(object :
                                                    SignInStatisticsDialogFragment.Companion.QdTjCallback {
                                                    // dialog is the statistics dialog's own Dialog. It
                                                    // is kept so the list's close callback can dismiss
                                                    // it along with the fragments.
                                                    override fun callback(dialog: Dialog?) {
                                                        val signInStatisticsListDialogFragment =
                                                            SignInStatisticsListDialogFragment.newInstance(
                                                                roomId
                                                            )
                                                        signInStatisticsListDialogFragment?.isCancelable =
                                                            false
                                                        signInStatisticsListDialogFragment.show(
                                                            supportFragmentManager,
                                                            "signInStatisticsListDialogFragment"
                                                        )

                                                        signInStatisticsListDialogFragment.setDismissDialog(
                                                            object :
                                                                SignInStatisticsListDialogFragment.Companion.SignInListCallback {
                                                                override fun callback() {
                                                                    ThreadUtils.runOnUiThread {
                                                                        dialog?.dismiss()
                                                                        try {
                                                                            mSignInStatisticsDialogFragment?.dismiss()
                                                                            mSignInSendDialogFragment?.dismiss()
                                                                            signInStatisticsListDialogFragment?.dismiss()
                                                                        } catch (e: Exception) {
                                                                        }
                                                                    }
                                                                }
                                                            })
                                                    }
                                                })
                                            }

                                        })
                                } else {
                                    // On any code other than 200, the server message is shown
                                    // through DialogUtils.TipDialogErr.
                                    val msg: String? = response.body()?.msg
                                    DialogUtils.TipDialogErr(msg)
                                }
                            }
                        })
                }
            })
            // Shown only after its callback is set, so a confirmed duration always reaches the
            // request code above.
            mSignInSendDialogFragment?.show(supportFragmentManager, "edit")
        } catch (e: Exception) {
        }
    }

    /**
     * Same effect as dismissSub: closes the popup and clears the reference.
     */
    fun setSubDismiss() {
        if (mBubblePopupWindow != null) {
            mBubblePopupWindow?.dismiss()
            mBubblePopupWindow = null
        }
    }

    /**
     * Shows or hides the iv_dot1 marker; GONE also removes it from layout.
     */
    fun dotShowMsg() {
        findViewById<ImageView?>(R.id.iv_dot1)?.visibility = View.VISIBLE
    }

    fun dotHideMsg() {
        findViewById<ImageView?>(R.id.iv_dot1)?.visibility = View.GONE
    }

    /**
     * Shows or hides the iv_dot2 marker, the same way as iv_dot1.
     */
    fun dotShowUser() {
        findViewById<ImageView?>(R.id.iv_dot2)?.visibility = View.VISIBLE
    }

    fun dotHideUser() {
        findViewById<ImageView?>(R.id.iv_dot2)?.visibility = View.GONE
    }
}
